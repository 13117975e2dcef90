/*
 * Robolectric tests of the online lobby covering sign-in, the room and rules choosers, the elite
 * league offer, and how statistics stored in the cloud are merged. Each test opens one lobby
 * through the Online helper, and Online.closeAll ends it afterwards. The choose helper picks a row
 * in the room or rules list. The otherDevice and stats helpers set up cloud saves from another
 * client so that a conflict can be forced.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.alex.StartActivity.Activities.Online.Device;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.OnlineStatistics;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ScreenTest;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.games.GamesClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineLobbyTest extends ScreenTest {
	final Context context = RuntimeEnvironment.getApplication();

	@After
	public void close() {
		Online.closeAll();
	}

	@Test
	public void autoGotoOnlineOpensTheLobbyFromTheMainMenu() {
		// Every media file reports a duration of 100 ms so that the menu's sounds can be created.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Settings settings = new Settings();
		settings.AutoGotoOnline = true;
		Settings.saveSettings(context, settings);
		// GlobalSettings is cleared so that the main menu reads the settings just saved, with
		// AutoGotoOnline set, instead of earlier ones.
		GameState.GlobalSettings = null;
		GameState.IsMultiplayer = false;
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(100, GameState.GlobalSettings.GameType);
		assertTrue(GameState.IsMultiplayer);
		ActivityController<GameActivity> lobby = Robolectric.buildActivity(GameActivity.class, started).setup();
		Online.idle();
		assertTrue(lobby.get().findViewById(R.id.screen_main).isShown());
		lobby.pause().stop().destroy();
	}

	@Test
	public void signOutAndInAgain() {
		Device lobby = Online.open();
		lobby.click(R.id.button_sign_out);
		assertTrue(lobby.shows(R.id.screen_sign_in));
		assertFalse(lobby.cloudDataLoaded);
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// The connected NetworkInfo is kept so that it can be restored after the failed sign-in.
		shadowOf(network).setActiveNetworkInfo(null);
		lobby.click(R.id.button_sign_in);
		assertEquals(lobby.getString(R.string.network_unavialable), lobby.dialogText());
		assertTrue(lobby.shows(R.id.screen_sign_in));
		shadowOf(network).setActiveNetworkInfo(connected);
		lobby.click(R.id.button_sign_in);
		assertTrue(lobby.shows(R.id.screen_main));
		assertTrue(lobby.cloudDataLoaded);
	}

	void choose(Device lobby, boolean room, int row) {
		lobby.run(() -> {
			if (room) {
				lobby.SelectOnlineRooms_Click(null);
			} else {
				lobby.SelectOnlineGameRules_Click(null);
			}
			AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
			// The list must offer one row per entry in the matching string array before the row is
			// clicked.
			assertEquals(lobby.getResources().getStringArray(room ? R.array.online_rooms : R.array.online_gamerules).length,
					list.getListView().getCount());
			shadowOf(list).clickOnItem(row);
		});
	}

	@Test
	public void roomAndRulesChoosersSetTheVariantAndTheTimers() {
		Device lobby = Online.open();
		choose(lobby, true, 3);
		choose(lobby, false, 1);
		assertEquals(lobby.getString(R.string.online_room) + "Survival",
				((Button) lobby.findViewById(R.id.button_select_room)).getText().toString());
		assertEquals(3, Settings.loadSettings(context).OnlineRoomNumber);
		assertEquals(1, Settings.loadSettings(context).OnlineGameRulesNumber);
		lobby.click(R.id.button_start);
		// Survival with the second rules is auto-matched only with the same, and plays untimed.
		assertEquals(37 | 128, lobby.roomVariant);
		assertFalse(lobby.isTimedGame());
		lobby.answer(GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_CANCELED, null);
		assertTrue(lobby.shows(R.id.screen_main));
		choose(lobby, true, 1);
		lobby.click(R.id.button_start);
		// Room 1 is timed: 300 seconds for the side on move and 302 for the side waiting.
		assertEquals(300, lobby.invaderTime);
		assertEquals(302, lobby.helpTime);
		// The player left the room from the waiting room.
		lobby.answer(GamesClient.ACTION_WAITING_ROOM, 10005, null);
		assertNull(lobby.roomId);
		assertTrue(lobby.shows(R.id.screen_main));
	}

	@Test
	public void eliteLeagueIsOfferedOnceAndAsksForPoints() {
		Device lobby = Online.open();
		// A score of 25 brings the elite league offer when Start is pressed, and the
		// OfferEliteLeague setting is then saved as true.
		lobby.run(() -> GameState.OnlineStats.Scores = 25);
		lobby.click(R.id.button_start);
		assertEquals(lobby.getString(R.string.offer_elite_league), lobby.dialogText());
		assertTrue(Settings.loadSettings(context).OfferEliteLeague);
		lobby.clickDialog(R.id.dialog_btn_1);
		assertEquals(4, lobby.state().settings.OnlineRoomNumber);
		// Accepting moves the player to room 4, with eliteRate 2 and 30/32-second timers.
		assertEquals(2, lobby.eliteRate);
		assertEquals(30, lobby.invaderTime);
		assertEquals(32, lobby.helpTime);
		lobby.answer(GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_CANCELED, null);
		// With a score of 19, below the 20 the room needs, Start shows a refusal and starts no
		// waiting room.
		lobby.run(() -> GameState.OnlineStats.Scores = 19);
		lobby.click(R.id.button_start);
		assertEquals("You need a score of at least 20 to play in this room.", lobby.dialogText());
		assertNull(shadowOf(lobby).getNextStartedActivityForResult());
	}

	/** A cloud client of the same player on another device, which has loaded what the cloud holds. */
	static com.google.android.gms.appstate.AppStateClient otherDevice(List<byte[]> loaded) {
		com.google.android.gms.appstate.AppStateClient client = new com.google.android.gms.appstate.AppStateClient(hint -> {
		});
		client.connect();
		Online.idle();
		client.loadState(new OnStateLoadedListener() {
			@Override
			public void onStateLoaded(int statusCode, int stateKey, byte[] data) {
				loaded.add(data);
			}

			@Override
			public void onStateConflict(int stateKey, String version, byte[] localData, byte[] serverData) {
				// A conflict is always settled in favour of the server's data, so the data loaded
				// afterwards is what the cloud holds.
				client.resolveState(this, stateKey, version, serverData);
			}
		}, 0);
		Online.idle();
		return client;
	}

	static byte[] stats(int wins, int scores) {
		OnlineStatistics stats = new OnlineStatistics();
		// reset runs before the two values are set, so all other counts start from their reset
		// state.
		stats.reset();
		stats.Stats[1][0] = wins;
		stats.Scores = scores;
		return OnlineStatistics.toBytes(stats);
	}

	@Test
	public void cloudStatisticsWithMoreGamesWinAConflict() {
		List<byte[]> loaded = new ArrayList<>();
		Device lobby = Online.open();
		lobby.click(R.id.button_sign_out);
		com.google.android.gms.appstate.AppStateClient one = otherDevice(loaded);
		com.google.android.gms.appstate.AppStateClient two = otherDevice(loaded);
		two.updateState(0, stats(3, 4));
		// This one saves over data it has not seen: the cloud keeps it back as a conflict.
		one.updateState(0, stats(5, 7));
		lobby.click(R.id.button_sign_in);
		// The lobby ends with the 5 wins and score 7 of the side that counted more games.
		assertEquals(5, lobby.state().stats.Stats[1][0]);
		assertEquals(7, lobby.state().stats.Scores);
		// A fresh client loads 5 wins, which shows the lobby wrote the merged statistics back to
		// the cloud.
		otherDevice(loaded);
		assertEquals(5, OnlineStatistics.fromBytes(loaded.get(loaded.size() - 1)).Stats[1][0]);
		lobby.run(() -> lobby.Stats_Click(null));
		assertEquals(StatisticsOnlineActivity.class.getName(),
				shadowOf(lobby).getNextStartedActivity().getComponent().getClassName());
	}
}
