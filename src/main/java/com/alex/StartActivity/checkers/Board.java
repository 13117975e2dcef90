/*
 * Models a checkers grid as cells[x][y] holding small integer codes and changes it through moves.
 * setupBoard and clearBoard fill only squares where x + y is odd and set every other square to
 * code 0. applyMove and applyMoveChain replay a Move and then its linked next steps, in order.
 * Setup depth and the promotion switch come from AppState.settings and AppState.renderer, so both
 * must be set before those methods run.
 */
package com.alex.StartActivity.checkers;

import android.graphics.Point;

import java.io.Serializable;

public class Board implements Serializable
{
	public Board(int width, int height)
	{
		// Only setupBoard increments these counters; no method here lowers them on capture.
		topPieces = bottomPieces = 0;
		this.width = width;
		this.height = height;
		// Indexed [x][y], so the first dimension is the width.
		cells = new int[width][this.height];
	}

	// Cell codes: 0 unplayable square, 1 empty, 2 top piece, 3 bottom piece, 4 top king, 5 bottom king
	public int[][] cells;

	public int topPieces;

	public int bottomPieces;

	public int width;

	public int height;

	/**
	 * Copies cell by cell into fresh arrays, so later edits to the copy do not reach the original;
	 * topPieces and bottomPieces stay at the zero the delegated constructor sets.
	 */
	public Board(Board original)
	{
		this(original.width, original.height);
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				cells[x][y] = original.cells[x][y];
			}
		}
	}

	public Boolean isEmpty(Point point)
	{
		return cells[point.x][point.y] == 1 ? true : false;
	}

	public Boolean isPieceOf(Point point, boolean side)
	{
		if (side)
		{
			if (cells[point.x][point.y] == 2 || cells[point.x][point.y] == 4) return true;
		}
		else
		{
			if (cells[point.x][point.y] == 3 || cells[point.x][point.y] == 5) return true;
		}
		return false;
	}

	public void setupBoard()
	{
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// True when x + y is odd: (1,0) is playable and (0,0) is not.
				if ((x + y + 1) % 2 == 0)
				{
					// The first maxDepth rows get top pieces and the last maxDepth rows get bottom
					// pieces; with the default maxDepth 3 and height 12, rows 0-2 and 9-11 are
					// filled. If the two ranges overlap, this branch wins, so the overlapping rows
					// hold top pieces.
					if (y < AppState.settings.maxDepth)
					{
						cells[x][y] = 2;
						topPieces++;
					}
					else if (y >= height - AppState.settings.maxDepth)
					{
						cells[x][y] = 3;
						bottomPieces++;
					}
					else
					{
						cells[x][y] = 1;
					}
				}
				else
				{
					cells[x][y] = 0;
				}
			}
		}
	}

	/**
	 * Writes the moved code to the destination, switched between man and king when promotes is
	 * set, and empties the origin. The captured square becomes 1 unless promoted is set, in which
	 * case newType is written there. The origin is cleared before the destination is written, so a
	 * move whose origin and destination match leaves the piece in place.
	 */
	public void applyMove(Move move)
	{
		int piece = move.value;
		if (move.promotes)
		{
			piece = Dir.toggleKing(move.value);
		}
		if (move.hasCapture)
		{
			cells[move.capX][move.capY] = move.promoted ? move.newType : 1;
		}
		cells[move.fromX][move.fromY] = 1;
		cells[move.toX][move.toY] = piece;
	}

	public Boolean isCapture(Move move)
	{
		return move.newType != 1;
	}

	public void clearBoard()
	{
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				if ((x + y + 1) % 2 == 0) cells[x][y] = 1;
				else cells[x][y] = 0;
			}
		}
	}

	/**
	 * Places one top man on the first empty playable square, scanning from row 0 left to right;
	 * does nothing if no such square exists. The piece counters are not updated.
	 */
	public void addTopPiece()
	{
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				if ((x + y + 1) % 2 == 0 && cells[x][y] == 1)
				{
					cells[x][y] = 2;
					return;
				}
			}
		}
	}

	/**
	 * Recurses once per step, so a chain of n steps nests n calls; first must not be null.
	 */
	public void applyMoveChain(Move first)
	{
		applyMove(first);
		if (first.next != null) applyMoveChain(first.next);
	}

	/**
	 * Mirror of addTopPiece: scans from the last row, right to left.
	 */
	public void addBottomPiece()
	{
		for (int y = height - 1; y >= 0; y--)
		{
			for (int x = width - 1; x >= 0; x--)
			{
				if ((x + y + 1) % 2 == 0 && cells[x][y] == 1)
				{
					cells[x][y] = 3;
					return;
				}
			}
		}
	}

	/**
	 * Crowns bottom pieces on row 0 and top pieces on the last row, but only while the preset's
	 * autoPlay flag is set.
	 */
	public void promoteEndRows()
	{
		if (AppState.renderer.preset.autoPlay)
		{
			for (int x = 0; x < width; x++)
			{
				if (cells[x][0] == 3)
				{
					cells[x][0] = 5;
				}
			}
			for (int x = 0; x < width; x++)
			{
				if (cells[x][height - 1] == 2)
				{
					cells[x][height - 1] = 4;
				}
			}
		}
	}
}
