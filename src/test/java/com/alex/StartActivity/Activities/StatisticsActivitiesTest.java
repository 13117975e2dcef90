/*
 * Robolectric tests of the offline and online statistics screens. Each test saves statistics to
 * storage first, with the cached copies in `GameState` cleared so the screens must load them. It
 * then compares table cells with the saved numbers. The offline reset goes through a confirmation
 * dialog, and its two buttons are checked for keeping or clearing the counts.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Activity;
import android.widget.TextView;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.OnlineStatistics;
import com.alex.StartActivity.Logic.Statistics;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsActivitiesTest extends ScreenTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		GameState.GlobalSettings = null;
		GameState.Sound = null;
		// Both cached statistics are cleared, so a screen must load what the test saved.
		GameState.LocalStats = null;
		GameState.OnlineStats = null;
	}

	/**
	 * Reads a TextView's text from the given screen.
	 */
	static String cell(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void offlineTableShowsStoredResultsAndResetAsksFirst() {
		Statistics stored = new Statistics();
		// Each row holds three counts. As the table shows, index 0 is wins and index 2 is losses:
		// row 0 `{3,1,2}` shows wins 3 and losses 2, and row 8 feeds the blue cells.
		stored.Stats[0] = new int[] {3, 1, 2};
		stored.Stats[8] = new int[] {7, 0, 1};
		stored.Stats[9] = new int[] {5, 0, 4};
		Statistics.saveStatistics(RuntimeEnvironment.getApplication(), stored);

		StatisticsOfflineActivity screen = Robolectric.setupActivity(StatisticsOfflineActivity.class);
		assertEquals("3", cell(screen, R.id.table_cell_wins_1));
		assertEquals("2", cell(screen, R.id.table_cell_losses_1));
		assertEquals("7", cell(screen, R.id.table_cell_blue_wins));
		// Player 2's wins are player 1's losses.
		assertEquals("4", cell(screen, R.id.table_cell_player_2_wins));

		// Button 2 on the confirmation closes it and leaves the stored wins at 3.
		screen.Reset_Click(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_btn_2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(3, Statistics.loadStatistics(screen).Stats[0][0]);

		screen.Reset_Click(null);
		dialog = ShadowDialog.getLatestDialog();
		// Button 1 confirms: the table shows 0 and every stored count, including row 9's, is
		// zeroed.
		dialog.findViewById(R.id.dialog_btn_1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("0", cell(screen, R.id.table_cell_wins_1));
		assertEquals("0", cell(screen, R.id.table_cell_player_2_wins));
		Statistics reloaded = Statistics.loadStatistics(screen);
		assertEquals(0, reloaded.Stats[0][0]);
		assertEquals(0, reloaded.Stats[9][2]);
	}

	@Test
	public void onlineScreenShowsScoreEloAndBothRows() {
		OnlineStatistics stats = new OnlineStatistics();
		stats.Scores = 7;
		// Rating 1234.6 is shown rounded as "Elo: 1235". `Stats[1]` feeds the vs-random cells (4
		// wins, 2 losses), and `Stats[0][2]` is the losses vs friends.
		stats.setRating(1234.6F);
		stats.Stats[1] = new int[] {4, 1, 2};
		stats.Stats[0][2] = 3;
		OnlineStatistics.save(RuntimeEnvironment.getApplication(), stats);

		StatisticsOnlineActivity screen = Robolectric.setupActivity(StatisticsOnlineActivity.class);
		assertEquals("Score: 7", cell(screen, R.id.table_cell_score));
		assertEquals("Elo: 1235", cell(screen, R.id.table_cell_elo));
		assertEquals("4", cell(screen, R.id.table_cell_wins_vs_random));
		assertEquals("2", cell(screen, R.id.table_cell_losses_vs_random));
		assertEquals("3", cell(screen, R.id.table_cell_losses_vs_friends));
		screen.Exit_Click(null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void newPlayerStartsFromTheInitialRating() {
		// With nothing saved, the rating shows 1200 and the counts 0.
		StatisticsOnlineActivity screen = Robolectric.setupActivity(StatisticsOnlineActivity.class);
		assertEquals("Elo: 1200", cell(screen, R.id.table_cell_elo));
		assertEquals("0", cell(screen, R.id.table_cell_wins_vs_random));
	}
}
