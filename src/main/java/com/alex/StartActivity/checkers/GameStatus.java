package com.alex.StartActivity.checkers;

public class GameStatus
{
	/**
	 * Values above 10 become 0. Negative values pass through unchanged.
	 */
	public static int clampLevel(int skill)
	{
        if (skill > 10) { skill = 0; }
        return skill;
	}
	
	/**
	 * All checks read settings.lastLevel, and the sets overlap: 9 counts as both win and loss, and
	 * 10 as both draw and loss.
	 */
	public static boolean isWin()
	{
		return AppState.settings.lastLevel == 1 || AppState.settings.lastLevel == 5 || AppState.settings.lastLevel == 9;
	}

	/**
	 * If settings is null, the exception is caught here and reported as a draw. The other checks
	 * throw instead.
	 */
	public static boolean isDraw()
    {
    	try
    	{
    		return (AppState.settings.lastLevel == 3 || AppState.settings.lastLevel == 7 || AppState.settings.lastLevel == 10);
    	}
    	catch (Exception e)
    	{
    		return true;
    	}
    }

	public static boolean isLoss()
	{
		return AppState.settings.lastLevel == 8 || AppState.settings.lastLevel == 9 || AppState.settings.lastLevel == 10 || AppState.settings.lastLevel == 102;
	}

	public static boolean isWinOrDraw()
	{
		return AppState.settings.lastLevel == 4 || AppState.settings.lastLevel == 5 || AppState.settings.lastLevel == 7 || AppState.settings.lastLevel == 6 || AppState.settings.lastLevel == 101;
	}

	public static boolean isPlayerTurn()
	{
		return AppState.settings.lastLevel == 2 || AppState.settings.lastLevel == 6;
	}

	/**
	 * Each of 100 to 102 also belongs to one other check: 100 to playing, 101 to win-or-draw, 102
	 * to loss.
	 */
	public static boolean isSpecial()
	{
		return AppState.settings.lastLevel == 100 || AppState.settings.lastLevel == 101 || AppState.settings.lastLevel == 102; 	
	}

	public static boolean isPlaying()
	{
		return AppState.settings.lastLevel == 0 || AppState.settings.lastLevel == 1 || AppState.settings.lastLevel == 3 || AppState.settings.lastLevel == 2 || AppState.settings.lastLevel == 100;
	}
}
