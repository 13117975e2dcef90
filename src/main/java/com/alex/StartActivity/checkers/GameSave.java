/*
 * Captures a game in progress from a BoardView, AppState.settings and AppState.renderer into one
 * Serializable object and stores it in the app's private file game.dat. The constructor copies
 * references only, so the board, lists and moves stay shared with the live view until the object
 * is written. load returns null on any failure, save ignores IO errors and delete ignores every
 * exception, so callers get no error signal.
 */
package com.alex.StartActivity.checkers;

import android.content.Context;

import com.alex.StartActivity.board.BoardView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameSave implements Serializable
{
	/**
	 * Needs AppState.settings and AppState.renderer to be non-null. Several fields take values
	 * from sources with other names, for example whiteCount from settings.timeLimit and animate
	 * from renderer.playsBottom, so restoring code must read them back with the same pairing.
	 */
	public GameSave(BoardView view, int turnNumber)
	{
		board = view.board;
		history = view.history;
		playerA = AppState.settings.minDepth;
		playerB = AppState.settings.lastLevel;
		whiteCount = AppState.settings.timeLimit;
		blackCount = AppState.renderer.movesToInvaders;
		kingCount = AppState.renderer.movesToHelp;
		animate = AppState.renderer.playsBottom;
		preset = AppState.renderer.preset;
		this.turnNumber = turnNumber;
		status = view.isChaining();
		pointX = view.getCursorPosition().x;
		pointY = view.getCursorPosition().y;
		bottomDone = view.topToMove;
		sound = AppState.settings.difficulty;
		moveList = view.pending;
		forced = view.showCursor;
		lastMove = view.current;
		depth = view.progress;
		finished = view.promoting;
		hints = view.travelsFirst;
		score = view.alpha;
		extra = view.chaining;
	}

	public boolean bottomDone = false;

	public boolean sound = true;

	public List moveList = new ArrayList();

	public boolean forced = false;

	public Move lastMove = null;

	public int depth = 0;

	public Board board;

	public boolean finished = false;

	public boolean hints = true;

	public int score = 0;

	public Boolean extra = false;

	public List history = new ArrayList();

	public int playerA = 0;

	public int playerB = 0;

	public boolean animate = true;

	public int whiteCount = 0;

	public int blackCount = 0;

	public int kingCount = 0;

	public Preset preset = new Preset();

	/**
	 * The constructor does not set this, so it stays 1.
	 */
	public int speed = 1;

	public boolean status = false;

	public int pointX = 0;

	public int pointY = 0;

	public int turnNumber;
	
	/**
	 * Name of the file in private app storage, used by load, save and delete alike.
	 */
	static String fileName = "game.dat";
	public static GameSave load(Context c)
	{
		GameSave gameSave;
		try
		{
			// Any exception, whether a missing file, a stream error or a failed cast, ends in the
			// outer catch and yields null; the inner finally closes fis even when readObject
			// throws.
			FileInputStream fis = c.openFileInput(fileName);
			try
			{
				ObjectInputStream iStream = new ObjectInputStream(fis);
				gameSave = (GameSave) iStream.readObject();
				iStream.close();
			}
			finally
			{
				fis.close();
			}
		}
		catch (Exception e)
		{
			gameSave = null;
		}
		return gameSave;
	}
	
	public static void save(Context c, GameSave game)
	{
		try
		{
			// MODE_PRIVATE replaces any existing file instead of appending to it. Every reachable
			// object must be Serializable, or writeObject throws NotSerializableException, an
			// IOException that is swallowed below.
			FileOutputStream fos = c.openFileOutput(fileName, Context.MODE_PRIVATE);
			try
			{
				ObjectOutputStream oStream = new ObjectOutputStream(fos);
				oStream.writeObject(game);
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

	public static void delete(Context c)
	{
		try
		{
			c.deleteFile(fileName);
		}
		catch (Exception e) {}
	}
}
