/*
 * Robolectric tests that play online games between two simulated devices from the Online helper
 * and check each side's board, dialogs, stats and timers. Most tests start from Online.ratedGame,
 * which yields the first mover and then its opponent. The others open the lobbies themselves and
 * either press Start on both or invite one from the other, then wait with
 * Online.waitingRoomsClose. Actions go through Device methods (tap, menu, clickDialog, run), and
 * Online.idle or Online.settle lets messages cross before the checks. Online.closeAll after each
 * test ends the devices, so no game carries into the next.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alex.StartActivity.Activities.Online.Device;
import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Move;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMoveMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPPlayerInfoMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPTextMessage;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ScreenTest;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest extends ScreenTest {
	@After
	public void close() {
		Online.closeAll();
	}

	@Test
	public void quickGameMeetsAndTheWinnerTakesTheStakes() {
		// The first element is the side that moves first and the second is its opponent, as the
		// boards checked later show.
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		// The earlier request hosts: it drew who moves first and sent its rules.
		Device host = Online.devices.get(0), guest = Online.devices.get(1);
		assertTrue(host.isInviter);
		assertFalse(guest.isInviter);
		assertEquals(GameRulesSet.getPreset(1).BoardSize, guest.state().rules.BoardSize);
		// Exactly one side moves first: the two firstMove values are 0 and 1 in some order.
		assertEquals(1, f.state().firstMove + o.state().firstMove);
		// Rated room, Russian rules: a point at stake, and the rating booked as lost until the end.
		for (Device device : game) {
			// 1184 is 16 below the 1200 that the friendly and standoff tests keep, so a loss is
			// already booked here.
			assertEquals(-1, device.state().stats.Scores);
			assertEquals(1184, device.state().stats.getRating(), 0.01);
			// Nine wins before the game make this win the tenth, which the ach_10wins check below
			// depends on.
			device.run(() -> GameState.OnlineStats.Stats[1][0] = 9);
		}
		// The opponent's name starts with "Player", so only the first six letters are compared.
		assertEquals("Player", f.state().config.OpponentInfo.InfoMap.get("name").toString().substring(0, 6));

		Online.winningGame(f, o);
		// F's man took O's last one, and O saw the moves turned round.
		assertEquals(3, f.gameView.board.Board[1][2]);
		assertEquals(2, o.gameView.board.Board[6][5]);
		assertEquals(1, f.state().stats.Scores);
		// The win turns F's booked loss into a gain: 1200 + 16 = 1216.
		assertEquals(1216, f.state().stats.getRating(), 0.01);
		assertEquals(10, f.state().stats.Stats[1][0]);
		assertEquals(-1, o.state().stats.Scores);
		// O's rating stays at the 1184 booked at the start, so nothing more is taken at the end.
		assertEquals(1184, o.state().stats.getRating(), 0.01);
		assertEquals(1, o.state().stats.Stats[1][2]);
		assertEquals(o.getString(R.string.win_opponent) + o.getString(R.string.unlocked), o.dialogText());
		f.run(() -> f.Achievments_Click(null));
		Intent shown = shadowOf(f).getNextStartedActivityForResult().intent;
		assertTrue(shown.getStringArrayListExtra("achievements").contains(f.getString(R.string.ach_10wins)));
		f.run(() -> f.Leaderboard_Click(null));
		// The plain leaderboard gets the score of 1, and the Elo leaderboard below gets the rating
		// as a whole number.
		assertEquals(1, shadowOf(f).getNextStartedActivityForResult().intent.getLongExtra("score", 0));
		f.run(() -> f.LeaderboardELO_Click(null));
		assertEquals(1216, shadowOf(f).getNextStartedActivityForResult().intent.getLongExtra("score", 0));
	}

	@Test
	public void survivalRoomWithInternationalRulesCountsTheHelpOnBothSides() {
		Device a = Online.open();
		Device b = Online.open();
		// Both devices choose room 3 and rules 1 before Start, so auto-matching pairs them in the
		// same room.
		for (Device device : Online.devices) {
			device.run(() -> {
				GameState.GlobalSettings.OnlineRoomNumber = 3;
				GameState.GlobalSettings.OnlineGameRulesNumber = 1;
			});
			device.click(R.id.button_start);
		}
		Online.waitingRoomsClose(a, b);
		// Whichever device has firstMove 0 moves first. The other device is its opponent.
		Device f = a.state().firstMove == 0 ? a : b, o = f == a ? b : a;
		assertEquals(102, o.state().settings.GameType);
		assertEquals(10, o.gameView.board.SizeX);
		assertFalse(o.isTimedGame());
		int help = f.state().config.MovesToHelp;
		// F moves (1,6) to (0,5) and O answers with the same cells on its own view, because each
		// side sees the board from its own end.
		f.tap(1, 6);
		f.tap(0, 5);
		o.tap(1, 6);
		o.tap(0, 5);
		// The first mover counts the help down after each answer and tells the other side.
		assertEquals(help - 1, f.state().config.MovesToHelp);
		assertEquals(help - 1, o.state().config.MovesToHelp);
	}

	/** A invites B through the select-players screen. */
	static void invite(Device a, Device b) {
		a.click(R.id.button_invite_players);
		ArrayList<String> players = new ArrayList<>(Collections.singletonList(b.playerId()));
		a.answer(GamesClient.ACTION_SELECT_PLAYERS, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", players));
		Online.idle();
	}

	@Test
	public void invitationPopupStartsAFriendlyGameOnTheInvitersTerms() {
		Device a = Online.open();
		// These settings are made on A before B opens, so the rules and first move come from the
		// inviter alone.
		a.run(() -> {
			GameState.GlobalSettings.GameRules = 2;
			GameState.GlobalSettings.FirstMove = 1;
		});
		Device b = Online.open();
		invite(a, b);
		assertTrue(b.shows(R.id.invitation_popup));
		String text = ((TextView) b.findViewById(R.id.incoming_invitation_text)).getText().toString();
		assertTrue(text.startsWith("Player") && text.endsWith(b.getString(R.string.is_inviting_you)));
		// Stats are reset on both devices just before accepting, so the 0 score and 1200 rating
		// checked below start from a known point.
		for (Device device : Online.devices) {
			device.run(() -> GameState.OnlineStats.reset());
		}
		b.click(R.id.button_accept_popup_invitation);
		Online.waitingRoomsClose(a, b);
		// International rules on 10x10, and the inviter let the invited player move first.
		assertEquals(10, b.gameView.board.SizeX);
		// FirstMove 1 on the inviter gives A firstMove 1 and B firstMove 0.
		assertEquals(1, a.state().firstMove);
		assertEquals(0, b.state().firstMove);
		// A friendly game stakes nothing.
		assertEquals(0, b.state().stats.Scores);
		assertEquals(1200, a.state().stats.getRating(), 0.01);
	}

	@Test
	public void inboxHandsBackTheInvitationToJoin() {
		Device a = Online.open();
		Device b = Online.open();
		b.click(R.id.button_see_invitations);
		// Cancelling the inbox with no invitation leaves B on the main screen.
		b.answer(GamesClient.ACTION_INVITATIONS, Activity.RESULT_CANCELED, null);
		Online.idle();
		assertTrue(b.shows(R.id.screen_main));
		invite(a, b);
		b.click(R.id.button_see_invitations);
		// The invitation handed back carries B's own incoming invitation id and A as the inviting
		// participant.
		Invitation invitation = new Invitation(b.incomingInvitationId, new Participant("p1", a.playerId(), "A", 2));
		b.answer(GamesClient.ACTION_INVITATIONS, Activity.RESULT_OK, new Intent().putExtra("invitation", invitation));
		Online.waitingRoomsClose(a, b);
		assertTrue(a.isInviter);
		assertEquals(b.roomId, a.roomId);
		assertTrue(b.resultPending);
	}

	@Test
	public void refusedRoomWithoutNetworkSaysSoAndReturnsToTheLobby() {
		Device a = Online.open();
		Device b = Online.open();
		invite(a, b);
		// The inviter leaves its waiting room: the invitation is gone.
		a.answer(GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_CANCELED, null);
		Online.idle();
		assertTrue(a.shows(R.id.screen_main));
		ConnectivityManager network = (ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, accepting shows the unavailable dialog and B stays on the main
		// screen.
		shadowOf(network).setActiveNetworkInfo(null);
		b.click(R.id.button_accept_popup_invitation);
		assertEquals(b.getString(R.string.network_unavialable), b.dialogText());
		assertTrue(b.shows(R.id.screen_main));
	}

	@Test
	public void stopTimerAndStandoffRequests() {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		f.menu(R.id.dialog_ingame_btn_requests_stoptimer);
		assertEquals(o.getString(R.string.opponent_request_stoptimer), o.dialogText());
		// The first dialog button accepts the request, and both sides stop their timers: F's
		// invader timer and O's help timer become null.
		o.clickDialog(R.id.dialog_btn_1);
		assertTrue(f.timerStopped && o.timerStopped);
		assertNull(f.invaderTimer);
		assertNull(o.helpTimer);
		f.menu(R.id.dialog_ingame_btn_requeststandoff);
		assertEquals(o.getString(R.string.opponent_request_standoff), o.dialogText());
		o.clickDialog(R.id.dialog_btn_1);
		for (Device device : game) {
			assertEquals(device.getString(R.string.standoff), device.dialogText());
			// The point staked comes back; between equal ratings a standoff changes none.
			assertEquals(0, device.state().stats.Scores);
			assertEquals(1200, device.state().stats.getRating(), 0.01);
			// Column 1 is where each side's standoff count rises.
			assertEquals(1, device.state().stats.Stats[1][1]);
		}
	}

	@Test
	public void surrenderThenTheOpponentLeavesTheResult() {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		o.menu(R.id.dialog_ingame_btn_endgame);
		assertEquals(o.getString(R.string.win_opponent), o.dialogText());
		// The player who surrenders reads the opponent's win, and the other reads that it won by
		// the opponent's surrender.
		assertEquals(f.getString(R.string.win_human_by_opsorrender), f.dialogText());
		assertEquals(1, f.state().stats.Scores);
		assertEquals(-1, o.state().stats.Scores);
		// OK leaves the room for the lobby; the winner who asks for another game hears of it.
		o.clickDialog(R.id.dialog_btn_2);
		assertEquals(GameActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
		f.clickDialog(R.id.dialog_btn_1);
		assertEquals(f.getString(R.string.bluetooth_opponentexit), f.dialogText());
	}

	@Test
	public void leavingTheGameIsGivingUp() {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		// Pausing and stopping the screen outside a call counts as giving up: O finishes with a
		// loss and F is shown a win.
		o.run(() -> o.controller.pause().stop());
		Online.settle();
		assertTrue(o.isFinishing());
		assertEquals(1, o.state().stats.Stats[1][2]);
		assertEquals(f.getString(R.string.win_human_by_opsorrender), f.dialogText());
		assertEquals(1, f.state().stats.Stats[1][0]);
	}

	@Test
	public void incomingCallDoesNotEndTheGame() {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		// The phone rings on O's device: the system tells the receiver of the manifest.
		Application app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The ringing state is set before the broadcast so that the receiver reads it when the
		// broadcast arrives.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		o.run(() -> {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			Online.idle();
		});
		assertTrue(o.state().config.IsIncomingCall);
		// A second broadcast keeps the one listener registered instead of adding another.
		PhoneStateListener listener = phone.getListener();
		o.run(() -> {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
			Online.idle();
		});
		assertSame(listener, phone.getListener());
		// Stopping while the call flag is set leaves the result pending on both sides instead of
		// scoring it.
		o.run(() -> o.controller.pause().stop());
		Online.settle();
		// Not a surrender: nobody has lost, and the screen waits to come back.
		assertTrue(o.stoppedByIncomingCall);
		assertFalse(o.isFinishing());
		assertTrue(f.resultPending && o.resultPending);
		assertEquals(0, o.state().stats.Stats[1][2]);
		// Coming back clears stoppedByIncomingCall, and the idle call state then clears
		// IsIncomingCall.
		o.run(() -> o.controller.start().resume());
		assertFalse(o.stoppedByIncomingCall);
		o.run(() -> phone.setCallState(TelephonyManager.CALL_STATE_IDLE));
		assertFalse(o.state().config.IsIncomingCall);
	}

	@Test
	public void chatAndOpponentProfile() {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		f.touchPanel(true);
		((EditText) f.dialog().findViewById(R.id.dialog_edit)).setText("Good luck");
		// The receiver shows the message in quotes.
		f.clickDialog(R.id.dialog_btn_send);
		assertEquals("\"Good luck\"", o.dialogText(R.id.dialog_msg));
		// Once O switches chat mode from the menu, F's next message is refused with the
		// chat-disabled text.
		o.menu(R.id.dialog_ingame_btn_chatmode);
		f.touchPanel(true);
		((EditText) f.dialog().findViewById(R.id.dialog_edit)).setText("Hello?");
		f.clickDialog(R.id.dialog_btn_send);
		assertEquals(f.getString(R.string.chat_disabled), f.dialogText(R.id.dialog_msg));

		Map info = f.state().config.OpponentInfo.InfoMap;
		info.put("score", "7");
		info.put("win_number", "5");
		info.put("standoff_number", "2");
		info.put("lose_number", "3");
		// A rating of 1234.5 is shown as 1235 in the profile text.
		f.opponentRating = 1234.5f;
		// With false, touchPanel opens the opponent's profile, where true opened the chat box.
		f.touchPanel(false);
		assertEquals("Name:      " + info.get("name") + "\nScore:     7\nElo:       1235\nWins:      5\nStandoffs: 2"
				+ "\nLosses:    3\nWin rate:  60%", f.dialogText());
		assertEquals(View.VISIBLE, f.dialog().findViewById(R.id.dialog_image_flag).getVisibility());
		f.clickDialog(R.id.dialog_image_flag);
		List<String> flags = Arrays.asList(f.getResources().getStringArray(R.array.array_flags));
		// The expected title is the country name at the same index that the opponent's flag code
		// has in the flags array.
		String country = f.getResources().getStringArray(R.array.array_country_names)[flags.indexOf(info.get("flag"))];
		assertEquals(country, f.dialogText(R.id.dialog_title));
		f.touchPanel(false);
		f.clickDialog(R.id.dialog_image);
		assertEquals(info.get("name"), f.dialogText(R.id.dialog_title));
	}

	@Test
	public void floodOfMessagesIsCheating() {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		o.run(() -> {
			// Five text messages sent at once are flagged as cheating on F's side. Closing that
			// dialog books a win for F.
			for (int i = 0; i < 5; i++) {
				GameState.Messenger.sendMessage(new MPTextMessage("Hi"));
			}
		});
		Online.settle();
		assertEquals(f.getString(R.string.cheating_detected), f.dialogText());
		f.clickDialog(R.id.dialog_btn_1);
		assertEquals(1, f.state().stats.Stats[1][0]);
	}

	@Test
	public void aMessageHoldingAClassOfAnotherPackageIsDropped() {
		LinkedHashMap info = new LinkedHashMap();
		info.put("name", "Opponent");
		MPPlayerInfoMessage plain = (MPPlayerInfoMessage) MPMessage.deserialize(MPMessage.serialize(new MPPlayerInfoMessage(info, null)));
		assertEquals("Opponent", plain.InfoMap.get("name"));
		// A map that holds a java.io.File makes deserialize return null, while the map with only
		// strings comes back whole.
		info.put("folder", new File("games"));
		assertNull(MPMessage.deserialize(MPMessage.serialize(new MPPlayerInfoMessage(info, null))));
	}

	@Test
	public void illegalMoveIsCheating() {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		f.tap(2, 5);
		f.tap(3, 4);
		// A man of the upper side two rows straight down, as this side sees it.
		o.run(() -> GameState.Messenger.sendMessage(new MPMoveMessage(new Move(1, 2, 1, 4, 1, 2, false))));
		Online.settle();
		assertEquals(f.getString(R.string.cheating_detected), f.dialogText());
		assertEquals(2, f.gameView.board.Board[1][2]);
	}

	@Test
	public void aChainGoesOnWhileAnotherManCouldTakeMoreUnderTheLongestCaptureRule() {
		Device a = Online.open();
		Device b = Online.open();
		for (Device device : Online.devices) {
			device.run(() -> GameState.GlobalSettings.OnlineGameRulesNumber = 2);
			device.click(R.id.button_start);
		}
		Online.waitingRoomsClose(a, b);
		Device f = a.state().firstMove == 0 ? a : b, o = f == a ? b : a;
		// F's man on (0,7) takes three; after two steps its last capture is shorter than the two
		// the man on (7,6) could take.
		f.place("........", "........", ".....b..", "......b.", "...b....", "......b.", ".b.....w", "w.......");
		o.place(".......b", "b.....w.", ".w......", "....w...", ".w......", "..w.....", "........", "........");
		f.tap(0, 7);
		f.tap(2, 5);
		f.tap(4, 3);
		f.tap(6, 1);
		// O sees the chain turned round: its three men are gone and F's man stands on (1,6).
		assertEquals(1, o.gameView.board.Board[2][5]);
		assertEquals(1, o.gameView.board.Board[4][3]);
		assertEquals(1, o.gameView.board.Board[6][1]);
		assertEquals(2, o.gameView.board.Board[1][6]);
		// O neither flags cheating nor keeps waiting, so it took the chain as one legal move.
		assertFalse(o.cheatingDialogShown || o.waitingForOpponentMove);
	}

	@Test
	public void timeRunsOutInTheRatedRoom() throws InterruptedException {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		// The rated room gives 60 seconds to the side on move and 62 to the side waiting.
		assertEquals(60, f.invaderTimeRemain);
		assertEquals(62, o.helpTimeRemain);
		f.invaderTimeRemain = 0;
		o.helpTimeRemain = 0;
		// The countdowns are set to zero, and a little over a real second passes before settling
		// so that the timers can act on it.
		Thread.sleep(1100);
		Online.settle();
		assertEquals(f.getString(R.string.win_opponent_tech), f.dialogText());
		assertEquals(o.getString(R.string.win_human_tech), o.dialogText());
		// O wins on time because F ran out while on move.
		assertEquals(1, o.state().stats.Stats[1][0]);
	}
}
