/*
 * Static helpers over the cell codes 0 to 5 that Board uses: a piece test, a man/king toggle and a
 * side swap. In both toggleKing and otherSide, any code outside 2 to 5 maps to 1, the empty code.
 */
package com.alex.StartActivity.checkers;

public class Dir
{
	public static boolean isPiece(int code)
	{
		return code >= 2 && code <= 5;
	}

	public static int toggleKing(int code)
	{
		switch (code)
		{
			case 2:
				return 4;
			case 3:
				return 5;
			case 4:
				return 2;
			case 5:
				return 3;
		}
		return 1;
	}

	public static int otherSide(int code)
	{
		switch (code)
		{
			case 2:
				return 3;
			case 3:
				return 2;
			case 4:
				return 5;
			case 5:
				return 4;
		}
		return 1;
	}

	/**
	 * Indexed by cell code, it gives the same result as otherSide for 1 to 5, but maps 0 to 0
	 * instead of 1.
	 */
	public static int[] swapTable = new int[] { 0, 1, 3, 2, 5, 4 };
}
