/*
 * Drives one device's online lobby: signing in and out, statistics merged from the cloud, the room
 * and rules choosers, the achievements and leaderboard screens, and leaving a waiting room or
 * losing the network. Checks read which screen view is visible, what the dialog says, or which
 * Intent was started for a result.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Stats;
import com.google.android.gms.games.GamesClient;

/** The online lobby of one device. */
@RunWith(RobolectricTestRunner.class)
public class OnlineLobbyTest extends OnlineTestBase {

	/**
	 * True only when the view with id screen is VISIBLE; GONE and INVISIBLE both count as not
	 * shown.
	 */
	static boolean shown(End e, int screen) {
		return e.g().findViewById(screen).getVisibility() == View.VISIBLE;
	}

	@Test
	public void signingInMergesTheCloudStatisticsAndSigningOutLeavesTheSignInScreen() throws Exception {
		Stats saved = new Stats();
		saved.total = 9;
		saved.counts[1][0] = 3;
		End a = device();
		assertTrue(shown(a, R.id.screen_main));
		// A new device starts on the main screen, so it is signed out first and then signs in
		// again with the cloud statistics in place.
		click(a, R.id.button_sign_out);
		assertTrue(shown(a, R.id.screen_sign_in));
		inCloud(saved);
		click(a, R.id.button_sign_in);
		assertTrue(shown(a, R.id.screen_main));
		assertEquals(9, AppState.stats.total);
		a.g().Stats_Click(null);
		OnlineStats_Page page = Screens.open(a.g(), OnlineStats_Page.class);
		// The page shows the cloud total 9 as "Score: 9" and the 3 from counts[1][0] in the wins
		// cell.
		assertEquals("Score: 9", Screens.text(page, R.id.table_cell_score));
		assertEquals("3", Screens.text(page, R.id.table_cell_wins_vs_random));
	}

	@Test
	public void aPlayerSigningInOnAnotherDeviceHasACloudOfItsOwn() throws Exception {
		Stats saved = new Stats();
		saved.total = 9;
		device();
		// The cloud copy is placed after the first device signed in and before the second exists.
		// The second player still sees "Score: 0", so the first player's saved statistics do not
		// reach it.
		inCloud(saved);
		End b = device();
		b.g().Stats_Click(null);
		assertEquals("Score: 0", Screens.text(Screens.open(b.g(), OnlineStats_Page.class), R.id.table_cell_score));
	}

	@Test
	public void theRoomAndRulesChoosersSetWhatAQuickGameAsksFor() throws Exception {
		End a = device();
		a.g().SelectOnlineRooms_Click(null);
		// Screens.pick chooses an item in the chooser just opened; room 2 lands in winCount and
		// rules 1 in lossCount.
		Screens.pick(2);
		a.g().SelectOnlineGameRules_Click(null);
		Screens.pick(1);
		assertEquals(2, AppState.settings.winCount);
		assertEquals(1, AppState.settings.lossCount);
		String[] rooms = a.g().getResources().getStringArray(R.array.online_rooms);
		// The room button's text ends with the chosen room's name from R.array.online_rooms.
		assertTrue(((Button) a.g().findViewById(R.id.button_select_room)).getText().toString().endsWith(rooms[2]));
		click(a, R.id.button_start);
		// With these two picks, the quick game asks for the rules value 12 | 128, that is 140.
		assertEquals(12 | 128, a.g().gameRules);
	}

	@Test
	public void achievementsAndLeaderboardOpenTheirScreens() throws Exception {
		End a = device();
		a.g().Achievments_Click(null);
		assertEquals(GamesClient.ACTION_ACHIEVEMENTS, shadowOf(a.g()).getNextStartedActivityForResult().intent.getAction());
		a.g().Leaderboard_Click(null);
		Intent board = shadowOf(a.g()).getNextStartedActivityForResult().intent;
		assertEquals(GamesClient.ACTION_LEADERBOARD, board.getAction());
		// The leaderboard Intent names the board by the leaderboard_score_id string.
		assertEquals(a.g().getString(R.string.leaderboard_score_id), board.getStringExtra("leaderboard_id"));
	}

	@Test
	public void aWaitingRoomLeftReturnsToTheMenu() throws Exception {
		End a = device();
		click(a, R.id.button_start);
		assertTrue(shown(a, R.id.screen_wait));
		// Cancelling the waiting room clears roomId and returns to the main screen. The second
		// room, closed with result code 10005, also returns to the main screen.
		answer(a, GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_CANCELED, null);
		assertNull(a.g().roomId);
		assertTrue(shown(a, R.id.screen_main));
		click(a, R.id.button_start);
		answer(a, GamesClient.ACTION_WAITING_ROOM, 10005, null);
		assertTrue(shown(a, R.id.screen_main));
	}

	@Test
	public void aRoomLostWithTheNetworkShowsTheWarning() throws Exception {
		End a = device();
		click(a, R.id.button_start);
		// the network goes, and the games client's connection with it
		shadowOf((ConnectivityManager) a.g().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		client(a).disconnect();
		// run is called so the lost connection is handled before the checks.
		run();
		assertNull(a.g().roomId);
		assertTrue(shown(a, R.id.screen_sign_in));
		// The end is left on the sign-in screen, with no room and the network warning in its
		// dialog.
		assertEquals(a.g().getString(R.string.network_unavialable), text(a, R.id.dialog_text));
	}
}
