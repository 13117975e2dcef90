/*
 * Describes one step of a move: its coordinates, the piece code moved, scoring and an optional
 * captured square, with next linking further steps into a chain. getScore and getDepth walk that
 * chain recursively, and Board.applyMoveChain replays it. kind encodes the step's diagonal
 * direction and is recomputed by updateKind after the constructors and mirror change coordinates.
 */
package com.alex.StartActivity.checkers;

import java.io.Serializable;

public class Move implements Serializable
{
	public int fromX;
	public int fromY;
	public int toX;
	public int toY;
	public int newType;
	public int baseScore;
	public int score;
	public int offset;
	public int value;
	public Move next;
	public boolean hasCapture;
	public int capX;
	public int capY;
	public int kind;
	public boolean promotes;
	public boolean promoted;
	public int weight;

	/**
	 * The defaults set first are overwritten wherever a parameter supplies the field; baseScore
	 * and score both end equal to the baseScore argument. The promoted parameter sets promotes,
	 * and the promoted field stays false.
	 */
	public Move(int x0, int y0, int x1, int y1, int baseScore, int value, boolean promoted)
	{		
		newType = 1;
		this.baseScore = Limits.NO_SCORE;
		score = Limits.NO_SCORE;
		offset = 0;
		next = null;
		hasCapture = false;
		kind = 0;
		promotes = false;
		this.promoted = false;
		weight = 1;
		fromX = x0;
		fromY = y0;
		toX = x1;
		toY = y1;
		this.baseScore = baseScore;
		score = baseScore;
		this.value = value;
		promotes = promoted;
		updateKind();
	}

	/**
	 * newType takes the capture value, so Board.isCapture is true whenever capValue is not 1.
	 */
	public Move(int x0, int y0, int x1, int y1, int baseScore, int value, boolean promoted, int capValue, int capX, int capY)
	{
		this(x0, y0, x1, y1, baseScore, value, promoted);
		hasCapture = true;
		this.capX = capX;
		this.capY = capY;
		newType = capValue;
	}

	/**
	 * Copies this step only. next stays null and offset stays 0, and score resets to NO_SCORE.
	 * kind is copied and then recomputed.
	 */
	public Move(Move original)
	{
		score = Limits.NO_SCORE;
		weight = 1;
		fromX = original.fromX;
		fromY = original.fromY;
		toX = original.toX;
		toY = original.toY;
		baseScore = original.baseScore;
		hasCapture = original.hasCapture;
		promotes = original.promotes;
		promoted = original.promoted;
		capX = original.capX;
		capY = original.capY;
		newType = original.newType;
		kind = original.kind;
		value = original.value;
		updateKind();
	}

	/**
	 * Sums baseScore plus offset over every step; two steps with baseScore 4 and 1 and offset 0
	 * give 5.
	 */
	public float getScore()
	{
		return next == null ? baseScore + offset : baseScore + offset + next.getScore();
	}

	/**
	 * Turns the step through 180 degrees: x becomes width-1-x and y becomes height-1-y, so on a 9
	 * by 12 board (0,0) becomes (8,11). The piece codes switch side, and capX/capY are mirrored
	 * even when hasCapture is false.
	 */
	public void mirror(int width, int height)
	{
		fromX = width - 1 - fromX;
		fromY = height - 1 - fromY;
		toX = width - 1 - toX;
		toY = height - 1 - toY;
		capX = width - 1 - capX;
		capY = height - 1 - capY;
		value = Dir.otherSide(value);
		newType = Dir.otherSide(newType);
		updateKind();
	}

	public int getDepth()
	{
		return next == null ? 1 : next.getDepth() + 1;
	}

	/**
	 * kind is 1 when neither x nor y grows, 2 when only x grows, 3 when both grow and 4 when only
	 * y grows; an unchanged coordinate counts as not growing.
	 */
	void updateKind()
	{
		if (toX > fromX) kind = toY > fromY ? 3 : 2;
		else kind = toY > fromY ? 4 : 1;
	}

	/**
	 * Swaps origin and destination and sets promoted; when promotes is set, the king toggle here
	 * reverses the one applyMove applied. kind is not recomputed, so it still names the forward
	 * direction.
	 */
	public void reverse()
	{		
		promoted = true;
		int ix = fromX;
		fromX = toX;
		toX = ix;
		int iy = fromY;
		fromY = toY;
		toY = iy;
		if (promotes)
		{
			value = Dir.toggleKing(value);
		}
	}
}
