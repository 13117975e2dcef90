/*
 * Holds a checkers position as a grid indexed Board[x][y] of cell codes, plus piece totals, and
 * changes it in place. setupStartPosition, initDarkSquares and the placeFirstBlack/placeLastWhite
 * helpers fill the grid, applyMove and applyMoveChain play Move steps, and promoteKings and rotate
 * adjust the whole grid. Setup and promotion read GameState's shared GlobalSettings and
 * CurrentSettings, so those must be set first. Only setupStartPosition and countPieces change the
 * totals.
 */
package com.alex.StartActivity.Logic;

import android.graphics.Point;

import com.alex.StartActivity.checkers.Dir;

import java.io.Serializable;

// Cell codes: 0 light square, 1 empty dark square, 2 black, 3 white, 4 black king, 5 white king.
public class Board implements Serializable {
    public int[][] Board;
    public int SizeX, SizeY;
    public int TotalBlackCount = 0, TotalWhiteCount = 0;

	public Board(int sizeX, int sizeY) {
		SizeX = sizeX;
		SizeY = sizeY;
		Board = new int[SizeX][SizeY];
	}
	
	/**
	 * Copies the cells only; the copy's totals start at zero.
	 */
	public Board(Board other) {
        this(other.SizeX, other.SizeY);
		for (int j = 0; j < SizeY; j++) {
            for (int i = 0; i < SizeX; i++) {
                Board[i][j] = other.Board[i][j];
            }
        }
	}

    /**
     * Only code 1 counts as empty; a light square (0) does not.
     */
    public Boolean isEmptyCell(Point cell) {
		if (Board[cell.x][cell.y]==1) {
			return true;
		}
		return false;
	}
	
	public Boolean hasPlayerPiece(Point cell,boolean isBlack) {
		if (isBlack) {
			if (Board[cell.x][cell.y]==2 ||
				Board[cell.x][cell.y]==4) {
				return true;
			}
		} else {
			if (Board[cell.x][cell.y]==3 ||
					Board[cell.x][cell.y]==5) {
					return true;
				}
		}
		return false;
	}
	
	public void setupStartPosition() {
        TotalWhiteCount = 0;
        TotalBlackCount = 0;
        for (int y=0;y < SizeY; y++) {
			for (int x=0;x < SizeX; x++) {
				// A square is dark when x + y is odd, so (1,0) is dark and (0,0) light. With 8
				// rows and BoardFillLines 3, rows 0-2 get black men and rows 5-7 get white men, 12
				// of each on an 8-wide board.
				if ((x + y+1)%2==0) {
					if (y < GameState.GlobalSettings.BoardFillLines) {
						Board[x][y] = 2;
                        TotalBlackCount++;
					} else {
						if (y >= SizeY - GameState.GlobalSettings.BoardFillLines) {
							Board[x][y] = 3;
                            TotalWhiteCount++;
						} else {
							Board[x][y] = 1;
						}
					}
				} else {
					Board[x][y] = 0;
				}
			}
		}
	}
	
	/**
	 * For a capture, clears the taken piece's cell, or on a reversed move puts Ewho back there. It
	 * then empties the start cell before placing the mover, switched between man and king through
	 * Dir.toggleKing when IsTransform is set.
	 */
	public void applyMove(Move move)  {
		if (move.IsModal) {
			if (move.IsReversed) {
				Board[move.Ex][move.Ey] = move.Ewho;
			} else {
				Board[move.Ex][move.Ey] = 1;
			}
		}
		Board[move.FromX][move.FromY] = 1;
        int who = move.Who;
        if (move.IsTransform) {
            who = Dir.toggleKing(move.Who);
        }
		Board[move.ToX][move.ToY] = who;

	}
	
	/**
	 * Move.Ewho defaults to 1 (empty), so any other code means a piece was taken.
	 */
	public Boolean isCapture(Move move) {
		return move.Ewho != 1;
	}

	public void initDarkSquares() {
        for (int y=0;y < SizeY; y++) {
            for (int x=0;x < SizeX; x++) {
                if ((x + y+1)%2==0) {
                    Board[x][y] = 1;
                } else {
                    Board[x][y] = 0;
                }
            }
        }
	}

    /**
     * Sets the totals to the pieces on the board, so an edited position counts captures from itself.
     */
    public void countPieces() {
        TotalBlackCount = 0;
        TotalWhiteCount = 0;
        for (int y=0;y < SizeY; y++) {
            for (int x=0;x < SizeX; x++) {
                if (Board[x][y] == 2 || Board[x][y] == 4) TotalBlackCount++;
                if (Board[x][y] == 3 || Board[x][y] == 5) TotalWhiteCount++;
            }
        }
    }

    /**
     * Scans row 0 first, left to right, and fills only the first empty dark square; if none is
     * empty, nothing changes.
     */
    public void placeFirstBlack() {
        for (int y=0;y < SizeY; y++) {
            for (int x=0;x < SizeX; x++) {
                if ((x + y+1)%2==0 && Board[x][y] == 1) {
                    Board[x][y] = 2;
                    return;
                }
            }
        }
    }

    public void applyMoveChain(Move move) {
        applyMove(move);
        if (move.Continue!=null) {
            applyMoveChain(move.Continue);
        }
    }

    /**
     * Scans from the last row and the last column backwards.
     */
    public void placeLastWhite() {
        for (int y=SizeY-1;y >= 0; y--) {
            for (int x=SizeX-1;x >= 0; x--) {
                if ((x + y+1)%2==0 && Board[x][y] == 1) {
                    Board[x][y] = 3;
                    return;
                }
            }
        }
    }

    public void promoteKings() {
        // White men on row 0 and black men on the last row become kings, but only under the
        // KingIfStop rule.
        if (GameState.CurrentSettings.GameRulesSet.KingIfStop) {
            for (int i = 0; i < SizeX; i++) {
                if (Board[i][0] == 3) {
                    Board[i][0] = 5;
                }
            }
            for (int i = 0; i < SizeX; i++) {
                if (Board[i][SizeY - 1] == 2) {
                    Board[i][SizeY - 1] = 4;
                }
            }
        }
    }

    public synchronized void rotate() {
        // The loop reads from a copy, so a cell already written to its new place is never read
        // again as a source. Each cell turns 180 degrees, (0,0) going to (SizeX-1, SizeY-1), and
        // its code passes through Dir.swapTable.
        Board original = new Board(this);
        Board = new int[original.SizeX][original.SizeY];
        initDarkSquares();
        for (int y=0;y < SizeY; y++) {
            for (int x=0;x < SizeX; x++) {
                Board[SizeX - 1 - x][SizeY - 1 - y] = Dir.swapTable[original.Board[x][y]];
            }
        }
    }
}
