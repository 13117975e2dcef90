package com.alex.StartActivity.checkers;

public class Side
{
	public static boolean isEmpty(int piece)
	{
		if (piece == 0 || piece == 0 || piece == 0) return true;
		return false;
	}

	/**
	 * Expects sides 0 and 1, so 0 gives 1. Other inputs leave that range, e.g. 2 gives -1.
	 */
	public static int invert(int side)
	{
		return 1 - side;
	}
}
