/*
 * Checks how games end by driving GameActivity through GameTestBase. Each test starts a game from
 * the pre-game menu, lays out a small position with put, taps moves, and lets settle run the
 * queued game tasks until the board is still. It then reads the result dialog, the statistics in
 * AppState.sdStats, the sound players and the drawn status texts. boot renews the settings and
 * statistics before each test, so the values set inside a test affect only that test.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.alex.StartActivity.board.SoundManager;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameSave;
import com.alex.StartActivity.checkers.RepeatingTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** How games end: result dialog, statistics, giveaway, draw countdown, survival, computer series. */
@RunWith(RobolectricTestRunner.class)
public class GameEndTest extends GameTestBase {
	/**
	 * Reads the private MediaPlayer field of the current SoundManager through reflection, using
	 * the given field name, and reports whether it is playing. boot sets AppState.sound to null,
	 * so this is only called after a game has run.
	 */
	static boolean playing(String sound) throws Exception {
		java.lang.reflect.Field f = SoundManager.class.getDeclaredField(sound);
		f.setAccessible(true);
		return ((MediaPlayer) f.get(AppState.sound)).isPlaying();
	}

	@Test
	public void winShowsResultCountsItAndOkLeadsToThePreGameMenu() throws Exception {
		AppState.settings.tutorialDone = true;
		GameActivity g = start(0, 1, 0);
		settle(g);
		// A top man at (3,4) and a bottom man at (2,5) are diagonal neighbours, so the bottom man
		// can jump to (4,3).
		put(g, "", "", "", "", "   x", "  o");
		g.onBackPressed();
		// Saving here puts a game on file, which the check after the win expects to be gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ingame_btn_savegame).performClick();
		// The jump from (2,5) over (3,4) to (4,3) takes the top side's only piece.
		tap(g, 2, 5);
		tap(g, 4, 3);
		settle(g);
		assertEquals("You win!", dialogText(R.id.dialog_text));
		// a finished game is no longer offered by Continue
		assertNull(GameSave.load(g));
		assertTrue(playing("winSound"));
		// the result effects: particles rising over the board
		assertTrue(g.board.particlesOn && g.board.winParticles);
		// The win is counted in row 2, column 0 of the statistics, and the statistics page shows
		// it in its wins cell.
		assertEquals(1, AppState.sdStats.stats[2][0]);
		StatisticsPage stats = Robolectric.setupActivity(StatisticsPage.class);
		assertEquals("1", ((TextView) stats.findViewById(R.id.table_cell_wins_3)).getText().toString());
		// OK on the result dialog starts the pre-game menu and finishes the game screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_2).performClick();
		Intent next = shadowOf(g).getNextStartedActivity();
		assertEquals(PreGameMenu_Page.class.getName(), next.getComponent().getClassName());
		assertTrue(g.isFinishing());
	}

	@Test
	public void giveawayIsWonByLosingEveryPiece() throws Exception {
		GameActivity g = start(4, 1, 0);
		settle(g);
		// The bottom man moves from (1,6) to (2,5), next to the top man at (3,4), which can then
		// take it. That leaves the bottom side without pieces, which wins under these rules.
		put(g, "", "", "", "", "   x", "", " o");
		tap(g, 1, 6);
		tap(g, 2, 5);
		settle(g);
		assertEquals("You win!", dialogText(R.id.dialog_text));
		assertEquals(1, AppState.sdStats.stats[2][0]);
		// The same statistics cell as an ordinary win is counted, but the finish sound plays
		// instead of the win sound.
		assertTrue(playing("finishSound"));
	}

	@Test
	public void drawCountdownEndsKingAgainstKingInAStandoff() throws Exception {
		GameActivity g = start(0, 1, 0);
		settle(g);
		// Only a top king at (7,2) and a bottom king at (1,6) are left.
		put(g, "", "", "       X", "", "", "", " O");
		// With the countdown at 2, the human's move brings it to 1, which is checked before
		// settle. The computer's reply then ends the game as a standoff, counted in row 2, column
		// 1.
		AppState.renderer.movesToStandoff = 2;
		tap(g, 1, 6);
		tap(g, 2, 5);
		assertEquals(1, AppState.renderer.movesToStandoff);
		assertTrue(texts(g.statusView).contains("Moves to standoff: 1"));
		settle(g);
		assertEquals("Standoff! Nobody wins.", dialogText(R.id.dialog_text));
		assertEquals(1, AppState.sdStats.stats[2][1]);
	}

	@Test
	public void survivalAddsPiecesWhenTheCountersRunOut() {
		GameActivity g = start(8, 1, 0);
		settle(g);
		put(g, " x", "", "", "", "", "", "", "o");
		// Low counters make both run out within the two bottom moves below, so pieces are added
		// for both sides.
		AppState.renderer.movesToInvaders = 1;
		AppState.renderer.movesToHelp = 2;
		tap(g, 0, 7);
		tap(g, 1, 6);
		settle(g);
		tap(g, 1, 6);
		tap(g, 2, 5);
		settle(g);
		String position = rows(g);
		// Each count is the length lost when every lowercase letter is removed: two top men and
		// two bottom men, with kings not counted.
		assertEquals(2, position.length() - position.replace("x", "").length());
		assertEquals(2, position.length() - position.replace("o", "").length());
		// both refilled: 9 moves to the invaders, 12 to the help, and no undo in survival
		assertTrue(texts(g.statusView).contains("Moves to invaders: 8    |Moves to help: 12    |"));
		assertFalse(g.canUndo());
	}

	@Test
	public void computersPlayASeries() throws Exception {
		AppState.settings.colorScheme = 2;
		GameActivity g = start(3, 1, 0);
		// The first game's ticker is kept to check that it stops once the series replaces that
		// board.
		RepeatingTimer firstTicker = g.board.ticker;
		// computer 1 (bottom, moving first) takes the last man, then loses its own
		put(g, "", "", "", "", "   x", "  o");
		// Settling stops as soon as gameCounter reaches 2, so the second position goes into the
		// next game.
		settle(g, () -> g.gameCounter == 2);
		// the first game's board stops ticking when the next one replaces it
		assertNull(BluetoothTestBase.field(firstTicker, "timer"));
		put(g, "", "", "", "  x", "", "o");
		settle(g);
		assertEquals("Computer 2 wins. 1/0/2", dialogText(R.id.dialog_text));
		// Games between computers leave row 2, columns 0 and 2 of the statistics at zero.
		assertEquals(0, AppState.sdStats.stats[2][0] + AppState.sdStats.stats[2][2]);
		// in giveaway taking the last man loses
		AppState.settings.colorScheme = 1;
		GameActivity giveaway = start(7, 1, 0);
		put(giveaway, "", "", "", "", "   x", "  o");
		settle(giveaway);
		assertEquals("Computer 2 wins.", dialogText(R.id.dialog_text));
		// the screen's timers end with it
		controller.pause().stop().destroy();
		for (RepeatingTimer t : new RepeatingTimer[] { giveaway.board.ticker, giveaway.updateTimer, giveaway.blinkTimer })
			assertNull(BluetoothTestBase.field(t, "timer"));
	}
}
