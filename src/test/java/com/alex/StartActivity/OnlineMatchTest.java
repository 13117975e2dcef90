/*
 * Checks what happens in an online game apart from moving: chat, standoff and stop-timer requests,
 * move timeouts, surrender, leaving, another game, the lobby after the result, and message
 * flooding. Each test starts a quick game between two ends and then acts through the in-game menu,
 * dialog buttons or the activity's lifecycle. It reads the dialog text each end shows, and checks
 * statistics through AppState after use selects the end.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.EditText;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.messages.TextMessage;

/** What two players do during an online game besides moving (two devices, as OnlineTestBase tells). */
@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest extends OnlineTestBase {

	/**
	 * Resolves a string resource through e's activity.
	 */
	String string(End e, int id) {
		return e.g().getString(id);
	}

	void say(End e, String text) {
		// Touching the status icon opens the chat dialog; the text goes into its edit field and is
		// sent with dialog_btn_send.
		touch(e, e.g().statusView.getIconRect());
		((EditText) dialog(e).findViewById(R.id.dialog_edit)).setText(text);
		press(e, R.id.dialog_btn_send);
	}

	@Test
	public void chatMessagesGoBothWaysUntilOneSideTurnsChatOff() throws Exception {
		End[] p = quickGame(1);
		say(p[0], "good luck");
		// The receiver shows the message inside quotation marks.
		assertEquals("\"good luck\"", text(p[1], R.id.dialog_msg));
		press(p[1], R.id.dialog_btn_response);
		((EditText) dialog(p[1]).findViewById(R.id.dialog_edit)).setText("thanks");
		press(p[1], R.id.dialog_btn_send);
		assertEquals("\"thanks\"", text(p[0], R.id.dialog_msg));
		press(p[0], R.id.dialog_btn_ok);
		// Switching chat mode off on p[0] clears AppState.settings.vibrate there. From then on,
		// p[1]'s messages are answered with chat_disabled in p[1]'s own dialog.
		menu(p[0], R.id.dialog_ingame_btn_chatmode);
		use(p[0]);
		assertFalse(AppState.settings.vibrate);
		say(p[1], "hello?");
		assertEquals(string(p[1], R.string.chat_disabled), text(p[1], R.id.dialog_msg));
	}

	@Test
	public void aStandoffAcceptedEndsTheGameInAStandoffOnBothSides() throws Exception {
		End[] p = quickGame(1);
		menu(p[0], R.id.dialog_ingame_btn_requeststandoff);
		assertEquals(string(p[1], R.string.opponent_request_standoff), text(p[1], R.id.dialog_text));
		// Accepting the standoff books one game in counts[1][1] on both ends, and both result
		// texts start with the standoff string.
		press(p[1], R.id.dialog_btn_1);
		for (End e : p) {
			use(e);
			assertEquals(1, AppState.stats.counts[1][1]);
			assertTrue(text(e, R.id.dialog_text).startsWith(string(e, R.string.standoff)));
		}
	}

	@Test
	public void aStopTimerAcceptedStopsTheMoveTimersOfATimedRoom() throws Exception {
		End[] p = quickGame(0);
		// In room 0 at least one of the two timers is running, and the accepted request must clear
		// both.
		assertTrue(p[0].g().turnTimer != null || p[0].g().standoffTimer != null);
		menu(p[0], R.id.dialog_ingame_btn_requests_stoptimer);
		assertEquals(string(p[1], R.string.opponent_request_stoptimer), text(p[1], R.id.dialog_text));
		press(p[1], R.id.dialog_btn_1);
		for (End e : p) {
			assertTrue(e.g().timerStopped);
			assertNull(e.g().turnTimer);
			assertNull(e.g().standoffTimer);
			assertEquals(string(e, R.string.timer_stoped), text(e, R.id.dialog_text));
		}
	}

	@Test
	public void theMoveTimersEndTheGameOnTime() throws Exception {
		End[] p = quickGame(0);
		// The mover is the end whose board does not have topToMove set. Zero seconds make the
		// mover's turn timer and the waiter's standoff timer run out, so the mover loses on time
		// and the waiter wins on time.
		End mover = p[0].g().board.topToMove ? p[1] : p[0], waiter = mover == p[0] ? p[1] : p[0];
		mover.g().turnSeconds = 0;
		waiter.g().standoffSeconds = 0;
		until(() -> mover.g().resultShown && waiter.g().resultShown);
		assertEquals(string(mover, R.string.win_opponent_tech), text(mover, R.id.dialog_text));
		assertEquals(string(waiter, R.string.win_human_tech), text(waiter, R.id.dialog_text));
	}

	@Test
	public void aSurrenderIsTheOpponentsWin() throws Exception {
		End[] p = quickGame(1);
		// Surrendering shows win_opponent to the player who gave up and win_human_by_opsorrender
		// to the other.
		menu(p[0], R.id.dialog_ingame_btn_endgame);
		assertEquals(string(p[0], R.string.win_opponent), text(p[0], R.id.dialog_text));
		assertEquals(string(p[1], R.string.win_human_by_opsorrender), text(p[1], R.id.dialog_text));
	}

	@Test
	public void anOpponentWhoLeavesTheGameLosesIt() throws Exception {
		End[] p = quickGame(1);
		use(p[1]);
		// Pausing and stopping p[1]'s first screen is how p[1] leaves the game. run then delivers
		// the departure: p[0] wins and p[1] has one loss in counts[1][2].
		p[1].screens.get(0).pause().stop();
		run();
		assertEquals(string(p[0], R.string.win_human_by_opsorrender), text(p[0], R.id.dialog_text));
		use(p[1]);
		assertEquals(1, AppState.stats.counts[1][2]);
	}

	@Test
	public void bothAskingForAnotherGameStartItWithTheFirstMoveSwapped() throws Exception {
		End[] p = quickGame(1);
		// firstWasA is true when p[0] moved first.
		boolean firstWasA = !p[0].g().board.topToMove;
		menu(p[0], R.id.dialog_ingame_btn_endgame);
		// p[0] asks for another game and waits. Only when p[1] agrees does the dialog close and a
		// fresh game begin, with topToMove flipped on both ends so the other player moves first.
		press(p[0], R.id.dialog_btn_1);
		assertEquals(string(p[0], R.string.bluetooth_waitfornewgame), text(p[0], R.id.dialog_text));
		press(p[1], R.id.dialog_btn_1);
		assertNull(dialog(p[0]));
		assertEquals(firstWasA, p[0].g().board.topToMove);
		assertEquals(!firstWasA, p[1].g().board.topToMove);
		assertFalse(p[0].g().resultShown);
	}

	@Test
	public void okOnTheResultReopensTheLobbyWithTheInterstitialsStandIn() throws Exception {
		End[] p = quickGame(1);
		menu(p[0], R.id.dialog_ingame_btn_endgame);
		press(p[0], R.id.dialog_btn_2);
		// dialog_btn_2 on the result starts a new GameActivity. Its after_game extra is the string
		// "true", and it opens on the lobby's main screen with no dialog.
		GameActivity next = open(p[0], shadowOf(p[0].g()).getNextStartedActivity());
		assertEquals("true", next.getIntent().getStringExtra("after_game"));
		assertTrue(next.findViewById(R.id.screen_main).getVisibility() == View.VISIBLE);
		assertNull(dialog(p[0]));
	}

	@Test
	public void leavingAfterTheResultTellsTheOpponentOnce() throws Exception {
		End[] p = quickGame(1);
		menu(p[0], R.id.dialog_ingame_btn_endgame);
		// Both players surrender, so both ends already show a result; p[1] leaving afterwards does
		// not replace p[0]'s win_opponent.
		menu(p[1], R.id.dialog_ingame_btn_endgame);
		use(p[1]);
		p[1].screens.get(0).pause().stop();
		run();
		assertEquals(string(p[0], R.string.win_opponent), text(p[0], R.id.dialog_text));
	}

	@Test
	public void aFloodOfMessagesIsCheatingAndFinishingWinsTheGame() throws Exception {
		End[] p = quickGame(1);
		use(p[1]);
		// Five text messages sent back to back from p[1] count as cheating on p[0]'s side, and
		// finishing with dialog_btn_1 gives p[0] the win.
		for (int i = 0; i < 5; i++) AppState.connection.send(new TextMessage("spam " + i));
		run();
		assertEquals(string(p[0], R.string.cheating_detected), text(p[0], R.id.dialog_text));
		press(p[0], R.id.dialog_btn_1);
		assertEquals(string(p[0], R.string.win_human), text(p[0], R.id.dialog_text));
	}

	@Test
	public void inTheGiveawayRoomTheCheatsVictimWinsAndWhoSurrendersLoses() throws Exception {
		End[] p = quickGame(2);
		use(p[1]);
		// In room 2 the flooded p[0] still wins, and p[1] surrendering afterwards shows
		// win_opponent to p[1].
		for (int i = 0; i < 5; i++) AppState.connection.send(new TextMessage("spam " + i));
		run();
		press(p[0], R.id.dialog_btn_1);
		assertEquals(string(p[0], R.string.win_human), text(p[0], R.id.dialog_text));
		menu(p[1], R.id.dialog_ingame_btn_endgame);
		assertEquals(string(p[1], R.string.win_opponent), text(p[1], R.id.dialog_text));
	}

	@Test
	public void anOpponentGoneAfterTheResultCannotBeAskedForAnotherGame() throws Exception {
		End[] p = quickGame(1);
		menu(p[0], R.id.dialog_ingame_btn_endgame);
		// p[1] closes the result with dialog_btn_2 and leaves, so p[0]'s request for another game
		// gets the opponent-exit message instead.
		press(p[1], R.id.dialog_btn_2);
		use(p[1]);
		p[1].screens.get(0).pause().stop();
		run();
		press(p[0], R.id.dialog_btn_1);
		assertEquals(string(p[0], R.string.bluetooth_opponentexit), text(p[0], R.id.dialog_text));
		press(p[0], R.id.dialog_btn);
		assertNull(p[0].g().roomId);
		// leaving the finished game books no second loss
		p[0].screens.get(0).pause().stop();
		run();
		use(p[0]);
		assertEquals(1, AppState.stats.counts[1][2]);
	}
}
