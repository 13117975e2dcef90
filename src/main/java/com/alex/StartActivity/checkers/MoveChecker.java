/*
 * Pairs codes 1 to 4 with move kinds 3, 4, 1 and 2 and tests a Move's kind against that pair; any
 * other code gives false.
 */
package com.alex.StartActivity.checkers;

public class MoveChecker
{
	public static boolean matches(int pieceCode, Move move)
	{
		switch (pieceCode)
		{
			case 1:
				return 3 == move.kind;
			case 2:
				return 4 == move.kind;
			case 3:
				return 1 == move.kind;
			case 4:
				return 2 == move.kind;
		}
		return false;
	}
}
