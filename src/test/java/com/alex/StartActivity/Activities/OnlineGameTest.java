package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alex.StartActivity.Activities.Online.Device;
import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
	@After
	public void close() {
		Online.closeAll();
	}

	@Test
	public void quickGameMeetsAndTheWinnerTakesTheStakes() {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		// The earlier request hosts: it drew who moves first and sent its rules.
		Device host = Online.devices.get(0), guest = Online.devices.get(1);
		assertTrue(host.isInviter);
		assertFalse(guest.isInviter);
		assertEquals(GameRulesSet.getPreset(1).BoardSize, guest.state().rules.BoardSize);
		assertEquals(1, f.state().firstMove + o.state().firstMove);
		// Rated room, Russian rules: a point at stake, and the rating booked as lost until the end.
		for (Device device : game) {
			assertEquals(-1, device.state().stats.Scores);
			assertEquals(1184, device.state().stats.getRating(), 0.01);
			device.run(() -> GameState.OnlineStats.Stats[1][0] = 9);
		}
		assertEquals("Player", f.state().config.OpponentInfo.InfoMap.get("name").toString().substring(0, 6));

		Online.winningGame(f, o);

		assertEquals(1, f.state().stats.Scores);
		assertEquals(1216, f.state().stats.getRating(), 0.01);
		assertEquals(10, f.state().stats.Stats[1][0]);
		assertEquals(-1, o.state().stats.Scores);
		assertEquals(1184, o.state().stats.getRating(), 0.01);
		assertEquals(1, o.state().stats.Stats[1][2]);
		assertEquals(o.getString(R.string.win_opponent) + o.getString(R.string.unlocked), Online.dialogText());
		f.run(() -> f.Achievments_Click(null));
		Intent shown = shadowOf(f).getNextStartedActivityForResult().intent;
		assertTrue(shown.getStringArrayListExtra("achievements").contains(f.getString(R.string.ach_10wins)));
		f.run(() -> f.Leaderboard_Click(null));
		assertEquals(1, shadowOf(f).getNextStartedActivityForResult().intent.getLongExtra("score", 0));
		f.run(() -> f.LeaderboardELO_Click(null));
		assertEquals(1216, shadowOf(f).getNextStartedActivityForResult().intent.getLongExtra("score", 0));
	}
}
