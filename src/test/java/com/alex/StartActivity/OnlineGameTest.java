/*
 * Plays online games between two simulated devices and checks that both ends agree. It covers who
 * hosts, the shared rules and board size, boards that are each other's turned view, the names
 * shown, and the result booked in each end's statistics. Each check that reads AppState first
 * calls use on the end it concerns. Invitations are accepted three ways: from the popup, from the
 * inbox, and while the invited player is signed out.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Stats;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

/** Online games between two devices in this process (OnlineTestBase tells how). */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest extends OnlineTestBase {

	/** The name this end shows for its opponent, and the opponent's own name in the room. */
	String[] names(End e, End other) {
		// Reads the name shown in e's renderer, then scans other's room participants for other's
		// own id. The method returns null only when no participant carries that id.
		use(e);
		String shown = (String) AppState.renderer.opponentProfile.entries.get("name");
		for (Participant p : (List<Participant>) other.g().participants)
			if (p.getParticipantId().equals(other.g().myParticipantId)) return new String[] { shown, p.getDisplayName() };
		return null;
	}

	static boolean mirrored(End a, End b) {
		// Each cell of a must equal b's cell turned half a turn, (i, j) against (w − 1 − i, h − 1
		// − j). Values 2 and above are paired by XOR 1, so 2↔3 and 4↔5, while 0 and 1 stay the
		// same. On an 8×8 board, a 2 at a's [1][0] needs a 3 at b's [6][7]. Both boards are taken
		// to have a's dimensions.
		int[][] x = a.g().board.board.cells, y = b.g().board.board.cells;
		int w = x.length, h = x[0].length;
		for (int i = 0; i < w; i++)
			for (int j = 0; j < h; j++) {
				int v = y[w - 1 - i][h - 1 - j];
				if (x[i][j] != (v < 2 ? v : v ^ 1)) return false;
			}
		return true;
	}

	@Test
	public void twoDevicesMeetInARankedQuickGameAndPlayItToTheResult() throws Exception {
		// both come with 9 won online games and 5 points from the cloud
		Stats saved = new Stats();
		saved.counts[1][0] = 9;
		saved.total = 5;
		End[] ends = { device(), device() };
		for (End e : ends) {
			// Signing out, placing saved in the cloud and signing in again makes each device start
			// from those statistics.
			click(e, R.id.button_sign_out);
			inCloud(saved);
			click(e, R.id.button_sign_in);
		}
		quickGame(ends[0], ends[1], 0, 0);
		End a = ends[0], b = ends[1];
		// the earlier request hosts and sends its rules; the boards are each other's turned view
		assertTrue(a.g().initiator);
		assertFalse(b.g().initiator);
		assertEquals(8, b.g().board.board.width);
		assertTrue(mirrored(a, b));
		// Exactly one board has topToMove set, since each end sees the turn from its own side.
		assertTrue(a.g().board.topToMove != b.g().board.topToMove);
		String[] n = names(a, b);
		assertEquals(n[1], n[0]);
		n = names(b, a);
		assertEquals(n[1], n[0]);
		// the opponent's avatar opens the profile
		touch(a, a.g().statusView.getAvatarRect());
		assertTrue(text(a, R.id.dialog_text).contains(names(a, b)[0]));
		press(a, R.id.dialog_btn);

		// Each move goes to the end whose board has topToMove false. The loop ends only when both
		// ends show a result, fails after 300 turns, and requires the boards to stay mirrored
		// after every move.
		for (int turn = 0; !a.g().resultShown || !b.g().resultShown; turn++) {
			assertTrue(turn < 300);
			play(!a.g().board.topToMove ? a : b);
			assertTrue(mirrored(a, b));
		}
		use(a);
		// The winner is the end whose won count reached 10 from the 9 loaded from the cloud.
		End winner = AppState.stats.counts[1][0] == 10 ? a : b, loser = winner == a ? b : a;
		// the stake of one point is paid twice to the winner; ten games unlock two achievements
		String unlocked = a.g().getString(R.string.unlocked);
		use(winner);
		assertEquals(6, AppState.stats.total);
		assertEquals(winner.g().getString(R.string.win_human) + unlocked, text(winner, R.id.dialog_text));
		use(loser);
		assertEquals(4, AppState.stats.total);
		// The loser's single loss is counted in counts[1][2], while the winner's 10 stays in
		// counts[1][0].
		assertEquals(1, AppState.stats.counts[1][2]);
		assertEquals(loser.g().getString(R.string.win_opponent) + unlocked, text(loser, R.id.dialog_text));
		winner.g().Achievments_Click(null);
		List<String> got = answerless(winner).getStringArrayListExtra("achievements");
		assertTrue(got.contains(winner.g().getString(R.string.ach_10games)));
		assertTrue(got.contains(winner.g().getString(R.string.ach_10wins)));
		// ten games with nine wins are not ten wins
		loser.g().Achievments_Click(null);
		got = answerless(loser).getStringArrayListExtra("achievements");
		assertTrue(got.contains(loser.g().getString(R.string.ach_10games)));
		assertFalse(got.contains(loser.g().getString(R.string.ach_10wins)));
		winner.g().Leaderboard_Click(null);
		// The leaderboard request carries the winner's new total, 6, as its score.
		assertEquals(6, answerless(winner).getLongExtra("score", 0));
	}

	/** The screen the end asked for last, which nothing answers. */
	static Intent answerless(End e) {
		// Only activities started for a result are looked at, and nothing sends a result back.
		return shadowOf(e.g()).getNextStartedActivityForResult().intent;
	}

	@Test
	public void bothPlayersOfAQuickGamePlayTheRoomsVariantAndRules() throws Exception {
		// Both ends play with lastLevel 101 and a 10-row board, and their boards are mirrored.
		End[] p = quickGame(2, 1);
		for (End e : p) {
			use(e);
			assertEquals(101, AppState.settings.lastLevel);
			assertEquals(10, e.g().board.board.height);
		}
		assertTrue(mirrored(p[0], p[1]));
	}

	/** A invites B with its own rules (international, A moves first); B accepts from the popup or from the inbox. */
	End[] invited(boolean fromInbox) throws Exception {
		End a = device(), b = device();
		use(b);
		AppState.settings.playerOne = 2;
		AppState.settings.playerTwo = 0;
		use(a);
		AppState.settings.playerOne = 2;
		AppState.settings.playerTwo = 0;
		click(a, R.id.button_invite_players);
		ArrayList<String> players = new ArrayList<>();
		players.add(client(b).getCurrentPlayerId());
		// Answers A's player picker with B's player id; B's popup then shows the invitation with
		// A's display name.
		answer(a, GamesClient.ACTION_SELECT_PLAYERS, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", players));
		use(b);
		assertEquals(View.VISIBLE, b.g().findViewById(R.id.invitation_popup).getVisibility());
		assertEquals(client(a).getCurrentPlayer().getDisplayName() + " " + b.g().getString(R.string.is_inviting_you),
				((TextView) b.g().findViewById(R.id.incoming_invitation_text)).getText().toString());
		if (fromInbox) {
			click(b, R.id.button_see_invitations);
			// The inbox answer carries an Invitation built from the id that B's popup was showing.
			Invitation invitation = new Invitation(b.g().pendingInvitationId, null);
			answer(b, GamesClient.ACTION_INVITATIONS, Activity.RESULT_OK, new Intent().putExtra("invitation", invitation));
		} else {
			click(b, R.id.button_accept_popup_invitation);
		}
		answer(a, GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
		answer(b, GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
		return new End[] { a, b };
	}

	@Test
	public void anInvitedPlayerAcceptsFromThePopupAndPlaysTheInvitersRules() throws Exception {
		End[] ends = invited(false);
		End a = ends[0], b = ends[1];
		assertTrue(a.g().initiator);
		use(b);
		// B ends up with lastLevel 100 and a 10-wide board from A's rules. B's board has topToMove
		// set while A's does not, so A plays first.
		assertEquals(100, AppState.settings.lastLevel);
		assertEquals(10, b.g().board.board.width);
		assertTrue(b.g().board.topToMove);
		assertFalse(a.g().board.topToMove);
		assertTrue(mirrored(a, b));
		Thread.sleep(1000);
		play(a);
		play(b);
		assertTrue(mirrored(a, b));
	}

	@Test
	public void anInvitationTakenFromTheInboxJoinsTheInvitersRoom() throws Exception {
		End[] ends = invited(true);
		// Both ends report the same roomId, so B joined A's room.
		assertEquals(ends[0].g().roomId, ends[1].g().roomId);
		assertEquals(10, ends[1].g().board.board.width);
	}

	@Test
	public void anInvitationWaitingAtSignInIsTakenUp() throws Exception {
		End a = device(), b = device();
		ArrayList<String> players = new ArrayList<>();
		players.add(client(b).getCurrentPlayerId());
		// B is signed out when A sends the invitation. Signing in afterwards must still take B to
		// the waiting screen in A's room.
		click(b, R.id.button_sign_out);
		click(a, R.id.button_invite_players);
		answer(a, GamesClient.ACTION_SELECT_PLAYERS, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", players));
		click(b, R.id.button_sign_in);
		assertEquals(View.VISIBLE, b.g().findViewById(R.id.screen_wait).getVisibility());
		assertEquals(a.g().roomId, b.g().roomId);
	}
}
