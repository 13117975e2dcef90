/*
 * Generates and scores moves on a checkers board whose cells hold codes, with 1 for an empty
 * square, 2 and 4 for the pieces of side true, and 3 and 5 for the pieces of side false. listMoves
 * gathers single-step moves for each piece through collectPieceMoves, may narrow them to captures,
 * and grows capture chains through expandJumps and splitBranch into linked Move.next lists.
 * findBestMove scores each candidate with scoreBranches, which recursively subtracts the
 * opponent's best reply, and then pickBestMove breaks ties at random. evaluateMove,
 * canCaptureFurther and findEquivalentMove check or match a move that has already been chosen. The
 * rules change with the preset flags read from AppState.renderer and with GameStatus.isGiveaway().
 */
package com.alex.StartActivity.checkers;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds no board state of its own, so every method works on the Board it is given or on copies
 * made with new Board(board); the only shared state is the static random.
 */
public class MoveGenerator {
    /**
     * Static and shared by every instance, and used only by pickBestMove to choose among moves
     * with equal scores.
     */
    static Random random;

    public MoveGenerator() {
        // Each construction replaces the shared generator through an instance reference. random
        // starts out null, so at least one MoveGenerator must be built before pickBestMove runs.
        this.random = new Random();
    }

    // direction 1-4 leaves out one diagonal while a capture chain goes on, 0 scans all of them
    private List collectPieceMoves(Board board, int i, int j, int direction) {
        // A fresh list on each call, holding single steps and single captures only; chains are
        // linked later by expandJumps.
        List moves = new ArrayList<>();
        // offset = min(width, height) caps how far a long-range scan walks, so on an 8x8 board c
        // runs from 1 to 7. The i/j plus and minus values are the one- and two-cell neighbours
        // along both axes.
        int piece = board.cells[i][j], moves_like,
                offset = Math.min(board.width, board.height),
                i_plus_1 = i + 1, i_plus_2 = i + 2, j_plus_1 = j + 1, j_plus_2 = j + 2,
                i_minus_1 = i - 1, i_minus_2 = i - 2, j_minus_1 = j - 1, j_minus_2 = j - 2;

        // without flying kings a king is handled like a man that may also step backwards
        if (!AppState.renderer.preset.sound) {
            // Code 4 is handled by case 2 and code 5 by case 3, and moves_like != piece then marks
            // such a demoted king inside those cases.
            moves_like = piece == 4 ? 2 : piece;
            moves_like = piece == 5 ? 3 : moves_like;
        } else {
            // With preset.sound on, codes 4 and 5 reach their own long-range cases below.
            moves_like = piece;
        }
        // Only codes 2 to 5 have a case, so an empty or unknown cell gives an empty list.
        switch (moves_like) {
            case 2:
                // Code 2 moves toward larger j, so its crowning row is height - 1, and on a board
                // 8 high a landing at j = 7 crowns.
                int last_row = board.height - 1;
                // The block runs only for a real code-2 man, never for a code-4 piece demoted to
                // case 2.
                if (moves_like == piece) {
                    // A man's step onto the last row is scored CROWN_SCORE instead of
                    // STEP_SCORE and marked as promoting.
                    if (i_minus_1 >= 0 && j_plus_1 < board.height && board.cells[i_minus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_plus_1, j_plus_1 == last_row ? Limits.CROWN_SCORE : Limits.STEP_SCORE, piece, j_plus_1 == last_row));
                    }
                    if (i_plus_1 < board.width && j_plus_1 < board.height && board.cells[i_plus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_plus_1, j_plus_1 == last_row ? Limits.CROWN_SCORE : Limits.STEP_SCORE, piece, j_plus_1 == last_row));
                    }
                    // i_minus_2 >= 0 implies i_minus_1 >= 0, and j_plus_2 < height implies j_plus_1 < height, so
                    // the jumped cell read below is always on the board.
                    if (i_minus_2 >= 0 && j_plus_2 < board.height && board.cells[i_minus_2][j_plus_2] == 1) {
                        // Only codes 3 and 5, the pieces of side false, can be jumped. The
                        // captured code and its square are stored in the Move.
                        if (board.cells[i_minus_1][j_plus_1] == 3) {
                            // A capture scores MAN_CAPTURE_SCORE for a man or KING_CAPTURE_SCORE for a king, plus
                            // NO_SCORE, or plus CROWN_SCORE when the landing crowns.
                            moves.add(new Move(i, j, i_minus_2, j_plus_2, (j_plus_2 == last_row ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.MAN_CAPTURE_SCORE, piece, j_plus_2 == last_row, 3, i_minus_1, j_plus_1));
                        } else if (board.cells[i_minus_1][j_plus_1] == 5) {
                            moves.add(new Move(i, j, i_minus_2, j_plus_2, (j_plus_2 == last_row ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.KING_CAPTURE_SCORE, piece, j_plus_2 == last_row, 5, i_minus_1, j_plus_1));
                        }
                    }
                    // This mirrors the jump above toward larger i, with the same scoring and the
                    // same crown test on j_plus_2.
                    if (i_plus_2 < board.width && j_plus_2 < board.height && board.cells[i_plus_2][j_plus_2] == 1) {
                        if (board.cells[i_plus_1][j_plus_1] == 3) {
                            moves.add(new Move(i, j, i_plus_2, j_plus_2, (j_plus_2 == last_row ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.MAN_CAPTURE_SCORE, piece, j_plus_2 == last_row, 3, i_plus_1, j_plus_1));
                        } else if (board.cells[i_plus_1][j_plus_1] == 5) {
                            moves.add(new Move(i, j, i_plus_2, j_plus_2, (j_plus_2 == last_row ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.KING_CAPTURE_SCORE, piece, j_plus_2 == last_row, 5, i_plus_1, j_plus_1));
                        }
                    }
                }
                // A demoted code-4 king steps onto any empty diagonal neighbour. Its steps always
                // score STEP_SCORE with promotion false, because it is already crowned.
                if (moves_like != piece) {
                    if (i_minus_1 >= 0 && j_minus_1 >= 0 && board.cells[i_minus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_minus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_plus_1 < board.width && j_minus_1 >= 0 && board.cells[i_plus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_minus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_minus_1 >= 0 && j_plus_1 < board.height && board.cells[i_minus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_plus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_plus_1 < board.width && j_plus_1 < board.height && board.cells[i_plus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_plus_1, Limits.STEP_SCORE, piece, false));
                    }
                    // The demoted king's forward captures carry no crown bonus. Its captures
                    // toward smaller j come from the shared checks after this block.
                    if (i_minus_2 >= 0 && j_plus_2 < board.height && board.cells[i_minus_2][j_plus_2] == 1) {
                        if (board.cells[i_minus_1][j_plus_1] == 3) {
                            moves.add(new Move(i, j, i_minus_2, j_plus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 3, i_minus_1, j_plus_1));
                        } else  if (board.cells[i_minus_1][j_plus_1] == 5) {
                            moves.add(new Move(i, j, i_minus_2, j_plus_2, Limits.KING_CAPTURE_SCORE, piece, false, 5, i_minus_1, j_plus_1));
                        }
                    }
                    if (i_plus_2 < board.width && j_plus_2 < board.height && board.cells[i_plus_2][j_plus_2] == 1) {
                        if (board.cells[i_plus_1][j_plus_1] == 3) {
                            moves.add(new Move(i, j, i_plus_2, j_plus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 3, i_plus_1, j_plus_1));
                        } else if (board.cells[i_plus_1][j_plus_1] == 5) {
                            moves.add(new Move(i, j, i_plus_2, j_plus_2, Limits.KING_CAPTURE_SCORE, piece, false, 5, i_plus_1, j_plus_1));
                        }
                    }
                }
                // Captures toward smaller j are always open to such a king but open to a man only
                // with backward capture (preset.hintsOn).
                if ((moves_like != piece || AppState.renderer.preset.hintsOn) && i_minus_2 >= 0 && j_minus_2 >= 0 && board.cells[i_minus_2][j_minus_2] == 1) {
                    if (board.cells[i_minus_1][j_minus_1] == 3) {
                        moves.add(new Move(i, j, i_minus_2, j_minus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 3, i_minus_1, j_minus_1));
                    } else if (board.cells[i_minus_1][j_minus_1] == 5) {
                        moves.add(new Move(i, j, i_minus_2, j_minus_2, Limits.KING_CAPTURE_SCORE, piece, false, 5, i_minus_1, j_minus_1));
                    }
                }
                // This is the fourth capture direction written as an early exit. It runs only for
                // a demoted king or with preset.hintsOn, and only when the landing (i+2, j-2) is
                // on the board and empty. Those bounds also keep the jumped cell (i+1, j-1) on the
                // board.
                if ((moves_like == piece && !AppState.renderer.preset.hintsOn) || i_plus_2 >= board.width || j_minus_2 < 0 || board.cells[i_plus_2][j_minus_2] != 1) {
                    break;
                }
                // Any occupant other than 3 or 5 adds nothing.
                if (board.cells[i_plus_1][j_minus_1] == 3) {
                    moves.add(new Move(i, j, i_plus_2, j_minus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 3, i_plus_1, j_minus_1));
                } else if (board.cells[i_plus_1][j_minus_1] == 5) {
                    moves.add(new Move(i, j, i_plus_2, j_minus_2, Limits.KING_CAPTURE_SCORE, piece, false, 5, i_plus_1, j_minus_1));
                }
                break;
            // This mirrors case 2 for code 3 and demoted code 5. It moves toward smaller j, crowns
            // on row 0, and can only jump codes 2 and 4.
            case 3:
                if (moves_like == piece) {
                    if (i_minus_1 >= 0 && j_minus_1 >= 0 && board.cells[i_minus_1][j_minus_1] == 1) {
                        // Landing on j = 0 crowns, so a man at j = 1 stepping down is scored
                        // CROWN_SCORE and flagged as promoting.
                        moves.add(new Move(i, j, i_minus_1, j_minus_1, j_minus_1 == 0 ? Limits.CROWN_SCORE : Limits.STEP_SCORE, piece, j_minus_1 == 0));
                    }
                    if (i_plus_1 < board.width && j_minus_1 >= 0 && board.cells[i_plus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_minus_1, j_minus_1 == 0 ? Limits.CROWN_SCORE : Limits.STEP_SCORE, piece, j_minus_1 == 0));
                    }
                    if (i_minus_2 >= 0 && j_minus_2 >= 0 && board.cells[i_minus_2][j_minus_2] == 1) {
                        if (board.cells[i_minus_1][j_minus_1] == 2) {
                            moves.add(new Move(i, j, i_minus_2, j_minus_2, (j_minus_2 == 0 ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.MAN_CAPTURE_SCORE, piece, j_minus_2 == 0, 2, i_minus_1, j_minus_1));
                        } else if (board.cells[i_minus_1][j_minus_1] == 4) {
                            moves.add(new Move(i, j, i_minus_2, j_minus_2, (j_minus_2 == 0 ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.KING_CAPTURE_SCORE, piece, j_minus_2 == 0, 4, i_minus_1, j_minus_1));
                        }
                    }
                    if (i_plus_2 < board.width && j_minus_2 >= 0 && board.cells[i_plus_2][j_minus_2] == 1) {
                        if (board.cells[i_plus_1][j_minus_1] == 2) {
                            moves.add(new Move(i, j, i_plus_2, j_minus_2, (j_minus_2 == 0 ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.MAN_CAPTURE_SCORE, piece, j_minus_2 == 0, 2, i_plus_1, j_minus_1));
                        } else if (board.cells[i_plus_1][j_minus_1] == 4) {
                            moves.add(new Move(i, j, i_plus_2, j_minus_2, (j_minus_2 == 0 ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.KING_CAPTURE_SCORE, piece, j_minus_2 == 0, 4, i_plus_1, j_minus_1));
                        }
                    }
                }
                // The demoted code-5 king steps in all four diagonals and captures toward smaller
                // j here. Its captures toward larger j come from the shared checks below.
                if (moves_like != piece) {
                    if (i_minus_1 >= 0 && j_minus_1 >= 0 && board.cells[i_minus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_minus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_plus_1 < board.width && j_minus_1 >= 0 && board.cells[i_plus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_minus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_minus_1 >= 0 && j_plus_1 < board.height && board.cells[i_minus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_plus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_plus_1 < board.width && j_plus_1 < board.height && board.cells[i_plus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_plus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_minus_2 >= 0 && j_minus_2 >= 0 && board.cells[i_minus_2][j_minus_2] == 1) {
                        if (board.cells[i_minus_1][j_minus_1] == 2) {
                            moves.add(new Move(i, j, i_minus_2, j_minus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 2, i_minus_1, j_minus_1));
                        } else if (board.cells[i_minus_1][j_minus_1] == 4) {
                            moves.add(new Move(i, j, i_minus_2, j_minus_2, Limits.KING_CAPTURE_SCORE, piece, false, 4, i_minus_1, j_minus_1));
                        }
                    }
                    if (i_plus_2 < board.width && j_minus_2 >= 0 && board.cells[i_plus_2][j_minus_2] == 1) {
                        if (board.cells[i_plus_1][j_minus_1] == 2) {
                            moves.add(new Move(i, j, i_plus_2, j_minus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 2, i_plus_1, j_minus_1));
                        } else if (board.cells[i_plus_1][j_minus_1] == 4) {
                            moves.add(new Move(i, j, i_plus_2, j_minus_2, Limits.KING_CAPTURE_SCORE, piece, false, 4, i_plus_1, j_minus_1));
                        }
                    }
                }
                // Captures toward larger j are the backward ones for code 3. As in case 2, they
                // need a demoted king or preset.hintsOn.
                if ((moves_like != piece || AppState.renderer.preset.hintsOn) && i_minus_2 >= 0 && j_plus_2 < board.height && board.cells[i_minus_2][j_plus_2] == 1) {
                    if (board.cells[i_minus_1][j_plus_1] == 2) {
                        moves.add(new Move(i, j, i_minus_2, j_plus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 2, i_minus_1, j_plus_1));
                    } else if (board.cells[i_minus_1][j_plus_1] == 4) {
                        moves.add(new Move(i, j, i_minus_2, j_plus_2, Limits.KING_CAPTURE_SCORE, piece, false, 4, i_minus_1, j_plus_1));
                    }
                }
                // This is the same early-exit form as in case 2, for the landing (i+2, j+2).
                if ((moves_like == piece && !AppState.renderer.preset.hintsOn) || i_plus_2 >= board.width || j_plus_2 >= board.height || board.cells[i_plus_2][j_plus_2] != 1) {
                    break;
                }
                if (board.cells[i_plus_1][j_plus_1] == 2) {
                    moves.add(new Move(i, j, i_plus_2, j_plus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 2, i_plus_1, j_plus_1));
                } else if (board.cells[i_plus_1][j_plus_1] == 4) {
                    moves.add(new Move(i, j, i_plus_2, j_plus_2, Limits.KING_CAPTURE_SCORE, piece, false, 4, i_plus_1, j_plus_1));
                }
                break;
            // Long-range scan for code 4 along four rays. A direction value skips one ray: 3 skips
            // (-,-), 4 skips (+,-), 1 skips (+,+) and 2 skips (-,+). Direction 0, used by
            // listMoves, scans all four.
            case 4:
                if (direction != 3) {
                    // Walks outward over empty cells, adding a step for each, and the first
                    // occupied cell decides whether a capture follows.
                    for (int c = 1; c < offset && i - c >= 0 && j - c >= 0; c++) {
                        int captured = board.cells[i - c][j - c], captured_x = i - c, captured_y = j - c;

                        if (board.cells[i - c][j - c] == 1) {
                            moves.add(new Move(i, j, i - c, j - c, Limits.STEP_SCORE, piece, false));
                        } else {
                            if (board.cells[i - c][j - c] == 3) {
                                // Every empty cell beyond the opponent man becomes a landing that
                                // records the same captured square. For example, a king at (5,5)
                                // with code 3 at (3,3) (c = 2) gets landings (2,2), (1,1) and
                                // (0,0) while they stay empty. i_minus_1 - c is the cell one past
                                // the captured piece.
                                for (; c < offset && i_minus_1 - c >= 0 && j_minus_1 - c >= 0 && board.cells[i_minus_1 - c][j_minus_1 - c] == 1; c++) {
                                    moves.add(new Move(i, j, i_minus_1 - c, j_minus_1 - c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                                }
                                // The ray ends after one capture, so a second piece further along
                                // is never jumped in the same move.
                                break;
                            }
                            // An own piece, a non-king occupant other than 3, or a blocked or
                            // off-board landing ends the ray without a capture.
                            if (board.cells[i - c][j - c] != 5 || i_minus_1 - c < 0 || j_minus_1 - c < 0
                                    || board.cells[i_minus_1 - c][j_minus_1 - c] != 1) {
                                break;
                            }
                            for (; c < offset && i_minus_1 - c >= 0 && j_minus_1 - c >= 0 && board.cells[i_minus_1 - c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_minus_1 - c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                    }
                }
                // This ray goes toward larger i and smaller j. It uses a while loop, but the logic
                // matches the first ray: steps over empties, then at most one capture run.
                if (direction != 4) {
                    int c = 1;
                    while (c < offset && i + c < board.width && j - c >= 0) {
                        int captured = board.cells[i + c][j - c], captured_x = i + c, captured_y = j - c;

                        if (board.cells[i + c][j - c] == 1) {
                            moves.add(new Move(i, j, i + c, j - c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        // The landing just past the opponent man must be empty before any capture
                        // is added.
                        if (board.cells[i + c][j - c] == 3 && i_plus_1 + c < board.width && j_minus_1 - c >= 0
                                && board.cells[i_plus_1 + c][j_minus_1 - c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.width && j_minus_1 - c >= 0 && board.cells[i_plus_1 + c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_minus_1 - c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.cells[i + c][j - c] == 5 && i_plus_1 + c < board.width && j_minus_1 - c >= 0
                                && board.cells[i_plus_1 + c][j_minus_1 - c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.width && j_minus_1 - c >= 0 && board.cells[i_plus_1 + c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_minus_1 - c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        // Any other occupant, or a capture with no empty landing, ends the ray.
                        break;
                    }
                }
                // This ray goes toward larger i and larger j.
                if (direction != 1) {
                    int c = 1;
                    while (c < offset && i + c < board.width && j + c < board.height) {
                        int captured = board.cells[i + c][j + c], captured_x = i + c, captured_y = j + c;

                        if (board.cells[i + c][j + c] == 1) {
                            moves.add(new Move(i, j, i + c, j + c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.cells[i + c][j + c] == 3 && i_plus_1 + c < board.width && j_plus_1 + c < board.height
                                && board.cells[i_plus_1 + c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.width && j_plus_1 + c < board.height && board.cells[i_plus_1 + c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_plus_1 + c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.cells[i + c][j + c] == 5 && i_plus_1 + c < board.width && j_plus_1 + c < board.height
                                && board.cells[i_plus_1 + c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.width && j_plus_1 + c < board.height && board.cells[i_plus_1 + c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_plus_1 + c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                // This ray goes toward smaller i and larger j, the last of the four.
                if (direction != 2) {
                    int c = 1;
                    while (c < offset && i - c >= 0 && j + c < board.height) {
                        int captured = board.cells[i - c][j + c], captured_x = i - c, captured_y = j + c;

                        if (board.cells[i - c][j + c] == 1) {
                            moves.add(new Move(i, j, i - c, j + c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.cells[i - c][j + c] == 3 && i_minus_1 - c >= 0 && j_plus_1 + c < board.height
                                && board.cells[i_minus_1 - c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_minus_1 - c >= 0 && j_plus_1 + c < board.height && board.cells[i_minus_1 - c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_plus_1 + c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.cells[i - c][j + c] == 5 && i_minus_1 - c >= 0 && j_plus_1 + c < board.height
                                && board.cells[i_minus_1 - c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_minus_1 - c >= 0 && j_plus_1 + c < board.height && board.cells[i_minus_1 - c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_plus_1 + c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                break;
            // This mirrors case 4 for code 5. It uses the same direction skips and jumps codes 2
            // (MAN_CAPTURE_SCORE) and 4 (KING_CAPTURE_SCORE).
            case 5:
                if (direction != 3) {
                    for (int c = 1; c < offset && i - c >= 0 && j - c >= 0; c++) {
                        int captured = board.cells[i - c][j - c], captured_x = i - c, captured_y = j - c;

                        if (board.cells[i - c][j - c] == 1) {
                            moves.add(new Move(i, j, i - c, j - c, Limits.STEP_SCORE, piece, false));
                        } else {
                            // An opponent man here leads to a run of landings beyond it, each
                            // recording the square (i-c, j-c) as captured.
                            if (board.cells[i - c][j - c] == 2) {
                                for (; c < offset && i_minus_1 - c >= 0 && j_minus_1 - c >= 0 && board.cells[i_minus_1 - c][j_minus_1 - c] == 1; c++) {
                                    moves.add(new Move(i, j, i_minus_1 - c, j_minus_1 - c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                                }
                                break;
                            }
                            if (board.cells[i - c][j - c] != 4 || i_minus_1 - c < 0 || j_minus_1 - c < 0
                                    || board.cells[i_minus_1 - c][j_minus_1 - c] != 1) {
                                break;
                            }
                            for (; c < offset && i_minus_1 - c >= 0 && j_minus_1 - c >= 0 && board.cells[i_minus_1 - c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_minus_1 - c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                    }
                }
                // This ray goes toward larger i and smaller j for code 5.
                if (direction != 4) {
                    int c = 1;
                    while (c < offset && i + c < board.width && j - c >= 0) {
                        int captured = board.cells[i + c][j - c], captured_x = i + c, captured_y = j - c;

                        if (board.cells[i + c][j - c] == 1) {
                            moves.add(new Move(i, j, i + c, j - c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.cells[i + c][j - c] == 2 && i_plus_1 + c < board.width && j_minus_1 - c >= 0
                                && board.cells[i_plus_1 + c][j_minus_1 - c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.width && j_minus_1 - c >= 0 && board.cells[i_plus_1 + c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_minus_1 - c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.cells[i + c][j - c] == 4 && i_plus_1 + c < board.width && j_minus_1 - c >= 0
                                && board.cells[i_plus_1 + c][j_minus_1 - c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.width && j_minus_1 - c >= 0 && board.cells[i_plus_1 + c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_minus_1 - c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                // This ray goes toward larger i and larger j for code 5.
                if (direction != 1) {
                    int c = 1;
                    while (c < offset && i + c < board.width && j + c < board.height) {
                        int captured = board.cells[i + c][j + c], captured_x = i + c, captured_y = j + c;

                        if (board.cells[i + c][j + c] == 1) {
                            moves.add(new Move(i, j, i + c, j + c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.cells[i + c][j + c] == 2 && i_plus_1 + c < board.width && j_plus_1 + c < board.height
                                && board.cells[i_plus_1 + c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.width && j_plus_1 + c < board.height && board.cells[i_plus_1 + c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_plus_1 + c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.cells[i + c][j + c] == 4 && i_plus_1 + c < board.width && j_plus_1 + c < board.height
                                && board.cells[i_plus_1 + c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.width && j_plus_1 + c < board.height && board.cells[i_plus_1 + c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_plus_1 + c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                // This ray goes toward smaller i and larger j for code 5.
                if (direction != 2) {
                    int c = 1;
                    while (c < offset && i - c >= 0 && j + c < board.height) {
                        int captured = board.cells[i - c][j + c], captured_x = i - c, captured_y = j + c;

                        if (board.cells[i - c][j + c] == 1) {
                            moves.add(new Move(i, j, i - c, j + c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.cells[i - c][j + c] == 2 && i_minus_1 - c >= 0 && j_plus_1 + c < board.height
                                && board.cells[i_minus_1 - c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_minus_1 - c >= 0 && j_plus_1 + c < board.height && board.cells[i_minus_1 - c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_plus_1 + c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.cells[i - c][j + c] == 4 && i_minus_1 - c >= 0 && j_plus_1 + c < board.height
                                && board.cells[i_minus_1 - c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_minus_1 - c >= 0 && j_plus_1 + c < board.height && board.cells[i_minus_1 - c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_plus_1 + c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                break;
        }
        return moves;
    }

    private List keepLongest(List moves) {
        List result = new ArrayList<>();
        // Each move's weight field is overwritten with getDepth() as a side effect. Because max
        // starts at 1, no move with depth below 1 is kept, and an empty input gives an empty list.
        int max = 1, length;

        // The first pass writes each depth into weight and tracks the maximum.
        for (Object item : moves) {
            ((Move) item).weight = length = ((Move) item).getDepth();
            max = length > max ? length : max;
        }
        // Every move that ties the maximum is kept in input order. Depths 1, 3, 3, 2 keep both
        // depth-3 moves.
        for (Object item : moves) {
            if (((Move) item).weight == max) {
                result.add(item);
            }
        }
        return result;
    }

    // Each square keeps the longest of the moves that start on it.
    private List keepLongestBySquare(List moves) {
        List result = new ArrayList<>();

        // For each move, its group of moves from the same start square is rebuilt and handed to
        // keepLongest. The move survives if it lies in that group's longest set. This rewrites
        // weight again for each group and costs about n² comparisons. For example, square A with
        // depths 2 and 1 and square B with depth 1 keep A's 2 and B's 1.
        for (Object item : moves) {
            List own = new ArrayList<>();
            for (Object other : moves) {
                if (((Move) other).fromX == ((Move) item).fromX && ((Move) other).fromY == ((Move) item).fromY) {
                    own.add(other);
                }
            }
            if (keepLongest(own).contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * This is a negamax-style pass. Each candidate is applied on a board copy, the replies of side
     * are listed there and scored one level deeper, and the best reply's getScore() is subtracted
     * from the candidate's baseScore. At depth 0 nothing changes. The Move objects in moves are
     * modified in place.
     */
    private void scoreBranches(Board board, Boolean side, List moves, int depth) {
        int rootDepth = AppState.settings.minDepth;

        if (depth != 0) {
            for (Object item : moves) {
                // Each candidate gets its own copy, so the caller's board and its siblings stay
                // untouched. applyMoveChain plays the full linked chain.
                Board new_board = new Board(board);
                new_board.applyMoveChain((Move) item);
                List available_moves = listMoves(new_board, side);

                scoreBranches(new_board, !side, available_moves, depth - 1);
                // The reply is picked only after its own subtree has been scored. With no replies,
                // pickBestMove's placeholder move is what gets subtracted. Random tie-breaking
                // means equal positions can score differently between runs.
                Move move = pickBestMove(available_moves);
                // Only replies at an even distance from the root depth in settings get the bump,
                // and only when GameStatus.isGiveaway() is false and the reply's starting score is
                // MAN_CAPTURE_SCORE. With a root depth of 4, calls at depth 4 and 2 qualify, while depth 3
                // and 1 do not. The bump happens before getScore() is read for the subtraction.
                if (!GameStatus.isGiveaway() && ((rootDepth - depth) % 2) == 0 && move.score == Limits.MAN_CAPTURE_SCORE) {
                    move.offset += 2;
                }
                ((Move) item).baseScore -= move.getScore();
            }
        }
    }

    /**
     * Grows capture chains in place. Each qualifying move is applied on a copy, the capture
     * continuations from its landing square are found and expanded recursively, and they are then
     * linked into moves through splitBranch. With clean true only capturing moves are expanded,
     * and with clean false every move in the list is.
     */
    private void expandJumps(Board board, List moves, boolean clean) {
        // size is read once, so copies that splitBranch appends during the loop are not walked
        // again. Their chains were already expanded by the recursive call.
        int size = moves.size();

        for (int i = 0; i < size; i++) {
            Move move = (Move) moves.get(i);

            if (!clean || move.hasCapture) {
                // promotes is cleared before looking for a continuation, so under end-row promotion
                // (preset.autoPlay) it stays cleared even when no further capture exists.
                if (AppState.renderer.preset.autoPlay && move.promotes)
                    move.promotes = false;
                Board new_board = new Board(board);
                new_board.applyMove(move);
                // move.kind is passed as the direction, so a long-range king's follow-up scan
                // skips one ray, and only captures count as continuations.
                List next_moves = filterForced(collectPieceMoves(new_board, move.toX, move.toY, move.kind));
                if (next_moves.size() == 0)
                    continue;
                // Recursing before linking means each continuation already carries its own deeper
                // chain. The recursion depth equals the number of captures in the chain.
                expandJumps(new_board, next_moves, false);
                splitBranch(moves, i, next_moves);
            }
        }
    }

    /**
     * The first continuation is attached to the existing move. Each further one goes on a copy
     * made with new Move(move), appended at the end of the list. Continuations A, B and C give the
     * original next = A and two new entries with next B and C.
     */
    private void splitBranch(List moves, int index, List multi_moves) {
        Move move = (Move) moves.get(index);
        move.next = (Move) multi_moves.get(0);

        for (int i = 1; i < multi_moves.size(); i++) {
            Move new_move = new Move(move);
            new_move.next = (Move) multi_moves.get(i);
            moves.add(new_move);
        }
    }

    /**
     * If any chained move has value 4 or 5, then on a copy of the list every unchained move (next
     * == null) from the same square with the same kind is removed. With no such chained move, the
     * input list itself is returned.
     */
    private List dropDuplicates(List moves) {
        List jump_moves = new ArrayList<>(), result;

        for (Object item : moves) {
            if (((Move) item).next != null && (((Move) item).value == 4 || ((Move) item).value == 5)) {
                jump_moves.add(item);
            }
        }
        if (jump_moves.size() != 0) {
            // Removing from a copy leaves the caller's list unchanged.
            result = new ArrayList<>(moves);
            for (Object jmp : jump_moves) {
                for (int i = 0; i < result.size(); i++) {
                    if (((Move) result.get(i)).fromX == ((Move) jmp).fromX
                            && ((Move) result.get(i)).fromY == ((Move) jmp).fromY
                            && ((Move) result.get(i)).next == null
                            && ((Move) jmp).kind == ((Move) result.get(i)).kind) {
                        result.remove(i);
                        // Stepping back after a removal keeps the loop on the element that shifted
                        // into slot i.
                        i--;
                    }
                }
            }
        } else {
            result = moves;
        }
        return result;
    }

    /**
     * Scans rows of y and then columns of x. The order of the returned Points sets the order in
     * which moves are produced and therefore the order of tie candidates. Side true collects codes
     * 2 and 4, side false codes 3 and 5.
     */
    private List collectPieces(Board board, Boolean side) {
        List list = new ArrayList<>();

        for (int y = 0; y < board.height; y++) {
            for (int x = 0; x < board.width; x++) {
                if (side) {
                    if (board.cells[x][y] == 2 || board.cells[x][y] == 4) {
                        list.add(new Point(x, y));
                    }
                } else if (board.cells[x][y] == 3 || board.cells[x][y] == 5) {
                    list.add(new Point(x, y));
                }
            }
        }
        return list;
    }

    /**
     * Returns a new list of the capturing moves in their original order, and an empty list when
     * there are none.
     */
    private List filterForced(List moves) {
        List list = new ArrayList<>();
        for (Object item : moves) {
            if (((Move) item).hasCapture) {
                list.add(item);
            }
        }
        return list;
    }

    private Move pickBestMove(List moves) {
        Move move = null;
        // pickLowest (giveaway) selects the lowest score, otherwise the highest.
        Boolean pickLowest = GameStatus.isGiveaway();
        int offset = 10000, size = moves.size();

        // The placeholder score is -10000 in both branches: when pickLowest is false, offset is
        // already negated and passed as is, and when pickLowest is true, 10000 is negated. An empty list
        // therefore yields a move from (0,0) to (0,0).
        offset = !pickLowest ? -offset : offset;
        if (size == 0) {
            move = !pickLowest ? new Move(0, 0, 0, 0, offset, 1, false) : new Move(0, 0, 0, 0, -offset, 1, false);
        } else {
            // pivot starts at the first move and is replaced only on a strictly better score, so
            // among equals the earliest stays the pivot.
            Move pivot = (Move) moves.get(0), chosen = null;
            List best_moves = new ArrayList<>();

            for (Object item : moves) {
                pivot = (!pickLowest ? ((Move) item).getScore() > pivot.getScore() : ((Move) item).getScore() < pivot.getScore()) ? (Move) item : pivot;
            }
            // The pivot matches its own score, so best_moves always holds at least one move here.
            // Scores 5, 7, 7 without giveaway give two candidates with score 7, and one is chosen
            // at random.
            for (Object item : moves) {
                if (((Move) item).getScore() == pivot.getScore()) {
                    best_moves.add(item);
                }
            }
            size = best_moves.size();
            if (size == 0) {
                chosen = pivot;
            } else {
                int cnt = random.nextInt(size);
                chosen = (Move) best_moves.get(cnt);
            }
            move = chosen;
        }
        return move;
    }

    /**
     * Result codes are computed on a copy. End rows are promoted with promoteEndRows before the
     * whole chain of move is applied, so the caller's board is not changed.
     */
    public int evaluateMove(Board board, Move move, Boolean side) {
        List moves = null, pieces;
        int type;
        Boolean capture = null;
        Board new_board;

        // This is read from the original board, before the copy plays the move.
        capture = board.isCapture(move);
        new_board = new Board(board);
        new_board.promoteEndRows();
        new_board.applyMoveChain(move);
        pieces = collectPieces(new_board, !side);
        if (pieces.size() == 0) {
            // Codes 1 and 2 are returned when the opponent has no pieces or no moves; a true side
            // gives 2 and a false side gives 1 in both cases. Code 4 means capture is mandatory
            // (preset.animate), board.isCapture(move) holds and a capture from the landing
            // square fails MoveChecker.matches, and code 3 covers everything else.
            type = side ? 2 : 1;
        } else {
            moves = listMoves(new_board, !side);
            if (moves.size() == 0) {
                type = !side ? 1 : 2;
            } else {
                if (capture && AppState.renderer.preset.animate) {
                    // chain = true passes through listMoves, so under preset.cheatMode the
                    // longest-chain pruning happens per start square.
                    moves = listMoves(new_board, side, true);
                    type = 3;
                    for (Object item : moves) {
                        // Only captures that start where move landed are tested. The first one
                        // that MoveChecker.matches rejects against move.kind sets code 4 and stops
                        // the scan.
                        if (((Move) item).hasCapture && move.toX == ((Move) item).fromX && move.toY == ((Move) item).fromY) {
                            if (!MoveChecker.matches(move.kind, (Move) item)) {
                                type = 4;
                                break;
                            }
                        }
                    }
                } else {
                    type = 3;
                }
            }
        }
        return type;
    }

    /**
     * Lists the moves of side and scores them against the opponent's replies to settings.minDepth
     * levels. The best one is then picked and returned. Candidates' baseScore and offset fields
     * are changed as a result, and with no legal moves the placeholder from pickBestMove is
     * returned.
     */
    public Move findBestMove(Board board, Boolean side) {
        List moves = listMoves(board, side);

        scoreBranches(board, !side, moves, AppState.settings.minDepth);
        return pickBestMove(moves);
    }

    public Boolean canCaptureFurther(Board board, Move move) {
        Boolean result = false;

        // The result is true only with preset.animate on, board.isCapture(move) true, and a capture
        // available from the landing square. Only this single step is applied, not the chain.
        if (!AppState.renderer.preset.animate) {
        } else if (!board.isCapture(move)) {
        } else {
            List captures, moves = new ArrayList<>();
            Board new_board = new Board(board);

            new_board.applyMove(move);
            // move.kind is used as the scan direction, as in expandJumps.
            moves.addAll(collectPieceMoves(new_board, move.toX, move.toY, move.kind));
            captures = filterForced(moves);
            if (captures.size() == 0) {
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Looks up a listed move of side with the same start and end squares. The first match in list
     * order is returned, and null if none exists.
     */
    public Move findEquivalentMove(Board board, Move move, Boolean side, boolean chain) {
        List moves = listMoves(board, side, chain);

        for (Object item : moves) {
            if (move.fromX == ((Move) item).fromX && move.fromY == ((Move) item).fromY
                    && move.toX == ((Move) item).toX && move.toY == ((Move) item).toY) {
                ((Move) item).next = null;
                return (Move) item;
            }
        }
        return null;
    }

    /**
     * chain = false gives the whole-board longest-chain pruning in the three-argument form.
     */
    public List listMoves(Board board, Boolean side) {
        return listMoves(board, side, false);
    }

    /**
     * Collects every piece's moves with direction 0 and keeps the full list, steps included,
     * unless preset.animate is on. In that case, when any capture exists, only the expanded,
     * de-duplicated captures are returned. When no capture exists, the plain steps come back
     * unexpanded.
     */
    public List listMoves(Board board, Boolean side, boolean chain) {
        List pieces, moves, long_moves;

        pieces = collectPieces(board, side);
        moves = new ArrayList<Move>();
        for (Object item : pieces) {
            moves.addAll(collectPieceMoves(board, ((Point) item).x, ((Point) item).y, 0));
        }
        long_moves = filterForced(moves);
        if (!AppState.renderer.preset.animate) {
            // Expands in place the capturing moves of the full list, appending split copies to it,
            // while steps remain in the list.
            expandJumps(board, moves, true);
        } else if (long_moves.size() != 0) {
            // Only the capture list is expanded, and it then replaces moves, so all steps are
            // dropped whenever a capture is available.
            expandJumps(board, long_moves, false);
            moves = dropDuplicates(long_moves);
            // This keeps only the chains with the highest depth. A chain already under way goes
            // on along its own longest branches, whatever another piece could take.
            if (AppState.renderer.preset.cheatMode) {
                moves = chain ? keepLongestBySquare(moves) : keepLongest(moves);
            }
        }
        return moves;
    }
}
