package com.alex.StartActivity.checkers;

/**
 * These are mutable statics. MIN_LEVEL is also the starting score of every new Move.
 */
public class Limits
{
	public static int MIN_LEVEL = 0;

	public static int DEFAULT_LEVEL = 1;

	public static int MAX_LEVEL = 4;

	public static int MAX_DEPTH = 6;

	public static int DEFAULT_DEPTH = 4;
}
