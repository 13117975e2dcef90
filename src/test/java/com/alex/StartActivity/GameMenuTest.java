/*
 * Exercises the in-game menu opened with back, saving through it and resuming with Continue from
 * the main menu, and where the status panel, board and banner sit in portrait and landscape. Games
 * are started and driven with GameTestBase's start, tap and settle. Settings are changed and saved
 * after the game is saved, so the resumed game must take its own values from the save rather than
 * from the current settings.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.checkers.Settings;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The in-game menu, saving and continuing, and the layout in both orientations. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest extends GameTestBase {
	/**
	 * Back opens the in-game menu, and the newest dialog is that menu.
	 */
	static Dialog menu(GameActivity g) {
		g.onBackPressed();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backMenuSavesAndContinueResumesTheSameGame() {
		// These settings, and the standoff counter set later, are fixed before saving and
		// overwritten after it, so the resumed game must restore them from the save.
		AppState.settings.minDepth = 3;
		AppState.settings.timeLimit = 5;
		GameActivity g = start(8, 1, 0);
		settle(g);
		tap(g, 2, 5);
		tap(g, 3, 4);
		settle(g);
		AppState.renderer.movesToStandoff = 20;
		Dialog menu = menu(g);
		// In this game against the computer, the chat, standoff request and last-move buttons are
		// hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.dialog_ingame_btn_chatmode).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.dialog_ingame_btn_requeststandoff).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.dialog_ingame_btn_show_last_move).getVisibility());
		menu.findViewById(R.id.dialog_ingame_btn_resume).performClick();
		assertFalse(menu.isShowing());
		// Each menu call presses back again and returns a fresh dialog.
		menu(g).findViewById(R.id.dialog_ingame_btn_savegame).performClick();
		// The position is recorded right after saving, to compare with the resumed board.
		String position = rows(g);
		menu(g).findViewById(R.id.dialog_ingame_btn_endgame).performClick();
		assertEquals(PreGameMenu_Page.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		// other choices made since must not leak into the resumed game
		AppState.settings.minDepth = 0;
		AppState.settings.lastLevel = 1;
		AppState.settings.timeLimit = 0;
		// Writing the settings makes the changed values the ones on file, not only the ones in
		// memory.
		Settings.save(g, AppState.settings);

		MainMenuPage main = Robolectric.setupActivity(MainMenuPage.class);
		// The saved game makes Continue visible in the main menu.
		assertEquals(View.VISIBLE, main.findViewById(R.id.load_game).getVisibility());
		main.ContinueGame_Click(null);
		GameActivity resumed = open(shadowOf(main).getNextStartedActivity());
		settle(resumed);
		assertEquals(position, rows(resumed));
		assertEquals(2, resumed.board.history.size());
		assertEquals(3, AppState.settings.minDepth);
		assertEquals(8, AppState.settings.lastLevel);
		assertEquals(5, AppState.settings.timeLimit);
		// After one move pair in survival, the counters stand one below their full values of 9 and
		// 12.
		assertEquals(8, AppState.renderer.movesToInvaders);
		assertEquals(11, AppState.renderer.movesToHelp);
		assertEquals(20, AppState.renderer.movesToStandoff);
		// the human is to move
		assertFalse(resumed.board.topToMove);
		// Takes the first listed move for the bottom side, so the test does not depend on which
		// moves the position allows.
		Move move = (Move) AppState.moveGenerator.listMoves(resumed.board.board, false).get(0);
		tap(resumed, move.fromX, move.fromY);
		tap(resumed, move.toX, move.toY);
		settle(resumed);
		// More than three history entries with the bottom side to move show that the computer
		// answered the resumed human move.
		assertTrue(resumed.board.history.size() > 3 && !resumed.board.topToMove);
	}

	@Test
	public void continueOfAGameSavedWhileTheComputerIsToMoveLetsItMove() {
		GameActivity g = start(0, 1, 0);
		settle(g);
		tap(g, 2, 5);
		tap(g, 3, 4);
		// saved while the man slides and the computer's move waits
		menu(g).findViewById(R.id.dialog_ingame_btn_savegame).performClick();
		menu(g).findViewById(R.id.dialog_ingame_btn_endgame).performClick();
		// Drops the queued computer task, so only the resumed game can make the computer move. A
		// history of 2 after settle means it did.
		tasks.clear();
		MainMenuPage main = Robolectric.setupActivity(MainMenuPage.class);
		main.ContinueGame_Click(null);
		GameActivity resumed = open(shadowOf(main).getNextStartedActivity());
		settle(resumed);
		assertEquals(2, resumed.board.history.size());
		assertFalse(resumed.board.topToMove);
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void statusPanelAndBannerInPortraitAndLandscape() {
		GameActivity g = start(0, 1, 0);
		settle(g);
		ViewGroup root = g.rootLayout;
		assertEquals(g.statusView, root.getChildAt(0));
		assertEquals(g.board, root.getChildAt(1));
		assertTrue(root.getChildAt(2) instanceof AdView);
		assertNull(g.sidePanel);
		assertTrue(texts(g.statusView).startsWith(" x 0    | x 0    |Move: |"));

		// Adding +land and sending the configuration change rebuilds the layout. The test keeps
		// using g, so its fields must point at the landscape views.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		root = g.rootLayout;
		assertTrue(root.getChildAt(0) instanceof AdView);
		ViewGroup row = (ViewGroup) root.getChildAt(1);
		assertEquals(g.sidePanel, row.getChildAt(0));
		assertEquals(g.board, row.getChildAt(1));
		assertEquals(g.statusView, row.getChildAt(2));
		tap(g, 2, 5);
		tap(g, 3, 4);
		settle(g);
		assertEquals(2, g.board.history.size());
		// In landscape, the side panel holds the texts that the status view held in portrait.
		assertEquals(" x 0    | x 0    |Move: |", texts(g.sidePanel));
	}
}
