package com.alex.StartActivity.checkers;

public class GameStatus
{
	/**
	 * Values above 10 become 0. Negative values pass through unchanged.
	 */
	public static int clampGameType(int type)
	{
        if (type > 10) { type = 0; }
        return type;
	}
	
	/**
	 * All checks read settings.lastLevel, the game type, and the sets overlap: 9 counts as
	 * both two-player and survival, and 10 as both computer-vs-computer and survival.
	 */
	public static boolean isTwoPlayers()
	{
		return AppState.settings.lastLevel == 1 || AppState.settings.lastLevel == 5 || AppState.settings.lastLevel == 9;
	}

	/**
	 * If settings is null, the exception is caught here and reported as computer vs computer. The other
	 * checks throw instead.
	 */
	public static boolean isComputerVsComputer()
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

	public static boolean isSurvival()
	{
		return AppState.settings.lastLevel == 8 || AppState.settings.lastLevel == 9 || AppState.settings.lastLevel == 10 || AppState.settings.lastLevel == 102;
	}

	public static boolean isGiveaway()
	{
		return AppState.settings.lastLevel == 4 || AppState.settings.lastLevel == 5 || AppState.settings.lastLevel == 7 || AppState.settings.lastLevel == 6 || AppState.settings.lastLevel == 101;
	}

	public static boolean isBluetooth()
	{
		return AppState.settings.lastLevel == 2 || AppState.settings.lastLevel == 6;
	}

	/**
	 * Each of 100 to 102 also belongs to one other check: 100 to classic, 101 to giveaway, 102
	 * to survival.
	 */
	public static boolean isOnline()
	{
		return AppState.settings.lastLevel == 100 || AppState.settings.lastLevel == 101 || AppState.settings.lastLevel == 102; 	
	}

	public static boolean isClassic()
	{
		return AppState.settings.lastLevel == 0 || AppState.settings.lastLevel == 1 || AppState.settings.lastLevel == 3 || AppState.settings.lastLevel == 2 || AppState.settings.lastLevel == 100;
	}
}
