/*
 * Holds user preferences and game configuration as public fields with defaults, saved by
 * serialization to the private file settings.sys. load returns null when the file is missing,
 * unreadable or names a class that cannot be resolved; a ClassCastException is not caught and
 * propagates. save swallows IO errors.
 */
package com.alex.StartActivity.checkers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Settings implements Serializable
{
	public int width = 9;
	public int height = 12;
	public int thinkTime = 6;
	public int sampleRate = 8;
	public boolean soundOn = true;
	public int colorScheme = 1;
	public int fontSize = 31;
	public boolean showHints = false;
	public boolean showMoves = true;
	public boolean vibrate = true;
	public boolean fullscreen = false;
	public Preset preset = new Preset();
	public int playerOne = 1;
	public int playerTwo = 2;
	public Boolean difficulty = true;
	public int minDepth = 2;
	/**
	 * Number of piece rows that Board.setupBoard fills for each side.
	 */
	public int maxDepth = 3;
	public int animSpeed = 50;
	public int undoLimit = 10;
	public int boardTheme = 8;
	public int pieceTheme = 8;
	/**
	 * Game type code that GameStatus tests; for example, 0 is classic and 9 is both two-player and
	 * survival.
	 */
	public int lastLevel = 0;
	public boolean autoSave = false;
	public boolean showCoords = true;
	public boolean confirmMoves = true;
	public int timeLimit = 3;
	public int maxTime = 15;
	public boolean musicOn = true;
	public boolean debugMode = false;
	public boolean tutorialDone = false;
	public boolean firstRun = true;
	public int winCount = 0;
	public int lossCount = 0;

	static String fileName = "settings.sys";

	/**
	 * Without a declared serialVersionUID, adding or removing fields changes the class's stream
	 * id, so an older file fails with InvalidClassException and load returns null.
	 */
	public static Settings load(Context c)
	{
		Settings settings;
		try
		{
			FileInputStream fis = c.openFileInput(fileName);
			try
			{
				ObjectInputStream iStream = new ObjectInputStream(fis);
				settings = (Settings) iStream.readObject();
				iStream.close();
			}
			finally
			{
				fis.close();
			}
		}
		catch (IOException e)
		{
			settings = null;
		}
		catch (ClassNotFoundException e)
		{
			settings = null;
		}
		return settings;
	}

	public static void save(Context c, Settings settings)
	{
		try
		{
			FileOutputStream fos = c.openFileOutput(fileName, Context.MODE_PRIVATE);
			try
			{
				ObjectOutputStream oStream = new ObjectOutputStream(fos);
				oStream.writeObject(settings);
				oStream.close();
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException e)
		{}
	}
}
