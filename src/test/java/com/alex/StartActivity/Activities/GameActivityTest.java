package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.ui.GameSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	// The game's move tasks run here one at a time, once the board has shown the last move.
	final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

	@Test
	public void tapsMoveAManAndTheComputerAnswers() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Context context = RuntimeEnvironment.getApplication();
		GameState.initialize(context);
		// Classic against the computer, the player first: the game screen reads the stored settings.
		GameState.GlobalSettings.GameType = 0;
		GameState.GlobalSettings.GameRules = 1;
		GameState.GlobalSettings.FirstMove = 0;
		GameState.GlobalSettings.MaxDeepLevel = 1;
		Settings.saveSettings(context, GameState.GlobalSettings);
		GameState.SavedGame = null;
		GameState.IsMultiplayer = false;
		GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent(context, GameActivity.class))
				.setup().get();

		GameSnapshot board = game.gameView;
		tap(board, 0, 5);
		tap(board, 1, 4);
		for (int i = 0; i < 10000 && (board.showingMove != null || !tasks.isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (board.showingMove != null) {
				board.draw(new Canvas());
			} else if (!tasks.isEmpty()) {
				tasks.poll().run();
			}
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(3, board.board.Board[1][4]);
		assertEquals(1, board.board.Board[0][5]);
		// The computer has moved one of its men out of its three rows, and the player is to move.
		assertEquals(2, board.moveList.size());
		int upperMenOnRowThree = 0;
		for (int x = 0; x < 8; x++) {
			upperMenOnRowThree += board.board.Board[x][3] == 2 ? 1 : 0;
		}
		assertEquals(1, upperMenOnRowThree);
		assertFalse(board.currentMoveIsComp);
	}

	/** A tap on the centre of a cell, as the gesture detector sees it. */
	static void tap(GameSnapshot board, int cellX, int cellY) {
		int cell = GameState.CurrentSettings.CellSize;
		float x = GameState.CurrentSettings.BoardBorder + cellX * cell + cell / 2f;
		float y = GameState.CurrentSettings.BoardBorder + cellY * cell + cell / 2f;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}
}
