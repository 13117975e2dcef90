package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.GameSnapshot;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;

/** A game of the second version, started from the pre-game menu's Start and played step by step. */
final class Play {
	/** The game's move tasks, run one at a time once the board has shown the last move. */
	final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	ActivityController<GameActivity> controller;
	GameActivity game;
	GameSnapshot view;

	/** Chooses game type, rules preset, first move and difficulty in the pre-game menu and presses Start. */
	static Play start(int gameType, int rules, int firstMove, int level) {
		PreGameMenuActivity menu = menu(gameType, rules, firstMove, level);
		menu.StartNewGame_Click(null);
		return open(menu);
	}

	/** The pre-game menu, opened afresh, with these choices made. */
	static PreGameMenuActivity menu(int gameType, int rules, int firstMove, int level) {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		GameState.GlobalSettings = new Settings();
		GameState.Sound = null;
		if (GameState.CurrentSettings != null) {
			GameState.CurrentSettings.IsPortrait = true;
		}
		PreGameMenuActivity menu = Robolectric.setupActivity(PreGameMenuActivity.class);
		GameState.GlobalSettings.GameType = gameType;
		GameState.GlobalSettings.GameRules = rules;
		GameState.GlobalSettings.FirstMove = firstMove;
		GameState.GlobalSettings.MaxDeepLevel = level;
		return menu;
	}

	/** Opens the game screen the activity FROM started last. */
	static Play open(android.app.Activity from) {
		Play play = new Play();
		ShadowPausedAsyncTask.overrideExecutor(play.tasks::add);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		play.controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		play.game = play.controller.get();
		play.view = play.game.gameView;
		return play;
	}

	/**
	 * Sets the pieces, one string per row from the top: b / w men of the upper / lower side, B / W
	 * their kings, any other letter an empty dark square (light squares are skipped), a short row ends in empty squares.
	 */
	static void place(Board board, String... rows) {
		board.TotalBlackCount = 0;
		board.TotalWhiteCount = 0;
		for (int y = 0; y < board.SizeY; y++) {
			for (int x = 0; x < board.SizeX; x++) {
				int cell = x < rows[y].length() ? "?.bwBW".indexOf(rows[y].charAt(x)) : 1;
				if ((x + y) % 2 == 0 && cell > 1) {
					throw new AssertionError("a piece on the light square " + x + "," + y);
				}
				cell = (x + y) % 2 == 0 ? 0 : cell;
				board.Board[x][y] = cell < 0 ? 1 : cell;
				board.TotalBlackCount += cell == 2 || cell == 4 ? 1 : 0;
				board.TotalWhiteCount += cell == 3 || cell == 5 ? 1 : 0;
			}
		}
	}

	/** Sets a position where the side to move is the player's (or the first player's) and marks its pieces. */
	void position(String... rows) {
		place(view.board, rows);
		view.moveList.clear();
		view.select(!GameState.CurrentSettings.PlayerOneMoves, null);
	}

	/** A tap on the centre of a cell, as the gesture detector sees it. */
	void tap(int cellX, int cellY) {
		int cell = GameState.CurrentSettings.CellSize;
		float x = GameState.CurrentSettings.BoardBorder + cellX * cell + cell / 2f;
		float y = GameState.CurrentSettings.BoardBorder + cellY * cell + cell / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Touches the undo icon of the info panel and lets the moves go back. */
	void undo() {
		for (int x = 0; x < game.infoPanel.getWidth(); x++) {
			for (int y = 0; y < game.infoPanel.getHeight(); y++) {
				if (game.infoPanel.isActionHit(x, y)) {
					game.infoPanel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
					settle();
					return;
				}
			}
		}
	}

	/** Taps a piece and then each cell it goes to. */
	void move(int... cells) {
		for (int i = 0; i < cells.length; i += 2) {
			tap(cells[i], cells[i + 1]);
			settle();
		}
	}

	/** Draws the board until moves have arrived and runs the tasks they start, until all rest. */
	void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100000 && (view.showingMove != null || !tasks.isEmpty()); i++) {
			if (view.showingMove != null) {
				view.draw(new Canvas());
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				runTask();
			}
		}
	}

	/** Runs the next move task and shows the move it makes. */
	void runTask() {
		// Cuts short the pause a computer takes before each move against the other computer.
		Thread.currentThread().interrupt();
		tasks.poll().run();
		Thread.interrupted();
		shadowOf(Looper.getMainLooper()).idle();
		while (view.showingMove != null) {
			view.draw(new Canvas());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The board as rows of letters, as place reads them ('.' for an empty dark square). */
	String rows() {
		StringBuilder text = new StringBuilder();
		for (int y = 0; y < view.board.SizeY; y++) {
			for (int x = 0; x < view.board.SizeX; x++) {
				text.append(" .bwBW".charAt(view.board.Board[x][y]));
			}
			text.append(y < view.board.SizeY - 1 ? "\n" : "");
		}
		return text.toString();
	}

	/** A field the views keep to themselves. */
	static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	int cell(int x, int y) {
		return view.board.Board[x][y];
	}

	/** The text of the message dialog shown last. */
	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	/** Clicks a button of the dialog shown last. */
	static void click(int id) {
		View button = ShadowDialog.getLatestDialog().findViewById(id);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
