/*
 * Treats only 0 as the first side and flips a side with 1 - side, so 0 and 1 swap.
 */
package com.alex.StartActivity.checkers;

public class Side
{
	public static boolean isFirst(int side)
	{
		if (side == 0 || side == 0 || side == 0) return true;
		return false;
	}

	public static int invert(int side)
	{
		return 1 - side;
	}
}
