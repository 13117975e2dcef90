/*
 * Robolectric tests of a Bluetooth checkers game seen from the server end, built on
 * `BluetoothTestBase`. `serverGame` links a peer `BluetoothManager` to this end and opens the game
 * screen. The peer sends requests, flags and texts, `next` returns each message this end sent, and
 * `until`/`waitForDialog` poll while the main looper and queued tasks run. The tests cover moves,
 * chat, rematches, standoffs, leaving and cheat detection. Some also check results written to the
 * statistics.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.checkers.Preset;
import com.alex.StartActivity.messages.AckMessage;
import com.alex.StartActivity.messages.FlagMessage;
import com.alex.StartActivity.messages.HeaderMessage;
import com.alex.StartActivity.messages.HelloMessage;
import com.alex.StartActivity.messages.RequestMessage;
import com.alex.StartActivity.messages.StatusMessage;
import com.alex.StartActivity.messages.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGameTest extends BluetoothTestBase {

	/**
	 * Text of a view inside a dialog.
	 */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks a button in the latest dialog, then settles the game screen last opened through
	 * `open`, so the click's effects have run before the next assertion.
	 */
	void click(int id) {
		dialog().findViewById(id).performClick();
		settle(game.get());
	}

	/**
	 * Polls until the latest dialog is showing and its `textId` view holds exactly `text`. It
	 * settles `g` each round so messages from the peer get handled and shown.
	 */
	void waitForDialog(GameActivity g, int textId, String text) throws InterruptedException {
		until(() -> {
			settle(g);
			return dialog() != null && dialog().isShowing() && dialog().findViewById(textId) != null
					&& text.equals(text(dialog(), textId));
		});
	}

	@Test
	public void aGameFromThePreGameMenuToItsResult() throws Exception {
		// first a two-player game on this device, left with its second player to move
		Robolectric.setupActivity(MainMenuPage.class);
		PreGameMenu_Page pre = Robolectric.setupActivity(PreGameMenu_Page.class);
		// A local game type is set with player two at 0, started, and one move played before the
		// Bluetooth game begins.
		AppState.settings.lastLevel = 1;
		AppState.settings.playerTwo = 0;
		pre.StartNewGame_Click(null);
		play(open(shadowOf(pre).getNextStartedActivity()));

		GameActivity g = serverGame();
		// This end and the peer each play their first legal move in turn until a result is shown;
		// the 200-turn bound fails the test instead of looping forever.
		for (int turn = 0; !g.resultShown; turn++) {
			assertTrue(turn < 200);
			if (g.board.topToMove) {
				peerPlays(g);
			} else {
				Move m = play(g);
				// The sent move is mirrored: on a board 8 wide, a move to x 2 here is sent as x 5.
				Move sent = ((RequestMessage) next()).request;
				assertEquals(g.board.board.width - 1 - m.toX, sent.toX); // as the opponent sees the board
				assertEquals(g.board.board.height - 1 - m.toY, sent.toY);
			}
		}
		// This sequence ends with the opponent winning, counted in `stats[8][2]` and shown as one
		// blue loss.
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.win_opponent));
		assertEquals(1, AppState.sdStats.stats[8][2]);
		StatisticsPage stats = Robolectric.setupActivity(StatisticsPage.class);
		assertEquals("1", ((TextView) stats.findViewById(R.id.table_cell_blue_losses)).getText().toString());

		// Button 2 goes back to the pre-game menu. Stopping the game sends type 3, and a later
		// text arrives as type 4, so the leave notice went out only once.
		click(R.id.dialog_btn_2);
		assertEquals(PreGameMenu_Page.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		game.pause().stop();
		assertEquals(3, next().type); // the opponent is told once that this end left
		AppState.bluetooth.send(new TextMessage("after"));
		assertEquals(4, next().type);
	}

	@Test
	public void chatBothWaysAndChatOff() throws Exception {
		GameActivity g = serverGame();
		// Vibrate is turned on so the chat-mode button can be seen to clear it.
		AppState.settings.vibrate = true;
		// Touching the middle of the status icon opens the chat dialog with its edit field.
		RectF icon = g.statusView.getIconRect();
		touch(g.statusView, icon.centerX(), icon.centerY());
		((EditText) dialog().findViewById(R.id.dialog_edit)).setText("hello");
		click(R.id.dialog_btn_send);
		assertEquals("hello", ((TextMessage) next()).text);
		peer.send(new TextMessage(null)); // the opponent has chat off
		waitForDialog(g, R.id.dialog_msg, g.getString(R.string.chat_disabled));
		click(R.id.dialog_btn_ok);

		peer.send(new TextMessage("hi"));
		// An incoming text is shown in quotes.
		waitForDialog(g, R.id.dialog_msg, "\"hi\"");
		click(R.id.dialog_btn_ok);

		// The back button opens the in-game menu, whose chat button reads `chat_off`. After it is
		// clicked, a peer's text gets only a null-text answer.
		g.onBackPressed();
		assertEquals(g.getString(R.string.chat_off), text(dialog(), R.id.dialog_ingame_btn_chatmode));
		click(R.id.dialog_ingame_btn_chatmode);
		assertFalse(AppState.settings.vibrate);
		peer.send(new TextMessage("still there?"));
		assertNull(((TextMessage) next()).text);
	}

	@Test
	public void againOnBothSides() throws Exception {
		GameActivity g = serverGame();
		// A `HelloMessage` from the peer ends the game as this end's win, stored in `stats[8][0]`.
		peer.send(new HelloMessage());
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.win_human_by_opsorrender));
		assertEquals(1, AppState.sdStats.stats[8][0]);
		// Button 1 asks for a new game (type 5) and waits. The peer's `StatusMessage` agrees, and
		// the screen restarts itself.
		click(R.id.dialog_btn_1);
		assertEquals(5, next().type);
		assertEquals(g.getString(R.string.bluetooth_waitfornewgame), text(dialog(), R.id.dialog_text));
		peer.send(new StatusMessage());
		until(() -> shadowOf(g).peekNextStartedActivity() != null);
		GameActivity g2 = rematch(g);
		assertTrue(g2.board.topToMove); // the opponent starts this one
		peerPlays(g2);
		play(g2);
		assertEquals(2, next().type); // nothing told the opponent that this end had left

		// This time the peer's agreement arrives first and sets `opponentWantsNewGame`. The click
		// then restarts at once, with this end moving first again.
		peer.send(new HelloMessage());
		waitForDialog(g2, R.id.dialog_text, g.getString(R.string.win_human_by_opsorrender));
		peer.send(new StatusMessage());
		until(() -> g2.opponentWantsNewGame);
		click(R.id.dialog_btn_1);
		assertEquals(5, next().type);
		assertFalse(rematch(g2).board.topToMove);
	}

	/** Opens the restarted game screen and stops the one that restarted it. */
	GameActivity rematch(GameActivity old) {
		assertTrue(old.isFinishing());
		Intent restart = shadowOf(old).getNextStartedActivity();
		// `open` replaces `game`, so the old controller is kept to stop and destroy the previous
		// screen after the new one is up.
		ActivityController<GameActivity> before = game;
		GameActivity g = open(restart);
		before.pause().stop().destroy();
		return g;
	}

	@Test
	public void standoffRequestsBothWays() throws Exception {
		GameActivity g = serverGame();
		g.onBackPressed();
		// No stop-timer request here. A standoff request goes out as type 8, and after the peer's
		// refusal the request button is hidden.
		assertEquals(View.GONE, dialog().findViewById(R.id.dialog_ingame_btn_requests_stoptimer).getVisibility());
		click(R.id.dialog_ingame_btn_requeststandoff);
		assertEquals(8, next().type);
		peer.send(new FlagMessage(false));
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.standoff_discarded));
		g.onBackPressed();
		assertEquals(View.GONE, dialog().findViewById(R.id.dialog_ingame_btn_requeststandoff).getVisibility());

		// A `HeaderMessage` from the peer asks for a standoff. Button 1 accepts with `FlagMessage`
		// enabled, shows the standoff and counts it in `stats[8][1]`.
		peer.send(new HeaderMessage());
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.opponent_request_standoff));
		click(R.id.dialog_btn_1);
		assertTrue(((FlagMessage) next()).enabled);
		assertEquals(g.getString(R.string.standoff), text(dialog(), R.id.dialog_text));
		assertEquals(1, AppState.sdStats.stats[8][1]);
	}

	@Test
	public void anAgreedStandoffIsKeptInTheStatistics() throws Exception {
		GameActivity g = serverGame();
		peer.send(new HeaderMessage());
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.opponent_request_standoff));
		click(R.id.dialog_btn_1);
		next();
		click(R.id.dialog_btn_1); // again: the new game reads the statistics from the file
		next();
		// After the rematch is agreed, the statistics page shows one blue standoff, read from
		// storage.
		peer.send(new StatusMessage());
		until(() -> shadowOf(g).peekNextStartedActivity() != null);
		rematch(g);
		StatisticsPage stats = Robolectric.setupActivity(StatisticsPage.class);
		assertEquals("1", Screens.text(stats, R.id.table_cell_blue_standoffs));
	}

	@Test
	public void theDrawRuleCountsBothSidesMoves() throws Exception {
		GameActivity g = serverGame();
		g.board.board.clearBoard();
		// two kings a side, far apart: a moving king is off the board while the rule counts
		g.board.board.cells[7][6] = g.board.board.cells[7][4] = 5;
		g.board.board.cells[0][1] = g.board.board.cells[0][3] = 4;
		// With the counter at 2, one move by this end and one by the peer end the game as a
		// standoff.
		AppState.renderer.movesToStandoff = 2;
		play(g);
		next();
		peerPlays(g);
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.standoff));
		assertEquals(1, AppState.sdStats.stats[8][1]);
	}

	@Test
	public void leavingAsTheOtherSideSeesIt() throws Exception {
		GameActivity g = serverGame();
		peer.send(new AckMessage());
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.bluetooth_opponentexit));

		g.onBackPressed();
		click(R.id.dialog_ingame_btn_endgame);
		assertEquals(PreGameMenu_Page.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		game.pause().stop();
		assertEquals(3, next().type);
	}

	@Test
	public void theOpponentsChainUnderTheLongestCaptureRuleGoesOnToItsEnd() throws Exception {
		// This end moves first, then the peer's men are set up for a three-step capture chain
		// under preset 4.
		GameActivity g = serverGame();
		play(g);
		next();
		// the peer's man at (7,0) takes three, the one at (0,1) two: after two captures the first goes on
		AppState.renderer.preset = Preset.getPreset(4);
		g.board.board.clearBoard();
		for (int[] man : new int[][] { { 7, 0, 2 }, { 0, 1, 2 }, { 6, 1, 3 }, { 1, 2, 3 }, { 4, 3, 3 }, { 1, 4, 3 }, { 2, 5, 3 } })
			g.board.board.cells[man[0]][man[1]] = man[2];
		// Each step waits until the board changes or a cheat dialog appears, so a refused step
		// does not run into the timeout.
		for (int[] step : new int[][] { { 7, 0, 5, 2 }, { 5, 2, 3, 4 }, { 3, 4, 1, 6 } }) {
			String before = rows(g);
			peer.send(new RequestMessage(new Move(step[0], step[1], step[2], step[3], 1, 2, false)));
			until(() -> !rows(g).equals(before) || g.cheatDialogShown);
			settle(g);
		}
		assertFalse(g.cheatDialogShown);
		// No cheat was flagged, and the chain's man ends at (1,6).
		assertEquals(2, g.board.board.cells[1][6]);
	}

	@Test
	public void aMoveOutOfTurnIsTakenForCheating() throws Exception {
		GameActivity g = serverGame();
		assertTrue(AppState.settings.firstRun); // anti-cheating, on by default
		play(g);
		next();
		// After its legal move the peer sends a second move out of turn; the board must stay
		// unchanged.
		peerPlays(g);
		String before = rows(g);
		peer.send(new RequestMessage(new Move(firstMove(g, true))));
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.cheating_detected));
		assertEquals(before, rows(g));
		// ending the game there wins it
		click(R.id.dialog_btn_1);
		assertEquals(g.getString(R.string.win_human), text(dialog(), R.id.dialog_text));
	}
}
