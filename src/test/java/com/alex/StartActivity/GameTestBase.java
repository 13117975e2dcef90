package com.alex.StartActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.SdStats;
import com.alex.StartActivity.checkers.Settings;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

/**
 * Drives the game screen from the pre-game menu. The game's AsyncTasks are queued and run one at a
 * time, each only once the board has stopped animating (drawn here: onDraw steps the animation),
 * so every run takes the same course.
 */
abstract class GameTestBase extends ScreenTest {
	final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	ActivityController<GameActivity> controller;

	@Before
	public void boot() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		AppState.sound = null;
		if (AppState.renderer != null) {
			AppState.renderer.portrait = true;
		}
		Robolectric.setupActivity(MainMenuPage.class).deleteFile("game.dat");
		AppState.sdStats = new SdStats();
		AppState.settings = new Settings();
	}

	/** Chooses game type, rules and first move on the pre-game menu and presses Start. */
	GameActivity start(int type, int rules, int first) {
		PreGameMenu_Page pre = Robolectric.setupActivity(PreGameMenu_Page.class);
		AppState.settings.lastLevel = type;
		AppState.settings.playerOne = rules;
		AppState.settings.playerTwo = first;
		pre.StartNewGame_Click(null);
		return open(shadowOf(pre).getNextStartedActivity());
	}

	GameActivity open(Intent intent) {
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		return controller.get();
	}

	void settle(GameActivity g) {
		settle(g, () -> false);
	}

	/** Animates and runs the queued tasks until nothing is left to do or stop holds. */
	void settle(GameActivity g, BooleanSupplier stop) {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (g.board.current != null) {
				g.board.draw(new Canvas());
			} else if (tasks.isEmpty() || stop.getAsBoolean()) {
				return;
			} else {
				// The interrupt cuts short the pause of computer-vs-computer moves.
				Thread t = new Thread(() -> { Thread.currentThread().interrupt(); tasks.poll().run(); });
				t.start();
				try {
					t.join(10000);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				if (t.isAlive()) {
					throw new AssertionError("a game task does not end");
				}
			}
		}
	}

	/** Taps the centre of a cell through the board's own touch listener. */
	void tap(GameActivity g, int x, int y) {
		int half = AppState.renderer.cellSize / 2;
		touch(g.board, AppState.renderer.margin + x * AppState.renderer.cellSize + half,
				AppState.renderer.margin + y * AppState.renderer.cellSize + half);
	}

	void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Sets the position row by row: x/X top man/king, o/O bottom man/king, anything else empty. */
	void put(GameActivity g, String... rows) {
		g.board.board.clearBoard();
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				if ("xoXO".indexOf(rows[y].charAt(x)) >= 0) {
					g.board.board.cells[x][y] = "..xoXO".indexOf(rows[y].charAt(x));
				}
			}
		}
		g.board.refreshHighlights(!AppState.renderer.playsBottom, null);
	}

	/** The position in put's letters, unplayable squares as blanks. */
	static String rows(GameActivity g) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < g.board.board.height; y++) {
			for (int x = 0; x < g.board.board.width; x++) {
				s.append(" .xoXO".charAt(g.board.board.cells[x][y]));
			}
			s.append('/');
		}
		return s.toString();
	}

	/** Texts drawn by a view. */
	static String texts(View view) {
		Canvas c = new Canvas();
		view.draw(c);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < shadowOf(c).getTextHistoryCount(); i++) {
			s.append(shadowOf(c).getDrawnTextEvent(i).text).append('|');
		}
		return s.toString();
	}

	static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d.isShowing() ? ((TextView) d.findViewById(id)).getText().toString() : "";
	}
}
