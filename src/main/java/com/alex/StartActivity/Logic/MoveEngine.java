/*
 * Generates the legal moves of a checkers position, links capture chains, applies the capture
 * rules and chooses the computer's move. listMoves is the hub. collectPieces finds a side's
 * pieces, and collectPieceMoves gives each piece's steps and jumps. filterForced keeps the IsModal
 * ones, expandJumps and splitBranch hang follow-up jumps on Continue, and dropDuplicates,
 * keepLongest or keepLongestBySquare trim the result according to the rule flags. findBestMove
 * scores the list with the recursive scoreBranches and lets pickBestMove choose, breaking ties
 * with the shared static random. getMoveStatus, canContinueCapture and validate reuse the same
 * generator to judge one move, and getMoveStatus briefly changes
 * GameState.CurrentSettings.IsContinuingMove.
 */
package com.alex.StartActivity.Logic;

import android.graphics.Point;

import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.checkers.Limits;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Legal moves, their outcome and the computer's choice, under the rules of
 * GameState.CurrentSettings.GameRulesSet; the computer looks GameState.GlobalSettings.MaxDeepLevel
 * replies ahead. A true side plays the upper pieces (2 and 4), a false side the lower ones (3 and 5).
 */
public class MoveEngine {
    /**
     * Shared by all instances, yet assigned only in the constructor, so pickBestMove works only
     * after at least one MoveEngine has been created; each new instance replaces the generator.
     */
    static Random random;

    public MoveEngine() {
        this.random = new Random();
    }

    // direction 1-4 leaves out one diagonal while a capture chain goes on, 0 scans all of them
    private List collectPieceMoves(Board board, int i, int j, int direction) {
        List moves = new ArrayList<>();
        // Board.Board is indexed [x][y]: code 1 is an empty playable square, 2 and 4 belong to a
        // true side, 3 and 5 to a false side. offset, the shorter board side, caps how far a king
        // ray can reach, on top of the bounds checks.
        int piece = board.Board[i][j], moves_like,
                offset = Math.min(board.SizeX, board.SizeY),
                i_plus_1 = i + 1, i_plus_2 = i + 2, j_plus_1 = j + 1, j_plus_2 = j + 2,
                i_minus_1 = i - 1, i_minus_2 = i - 2, j_minus_1 = j - 1, j_minus_2 = j - 2;

        // without flying kings a king is handled like a man that may also step backwards
        if (!GameState.CurrentSettings.GameRulesSet.LongDamkaMoves) {
            // Example: piece 4 without LongDamkaMoves gets moves_like 2, so case 2 runs with
            // moves_like != piece. That test is how the branches below tell such a king from a
            // man: it steps both ways, captures on all four diagonals and never promotes.
            moves_like = piece == 4 ? 2 : piece;
            moves_like = piece == 5 ? 3 : moves_like;
        } else {
            moves_like = piece;
        }
        // Any other code, such as 1 for an empty square, matches no case and yields an empty list.
        switch (moves_like) {
            case 2:
                // Code 2 advances toward larger j and crowns on j == SizeY - 1. Code 3, in case 3,
                // advances toward smaller j and crowns on j == 0.
                int last_row = board.SizeY - 1;
                if (moves_like == piece) {
                    // A man's step onto the last row is scored CROWN_SCORE instead of
                    // STEP_SCORE and marked as promoting.
                    if (i_minus_1 >= 0 && j_plus_1 < board.SizeY && board.Board[i_minus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_plus_1, j_plus_1 == last_row ? Limits.CROWN_SCORE : Limits.STEP_SCORE, piece, j_plus_1 == last_row));
                    }
                    if (i_plus_1 < board.SizeX && j_plus_1 < board.SizeY && board.Board[i_plus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_plus_1, j_plus_1 == last_row ? Limits.CROWN_SCORE : Limits.STEP_SCORE, piece, j_plus_1 == last_row));
                    }
                    // i_minus_2 >= 0 implies i_minus_1 >= 0, and j_plus_2 < height implies j_plus_1 < height, so
                    // the jumped cell read below is always on the board.
                    if (i_minus_2 >= 0 && j_plus_2 < board.SizeY && board.Board[i_minus_2][j_plus_2] == 1) {
                        // Only an opponent man (3) or king (5) on the jumped square gives a
                        // capture. An own piece there adds nothing, and the landing must be empty
                        // (code 1).
                        if (board.Board[i_minus_1][j_plus_1] == 3) {
                            // A capture scores MAN_CAPTURE_SCORE for a man or KING_CAPTURE_SCORE for a king, plus
                            // NO_SCORE, or plus CROWN_SCORE when the landing crowns.
                            moves.add(new Move(i, j, i_minus_2, j_plus_2, (j_plus_2 == last_row ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.MAN_CAPTURE_SCORE, piece, j_plus_2 == last_row, 3, i_minus_1, j_plus_1));
                        } else if (board.Board[i_minus_1][j_plus_1] == 5) {
                            moves.add(new Move(i, j, i_minus_2, j_plus_2, (j_plus_2 == last_row ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.KING_CAPTURE_SCORE, piece, j_plus_2 == last_row, 5, i_minus_1, j_plus_1));
                        }
                    }
                    // Mirror of the jump above toward larger i: the capture over (i+1, j+1) onto
                    // (i+2, j+2).
                    if (i_plus_2 < board.SizeX && j_plus_2 < board.SizeY && board.Board[i_plus_2][j_plus_2] == 1) {
                        if (board.Board[i_plus_1][j_plus_1] == 3) {
                            moves.add(new Move(i, j, i_plus_2, j_plus_2, (j_plus_2 == last_row ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.MAN_CAPTURE_SCORE, piece, j_plus_2 == last_row, 3, i_plus_1, j_plus_1));
                        } else if (board.Board[i_plus_1][j_plus_1] == 5) {
                            moves.add(new Move(i, j, i_plus_2, j_plus_2, (j_plus_2 == last_row ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.KING_CAPTURE_SCORE, piece, j_plus_2 == last_row, 5, i_plus_1, j_plus_1));
                        }
                    }
                }
                // The king-like branch: single steps in all four directions with STEP_SCORE and no
                // promotion, then the two jumps toward larger j. The two toward smaller j come
                // from the shared block after this branch.
                if (moves_like != piece) {
                    if (i_minus_1 >= 0 && j_minus_1 >= 0 && board.Board[i_minus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_minus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_plus_1 < board.SizeX && j_minus_1 >= 0 && board.Board[i_plus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_minus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_minus_1 >= 0 && j_plus_1 < board.SizeY && board.Board[i_minus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_plus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_plus_1 < board.SizeX && j_plus_1 < board.SizeY && board.Board[i_plus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_plus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_minus_2 >= 0 && j_plus_2 < board.SizeY && board.Board[i_minus_2][j_plus_2] == 1) {
                        if (board.Board[i_minus_1][j_plus_1] == 3) {
                            moves.add(new Move(i, j, i_minus_2, j_plus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 3, i_minus_1, j_plus_1));
                        } else  if (board.Board[i_minus_1][j_plus_1] == 5) {
                            moves.add(new Move(i, j, i_minus_2, j_plus_2, Limits.KING_CAPTURE_SCORE, piece, false, 5, i_minus_1, j_plus_1));
                        }
                    }
                    if (i_plus_2 < board.SizeX && j_plus_2 < board.SizeY && board.Board[i_plus_2][j_plus_2] == 1) {
                        if (board.Board[i_plus_1][j_plus_1] == 3) {
                            moves.add(new Move(i, j, i_plus_2, j_plus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 3, i_plus_1, j_plus_1));
                        } else if (board.Board[i_plus_1][j_plus_1] == 5) {
                            moves.add(new Move(i, j, i_plus_2, j_plus_2, Limits.KING_CAPTURE_SCORE, piece, false, 5, i_plus_1, j_plus_1));
                        }
                    }
                }
                // Captures toward smaller j are always open to such a king but open to a man only
                // with backward capture (CanEatBack).
                if ((moves_like != piece || GameState.CurrentSettings.GameRulesSet.CanEatBack) && i_minus_2 >= 0 && j_minus_2 >= 0 && board.Board[i_minus_2][j_minus_2] == 1) {
                    if (board.Board[i_minus_1][j_minus_1] == 3) {
                        moves.add(new Move(i, j, i_minus_2, j_minus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 3, i_minus_1, j_minus_1));
                    } else if (board.Board[i_minus_1][j_minus_1] == 5) {
                        moves.add(new Move(i, j, i_minus_2, j_minus_2, Limits.KING_CAPTURE_SCORE, piece, false, 5, i_minus_1, j_minus_1));
                    }
                }
                // Short-circuit order matters: the bounds tests stop the array read before it can
                // leave the board. A man without CanEatBack leaves here, so its second backward
                // capture, over (i+1, j-1), is reached only under that rule or for a king.
                if ((moves_like == piece && !GameState.CurrentSettings.GameRulesSet.CanEatBack) || i_plus_2 >= board.SizeX || j_minus_2 < 0 || board.Board[i_plus_2][j_minus_2] != 1) {
                    break;
                }
                if (board.Board[i_plus_1][j_minus_1] == 3) {
                    moves.add(new Move(i, j, i_plus_2, j_minus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 3, i_plus_1, j_minus_1));
                } else if (board.Board[i_plus_1][j_minus_1] == 5) {
                    moves.add(new Move(i, j, i_plus_2, j_minus_2, Limits.KING_CAPTURE_SCORE, piece, false, 5, i_plus_1, j_minus_1));
                }
                break;
            // Mirror of case 2 for the false side: men go toward smaller j and take codes 2 and 4.
            // Backward means toward larger j.
            case 3:
                if (moves_like == piece) {
                    if (i_minus_1 >= 0 && j_minus_1 >= 0 && board.Board[i_minus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_minus_1, j_minus_1 == 0 ? Limits.CROWN_SCORE : Limits.STEP_SCORE, piece, j_minus_1 == 0));
                    }
                    if (i_plus_1 < board.SizeX && j_minus_1 >= 0 && board.Board[i_plus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_minus_1, j_minus_1 == 0 ? Limits.CROWN_SCORE : Limits.STEP_SCORE, piece, j_minus_1 == 0));
                    }
                    if (i_minus_2 >= 0 && j_minus_2 >= 0 && board.Board[i_minus_2][j_minus_2] == 1) {
                        if (board.Board[i_minus_1][j_minus_1] == 2) {
                            moves.add(new Move(i, j, i_minus_2, j_minus_2, (j_minus_2 == 0 ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.MAN_CAPTURE_SCORE, piece, j_minus_2 == 0, 2, i_minus_1, j_minus_1));
                        } else if (board.Board[i_minus_1][j_minus_1] == 4) {
                            moves.add(new Move(i, j, i_minus_2, j_minus_2, (j_minus_2 == 0 ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.KING_CAPTURE_SCORE, piece, j_minus_2 == 0, 4, i_minus_1, j_minus_1));
                        }
                    }
                    if (i_plus_2 < board.SizeX && j_minus_2 >= 0 && board.Board[i_plus_2][j_minus_2] == 1) {
                        if (board.Board[i_plus_1][j_minus_1] == 2) {
                            moves.add(new Move(i, j, i_plus_2, j_minus_2, (j_minus_2 == 0 ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.MAN_CAPTURE_SCORE, piece, j_minus_2 == 0, 2, i_plus_1, j_minus_1));
                        } else if (board.Board[i_plus_1][j_minus_1] == 4) {
                            moves.add(new Move(i, j, i_plus_2, j_minus_2, (j_minus_2 == 0 ? Limits.CROWN_SCORE : Limits.NO_SCORE) + Limits.KING_CAPTURE_SCORE, piece, j_minus_2 == 0, 4, i_plus_1, j_minus_1));
                        }
                    }
                }
                if (moves_like != piece) {
                    if (i_minus_1 >= 0 && j_minus_1 >= 0 && board.Board[i_minus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_minus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_plus_1 < board.SizeX && j_minus_1 >= 0 && board.Board[i_plus_1][j_minus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_minus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_minus_1 >= 0 && j_plus_1 < board.SizeY && board.Board[i_minus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_minus_1, j_plus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_plus_1 < board.SizeX && j_plus_1 < board.SizeY && board.Board[i_plus_1][j_plus_1] == 1) {
                        moves.add(new Move(i, j, i_plus_1, j_plus_1, Limits.STEP_SCORE, piece, false));
                    }
                    if (i_minus_2 >= 0 && j_minus_2 >= 0 && board.Board[i_minus_2][j_minus_2] == 1) {
                        if (board.Board[i_minus_1][j_minus_1] == 2) {
                            moves.add(new Move(i, j, i_minus_2, j_minus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 2, i_minus_1, j_minus_1));
                        } else if (board.Board[i_minus_1][j_minus_1] == 4) {
                            moves.add(new Move(i, j, i_minus_2, j_minus_2, Limits.KING_CAPTURE_SCORE, piece, false, 4, i_minus_1, j_minus_1));
                        }
                    }
                    if (i_plus_2 < board.SizeX && j_minus_2 >= 0 && board.Board[i_plus_2][j_minus_2] == 1) {
                        if (board.Board[i_plus_1][j_minus_1] == 2) {
                            moves.add(new Move(i, j, i_plus_2, j_minus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 2, i_plus_1, j_minus_1));
                        } else if (board.Board[i_plus_1][j_minus_1] == 4) {
                            moves.add(new Move(i, j, i_plus_2, j_minus_2, Limits.KING_CAPTURE_SCORE, piece, false, 4, i_plus_1, j_minus_1));
                        }
                    }
                }
                // Backward capture toward larger j for code 3, gated by CanEatBack for men just as
                // in case 2. The capture over (i+1, j+1) follows after the same early break.
                if ((moves_like != piece || GameState.CurrentSettings.GameRulesSet.CanEatBack) && i_minus_2 >= 0 && j_plus_2 < board.SizeY && board.Board[i_minus_2][j_plus_2] == 1) {
                    if (board.Board[i_minus_1][j_plus_1] == 2) {
                        moves.add(new Move(i, j, i_minus_2, j_plus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 2, i_minus_1, j_plus_1));
                    } else if (board.Board[i_minus_1][j_plus_1] == 4) {
                        moves.add(new Move(i, j, i_minus_2, j_plus_2, Limits.KING_CAPTURE_SCORE, piece, false, 4, i_minus_1, j_plus_1));
                    }
                }
                if ((moves_like == piece && !GameState.CurrentSettings.GameRulesSet.CanEatBack) || i_plus_2 >= board.SizeX || j_plus_2 >= board.SizeY || board.Board[i_plus_2][j_plus_2] != 1) {
                    break;
                }
                if (board.Board[i_plus_1][j_plus_1] == 2) {
                    moves.add(new Move(i, j, i_plus_2, j_plus_2, Limits.MAN_CAPTURE_SCORE, piece, false, 2, i_plus_1, j_plus_1));
                } else if (board.Board[i_plus_1][j_plus_1] == 4) {
                    moves.add(new Move(i, j, i_plus_2, j_plus_2, Limits.KING_CAPTURE_SCORE, piece, false, 4, i_plus_1, j_plus_1));
                }
                break;
            // Flying king with LongDamkaMoves. Each of four rays walks c = 1, 2, ... from (i, j).
            // direction 3 skips the (-,-) ray, 4 the (+,-) ray, 1 the (+,+) ray and 2 the (-,+)
            // ray, while 0 scans all four.
            case 4:
                if (direction != 3) {
                    for (int c = 1; c < offset && i - c >= 0 && j - c >= 0; c++) {
                        // captured and its square are taken from the first non-empty cell the ray
                        // meets. The inner loop then moves c past it but keeps that piece as the
                        // one taken.
                        int captured = board.Board[i - c][j - c], captured_x = i - c, captured_y = j - c;

                        // Every empty square before the first piece is a plain step, and the ray
                        // goes on.
                        if (board.Board[i - c][j - c] == 1) {
                            moves.add(new Move(i, j, i - c, j - c, Limits.STEP_SCORE, piece, false));
                        } else {
                            // An opponent man: each empty square behind it, up to the next piece
                            // or the edge, becomes a separate capture Move with the same taken
                            // piece. If the square right behind is not empty, the loop adds
                            // nothing. Either way the ray ends, so a king never jumps two pieces
                            // in one Move.
                            if (board.Board[i - c][j - c] == 3) {
                                for (; c < offset && i_minus_1 - c >= 0 && j_minus_1 - c >= 0 && board.Board[i_minus_1 - c][j_minus_1 - c] == 1; c++) {
                                    moves.add(new Move(i, j, i_minus_1 - c, j_minus_1 - c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                                }
                                break;
                            }
                            // An own piece, or an opponent king with no empty square right behind
                            // it, ends the ray with no capture.
                            if (board.Board[i - c][j - c] != 5 || i_minus_1 - c < 0 || j_minus_1 - c < 0
                                    || board.Board[i_minus_1 - c][j_minus_1 - c] != 1) {
                                break;
                            }
                            for (; c < offset && i_minus_1 - c >= 0 && j_minus_1 - c >= 0 && board.Board[i_minus_1 - c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_minus_1 - c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                    }
                }
                if (direction != 4) {
                    int c = 1;
                    while (c < offset && i + c < board.SizeX && j - c >= 0) {
                        int captured = board.Board[i + c][j - c], captured_x = i + c, captured_y = j - c;

                        if (board.Board[i + c][j - c] == 1) {
                            moves.add(new Move(i, j, i + c, j - c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        // Example: king at (2,2), (3,1) holds a 3 and (4,0) is empty. At c = 1 the
                        // test reads (4,0) and passes. The inner loop adds the capture to (4,0),
                        // then stops at c = 2 because j_minus_1 - c is -1.
                        if (board.Board[i + c][j - c] == 3 && i_plus_1 + c < board.SizeX && j_minus_1 - c >= 0
                                && board.Board[i_plus_1 + c][j_minus_1 - c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.SizeX && j_minus_1 - c >= 0 && board.Board[i_plus_1 + c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_minus_1 - c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.Board[i + c][j - c] == 5 && i_plus_1 + c < board.SizeX && j_minus_1 - c >= 0
                                && board.Board[i_plus_1 + c][j_minus_1 - c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.SizeX && j_minus_1 - c >= 0 && board.Board[i_plus_1 + c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_minus_1 - c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        // Reached after a king capture, or when the piece met is an own piece or
                        // has no empty landing behind it; the ray ends here in each case.
                        break;
                    }
                }
                if (direction != 1) {
                    int c = 1;
                    while (c < offset && i + c < board.SizeX && j + c < board.SizeY) {
                        int captured = board.Board[i + c][j + c], captured_x = i + c, captured_y = j + c;

                        if (board.Board[i + c][j + c] == 1) {
                            moves.add(new Move(i, j, i + c, j + c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.Board[i + c][j + c] == 3 && i_plus_1 + c < board.SizeX && j_plus_1 + c < board.SizeY
                                && board.Board[i_plus_1 + c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.SizeX && j_plus_1 + c < board.SizeY && board.Board[i_plus_1 + c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_plus_1 + c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.Board[i + c][j + c] == 5 && i_plus_1 + c < board.SizeX && j_plus_1 + c < board.SizeY
                                && board.Board[i_plus_1 + c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.SizeX && j_plus_1 + c < board.SizeY && board.Board[i_plus_1 + c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_plus_1 + c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                if (direction != 2) {
                    int c = 1;
                    while (c < offset && i - c >= 0 && j + c < board.SizeY) {
                        int captured = board.Board[i - c][j + c], captured_x = i - c, captured_y = j + c;

                        if (board.Board[i - c][j + c] == 1) {
                            moves.add(new Move(i, j, i - c, j + c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.Board[i - c][j + c] == 3 && i_minus_1 - c >= 0 && j_plus_1 + c < board.SizeY
                                && board.Board[i_minus_1 - c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_minus_1 - c >= 0 && j_plus_1 + c < board.SizeY && board.Board[i_minus_1 - c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_plus_1 + c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.Board[i - c][j + c] == 5 && i_minus_1 - c >= 0 && j_plus_1 + c < board.SizeY
                                && board.Board[i_minus_1 - c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_minus_1 - c >= 0 && j_plus_1 + c < board.SizeY && board.Board[i_minus_1 - c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_plus_1 + c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                break;
            // Mirror of case 4 for code 5: the opponent man is 2 and the opponent king is 4, with
            // the same ray and direction rules.
            case 5:
                if (direction != 3) {
                    for (int c = 1; c < offset && i - c >= 0 && j - c >= 0; c++) {
                        int captured = board.Board[i - c][j - c], captured_x = i - c, captured_y = j - c;

                        if (board.Board[i - c][j - c] == 1) {
                            moves.add(new Move(i, j, i - c, j - c, Limits.STEP_SCORE, piece, false));
                        } else {
                            if (board.Board[i - c][j - c] == 2) {
                                for (; c < offset && i_minus_1 - c >= 0 && j_minus_1 - c >= 0 && board.Board[i_minus_1 - c][j_minus_1 - c] == 1; c++) {
                                    moves.add(new Move(i, j, i_minus_1 - c, j_minus_1 - c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                                }
                                break;
                            }
                            if (board.Board[i - c][j - c] != 4 || i_minus_1 - c < 0 || j_minus_1 - c < 0
                                    || board.Board[i_minus_1 - c][j_minus_1 - c] != 1) {
                                break;
                            }
                            for (; c < offset && i_minus_1 - c >= 0 && j_minus_1 - c >= 0 && board.Board[i_minus_1 - c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_minus_1 - c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                    }
                }
                if (direction != 4) {
                    int c = 1;
                    while (c < offset && i + c < board.SizeX && j - c >= 0) {
                        int captured = board.Board[i + c][j - c], captured_x = i + c, captured_y = j - c;

                        if (board.Board[i + c][j - c] == 1) {
                            moves.add(new Move(i, j, i + c, j - c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.Board[i + c][j - c] == 2 && i_plus_1 + c < board.SizeX && j_minus_1 - c >= 0
                                && board.Board[i_plus_1 + c][j_minus_1 - c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.SizeX && j_minus_1 - c >= 0 && board.Board[i_plus_1 + c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_minus_1 - c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.Board[i + c][j - c] == 4 && i_plus_1 + c < board.SizeX && j_minus_1 - c >= 0
                                && board.Board[i_plus_1 + c][j_minus_1 - c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.SizeX && j_minus_1 - c >= 0 && board.Board[i_plus_1 + c][j_minus_1 - c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_minus_1 - c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                if (direction != 1) {
                    int c = 1;
                    while (c < offset && i + c < board.SizeX && j + c < board.SizeY) {
                        int captured = board.Board[i + c][j + c], captured_x = i + c, captured_y = j + c;

                        if (board.Board[i + c][j + c] == 1) {
                            moves.add(new Move(i, j, i + c, j + c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.Board[i + c][j + c] == 2 && i_plus_1 + c < board.SizeX && j_plus_1 + c < board.SizeY
                                && board.Board[i_plus_1 + c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.SizeX && j_plus_1 + c < board.SizeY && board.Board[i_plus_1 + c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_plus_1 + c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.Board[i + c][j + c] == 4 && i_plus_1 + c < board.SizeX && j_plus_1 + c < board.SizeY
                                && board.Board[i_plus_1 + c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_plus_1 + c < board.SizeX && j_plus_1 + c < board.SizeY && board.Board[i_plus_1 + c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_plus_1 + c, j_plus_1 + c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                if (direction != 2) {
                    int c = 1;
                    while (c < offset && i - c >= 0 && j + c < board.SizeY) {
                        int captured = board.Board[i - c][j + c], captured_x = i - c, captured_y = j + c;

                        if (board.Board[i - c][j + c] == 1) {
                            moves.add(new Move(i, j, i - c, j + c, Limits.STEP_SCORE, piece, false));
                            c++;
                            continue;
                        }
                        if (board.Board[i - c][j + c] == 2 && i_minus_1 - c >= 0 && j_plus_1 + c < board.SizeY
                                && board.Board[i_minus_1 - c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_minus_1 - c >= 0 && j_plus_1 + c < board.SizeY && board.Board[i_minus_1 - c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_plus_1 + c, Limits.MAN_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                            break;
                        }
                        if (board.Board[i - c][j + c] == 4 && i_minus_1 - c >= 0 && j_plus_1 + c < board.SizeY
                                && board.Board[i_minus_1 - c][j_plus_1 + c] == 1) {
                            for (; c < offset && i_minus_1 - c >= 0 && j_plus_1 + c < board.SizeY && board.Board[i_minus_1 - c][j_plus_1 + c] == 1; c++) {
                                moves.add(new Move(i, j, i_minus_1 - c, j_plus_1 + c, Limits.KING_CAPTURE_SCORE, piece, false, captured, captured_x, captured_y));
                            }
                        }
                        break;
                    }
                }
                break;
        }
        // Moves keep their generation order: piece by piece from listMoves, and within a piece in
        // the order of the branches above.
        return moves;
    }

    /**
     * Returns, in input order, the moves whose chain length equals the largest one found. Example:
     * chain lengths 1, 3, 3 give the two moves of length 3.
     */
    private List keepLongest(List moves) {
        List result = new ArrayList<>();
        // Each move's Length field is overwritten with getChainLength() as a side effect. Because max
        // starts at 1, no move with depth below 1 is kept, and an empty input gives an empty list.
        int max = 1, length;

        for (Object item : moves) {
            ((Move) item).Length = length = ((Move) item).getChainLength();
            max = length > max ? length : max;
        }
        for (Object item : moves) {
            if (((Move) item).Length == max) {
                result.add(item);
            }
        }
        return result;
    }

    // Each square keeps the longest of the moves that start on it.
    private List keepLongestBySquare(List moves) {
        // Each move is checked against every move from the same start square, including itself, so
        // the work grows with the square of the list size. keepLongest rewrites Length on every
        // pass. Example: chains of length 1 and 2 from (2,3) and one of length 1 from (4,3) keep
        // the length-2 chain and the (4,3) move.
        List result = new ArrayList<>();

        for (Object item : moves) {
            List own = new ArrayList<>();
            for (Object other : moves) {
                if (((Move) other).FromX == ((Move) item).FromX && ((Move) other).FromY == ((Move) item).FromY) {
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
     * side is the side answering moves, so findBestMove passes the negation of the mover. Each
     * move's Power is changed in place, and the caller then reads getTotalPower through
     * pickBestMove.
     */
    private void scoreBranches(Board board, Boolean side, List moves, int depth) {
        int root_depth = GameState.GlobalSettings.MaxDeepLevel;

        if (depth != 0) {
            for (Object item : moves) {
                // Each candidate is played on its own copy, whole chain included, so board stays
                // unchanged for the next candidate and for the caller.
                Board new_board = new Board(board);
                new_board.applyMoveChain((Move) item);
                List available_moves = listMoves(new_board, side);

                // The replies are scored recursively first, with the side flipped and depth one
                // lower, so pickBestMove compares replies whose Power already holds their own
                // subtree. Depth 0 ends the recursion and leaves scores untouched.
                scoreBranches(new_board, !side, available_moves, depth - 1);
                // The chosen reply's score is taken off this move's Power, so a strong answer
                // lowers the move. An empty reply list still yields the placeholder from
                // pickBestMove.
                Move reply = pickBestMove(available_moves);
                // Only replies at an even distance from the root depth in settings get the bump,
                // and only when GameMode.isGiveaway() is false and the reply's starting score is
                // MAN_CAPTURE_SCORE. With a root depth of 4, calls at depth 4 and 2 qualify, while depth 3
                // and 1 do not. The bump happens before getTotalPower() is read for the subtraction.
                if (!GameMode.isGiveaway() && ((root_depth - depth) % 2) == 0 && reply.OrigPower == Limits.MAN_CAPTURE_SCORE) {
                    // The reply belongs to a list built for this iteration only, so this AdvPower
                    // change reaches no move the caller keeps except through the subtraction
                    // below.
                    reply.AdvPower += 2;
                }
                ((Move) item).Power -= reply.getTotalPower();
            }
        }
    }

    /**
     * Turns capturing moves into chains. For each move, captures from its landing square are found
     * on a copy of the board and expanded recursively, then attached through splitBranch.
     */
    private void expandJumps(Board board, List moves, boolean captures_only) {
        // size is fixed before the loop, so copies that splitBranch appends are not visited again.
        // Their continuations were already expanded in the recursive call.
        int size = moves.size();

        for (int i = 0; i < size; i++) {
            Move move = (Move) moves.get(i);

            // With captures_only set, only capturing moves are extended. Recursive calls pass false
            // because their lists come from filterForced and hold captures only.
            if (!captures_only || move.IsModal) {
                // IsTransform is cleared before looking for a continuation, so under end-row promotion
                // (KingIfStop) it stays cleared even when no further capture exists.
                if (GameState.CurrentSettings.GameRulesSet.KingIfStop && move.IsTransform)
                    move.IsTransform = false;
                Board new_board = new Board(board);
                // Only this single step is applied. The continuations found next start from the
                // board as it stands after it.
                new_board.applyMove(move);
                // Only captures may continue a chain. move.Dir is passed as the direction, so the
                // scan from the landing square leaves out one diagonal.
                List next_moves = filterForced(collectPieceMoves(new_board, move.ToX, move.ToY, move.Dir));
                if (next_moves.size() == 0)
                    continue;
                // Recursion comes before splitBranch, so each continuation already carries its own
                // Continue links when it is attached.
                expandJumps(new_board, next_moves, false);
                splitBranch(moves, i, next_moves);
            }
        }
    }

    /**
     * The first continuation goes on the existing move, and each further one on a copy of the move
     * appended to the list. Example: three continuations give the move the first and add two
     * copies, so the list grows by two.
     */
    private void splitBranch(List moves, int index, List continuations) {
        Move move = (Move) moves.get(index);
        move.Continue = (Move) continuations.get(0);

        for (int i = 1; i < continuations.size(); i++) {
            Move new_move = new Move(move);
            new_move.Continue = (Move) continuations.get(i);
            moves.add(new_move);
        }
    }

    /**
     * For king moves (Who 4 or 5) that have a Continue, single-step moves from the same square
     * with the same Dir and no Continue are removed. Only king landings from which the chain goes
     * on remain on that diagonal.
     */
    private List dropDuplicates(List moves) {
        List jump_moves = new ArrayList<>(), result;

        for (Object item : moves) {
            if (((Move) item).Continue != null && (((Move) item).Who == 4 || ((Move) item).Who == 5)) {
                jump_moves.add(item);
            }
        }
        if (jump_moves.size() != 0) {
            result = new ArrayList<>(moves);
            for (Object jmp : jump_moves) {
                // i is stepped back after each removal so the element that moved into slot i is
                // checked too.
                for (int i = 0; i < result.size(); i++) {
                    if (((Move) result.get(i)).FromX == ((Move) jmp).FromX
                            && ((Move) result.get(i)).FromY == ((Move) jmp).FromY
                            && ((Move) result.get(i)).Continue == null
                            && ((Move) jmp).Dir == ((Move) result.get(i)).Dir) {
                        result.remove(i);
                        i--;
                    }
                }
            }
        } else {
            // With no king chain the input list itself is returned, not a copy.
            result = moves;
        }
        return result;
    }

    private List collectPieces(Board board, Boolean side) {
        List list = new ArrayList<>();

        // A true side gathers codes 2 and 4, and a false side gathers 3 and 5. The list is ordered
        // by y, then x, and Point.x is the first index into Board.
        for (int y = 0; y < board.SizeY; y++) {
            for (int x = 0; x < board.SizeX; x++) {
                if (side) {
                    if (board.Board[x][y] == 2 || board.Board[x][y] == 4) {
                        list.add(new Point(x, y));
                    }
                } else if (board.Board[x][y] == 3 || board.Board[x][y] == 5) {
                    list.add(new Point(x, y));
                }
            }
        }
        return list;
    }

    /**
     * Keeps the IsModal moves in input order and builds a new list, leaving the input as it was.
     */
    private List filterForced(List moves) {
        List list = new ArrayList<>();
        for (Object item : moves) {
            if (((Move) item).IsModal) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The strict comparison below keeps the first of several equal scores as pivot. Every move
     * with the pivot's total then enters best_moves, and one of them is drawn at random.
     */
    private Move pickBestMove(List moves) {
        Move move = null;
        // Outside giveaway the highest score is selected, in giveaway the lowest.
        Boolean giveaway = GameMode.isGiveaway();
        int placeholder = 10000, size = moves.size();

        // The placeholder score is -10000 in both branches: outside giveaway, placeholder is already
        // negated and passed as is, and in giveaway, 10000 is negated. An empty list
        // therefore yields a move from (0,0) to (0,0).
        placeholder = !giveaway ? -placeholder : placeholder;
        if (size == 0) {
            move = !giveaway ? new Move(0, 0, 0, 0, placeholder, 1, false) : new Move(0, 0, 0, 0, -placeholder, 1, false);
        } else {
            Move pivot = (Move) moves.get(0), chosen = null;
            List best_moves = new ArrayList<>();

            for (Object item : moves) {
                pivot = (!giveaway ? ((Move) item).getTotalPower() > pivot.getTotalPower() : ((Move) item).getTotalPower() < pivot.getTotalPower()) ? (Move) item : pivot;
            }
            for (Object item : moves) {
                if (((Move) item).getTotalPower() == pivot.getTotalPower()) {
                    best_moves.add(item);
                }
            }
            size = best_moves.size();
            if (size == 0) {
                chosen = pivot;
            } else {
                // Example: totals 5, 7, 7 outside giveaway make the first 7 the pivot and put both
                // 7s in best_moves. nextInt(2) picks either one, so the same position can give
                // different computer moves.
                int index = random.nextInt(size);
                chosen = (Move) best_moves.get(index);
            }
            move = chosen;
        }
        return move;
    }

    /**
     * Whether move runs along the diagonal of a step in direction dir, backwards (1 against 3, 2
     * against 4).
     */
    private static boolean isBackwards(int dir, Move move) {
        switch (dir) {
            case 1:
                return 3 == move.Dir;
            case 2:
                return 4 == move.Dir;
            case 3:
                return 1 == move.Dir;
            case 4:
                return 2 == move.Dir;
        }
        return false;
    }

    /**
     * Classifies a move of side: 1 or 2 when the opponent has no pieces or no moves left, 4 when
     * the same piece must go on capturing, and 3 otherwise.
     */
    public int getMoveStatus(Board board, Move move, Boolean side) {
        List moves = null, pieces;
        int status;
        Boolean is_capture = null;
        Board new_board;

        // isCapture is asked on the board before the move; the rest works on a copy, so the
        // caller's board stays unchanged.
        is_capture = board.isCapture(move);
        new_board = new Board(board);
        new_board.promoteKings();
        // The whole chain hanging on move is applied, not just its first step.
        new_board.applyMoveChain(move);
        // The opponent's pieces and moves are judged on the position after the move.
        pieces = collectPieces(new_board, !side);
        if (pieces.size() == 0) {
            // Codes 1 and 2 are returned when the opponent has no pieces or no moves; a true side
            // gives 2 and a false side gives 1 in both cases. Code 4 means MustEat is on, board.isCapture(move)
            // holds and a capture from the landing square does not run back along the same diagonal, and code 3
            // covers everything else.
            status = side ? 2 : 1;
        } else {
            moves = listMoves(new_board, !side);
            if (moves.size() == 0) {
                status = !side ? 1 : 2;
            } else {
                if (is_capture && GameState.CurrentSettings.GameRulesSet.MustEat) {
                    // The capture goes on as a capture under way, whatever another piece could take.
                    boolean continuing = GameState.CurrentSettings.IsContinuingMove;
                    // Setting the flag makes listMoves, under MustEatMax, keep the longest chains
                    // per starting square, so the piece that just captured is not dropped for a
                    // longer chain elsewhere. The old value is restored right after, so the shared
                    // settings come back as they were.
                    GameState.CurrentSettings.IsContinuingMove = true;
                    moves = listMoves(new_board, side);
                    GameState.CurrentSettings.IsContinuingMove = continuing;
                    status = 3;
                    for (Object item : moves) {
                        // Only an IsModal move starting on move's landing square counts, and
                        // isBackwards then excludes one that runs back along the diagonal just
                        // used.
                        if (((Move) item).IsModal && move.ToX == ((Move) item).FromX && move.ToY == ((Move) item).FromY) {
                            if (!isBackwards(move.Dir, (Move) item)) {
                                status = 4;
                                break;
                            }
                        }
                    }
                } else {
                    status = 3;
                }
            }
        }
        return status;
    }

    /**
     * Lists side's moves, scores each against the answers found up to MaxDeepLevel replies ahead,
     * and returns the best. With no legal move it returns pickBestMove's placeholder from (0,0) to
     * (0,0). With MaxDeepLevel 0 only the moves' own scores count.
     */
    public Move findBestMove(Board board, Boolean side) {
        List moves = listMoves(board, side);

        // The replying side is passed here because scoreBranches lists the answers to each move.
        scoreBranches(board, !side, moves, GameState.GlobalSettings.MaxDeepLevel);
        return pickBestMove(moves);
    }

    public boolean canContinueCapture(Board board, Move move) {
        Boolean result = false;

        // The result is true only with MustEat on, board.isCapture(move) true, and a capture
        // available from the landing square. Only this single step is applied, not the chain.
        if (!GameState.CurrentSettings.GameRulesSet.MustEat) {
        } else if (!board.isCapture(move)) {
        } else {
            List captures, moves = new ArrayList<>();
            Board new_board = new Board(board);

            new_board.applyMove(move);
            // move.Dir is passed as the direction, as in expandJumps, so for a flying king the
            // scan from the landing square leaves out one diagonal.
            moves.addAll(collectPieceMoves(new_board, move.ToX, move.ToY, move.Dir));
            captures = filterForced(moves);
            if (captures.size() == 0) {
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks a move made by the player against the generated list, so all rule flags, forced
     * captures and MustEatMax trimming apply.
     */
    public Move validate(Board board, Move move, Boolean side) {
        List moves = listMoves(board, side);

        // Matches on start and end squares only and returns the first hit, or null. Continue is
        // cleared, so the caller gets one step even when listMoves built a chain.
        for (Object item : moves) {
            // The list is built afresh on each call, so clearing Continue on the hit changes only
            // that new object.
            if (move.FromX == ((Move) item).FromX && move.FromY == ((Move) item).FromY
                    && move.ToX == ((Move) item).ToX && move.ToY == ((Move) item).ToY) {
                ((Move) item).Continue = null;
                return (Move) item;
            }
        }
        return null;
    }

    /**
     * Builds every legal move for side under the current rules. Without MustEat, all moves are
     * returned and the captures among them are extended into chains. With MustEat and at least one
     * capture, only captures are returned, chained, deduplicated and, under MustEatMax, trimmed to
     * the longest. With MustEat and no capture, the plain steps are returned as generated.
     */
    public List listMoves(Board board, Boolean side) {
        List pieces, moves, captures;

        pieces = collectPieces(board, side);
        moves = new ArrayList<Move>();
        for (Object item : pieces) {
            // Direction 0 scans all four diagonals for each piece. Only chain continuations pass a
            // direction.
            moves.addAll(collectPieceMoves(board, ((Point) item).x, ((Point) item).y, 0));
        }
        captures = filterForced(moves);
        // expandJumps changes moves in place here, adding copies for branching chains, and the
        // same list is returned.
        if (!GameState.CurrentSettings.GameRulesSet.MustEat) {
            expandJumps(board, moves, true);
        } else if (captures.size() != 0) {
            // Only the capture list is extended, and the non-capturing moves are dropped from the
            // result.
            expandJumps(board, captures, false);
            // A flying king that can land on several squares keeps only the landings from which
            // its chain goes on.
            moves = dropDuplicates(captures);
            // This keeps only the chains with the highest depth. A capture already under way goes
            // on along its own longest branches, whatever another piece could take.
            if (GameState.CurrentSettings.GameRulesSet.MustEatMax) {
                moves = GameState.CurrentSettings.IsContinuingMove ? keepLongestBySquare(moves) : keepLongest(moves);
            }
        }
        return moves;
    }
}
