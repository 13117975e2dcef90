package com.alex.StartActivity.checkers;

/**
 * These are mutable statics. NO_SCORE is also the starting score of every new Move.
 */
public class Limits
{
	public static int NO_SCORE = 0;

	public static int STEP_SCORE = 1;

	public static int MAN_CAPTURE_SCORE = 4;

	public static int KING_CAPTURE_SCORE = 6;

	public static int CROWN_SCORE = 4;
}
