package com.alex.StartActivity.Activities;

import com.alex.StartActivity.Activities.Online.Device;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreOnlineTest {
	@After
	public void close() { Online.closeAll(); }

	@Test
	public void explore() throws Exception {
		Device[] game = Online.ratedGame();
		Device f = game[0], o = game[1];
		o.menu(R.id.dialog_ingame_btn_endgame);
		System.out.println("f " + f.dialogText() + " | o " + o.dialogText());
		Thread.sleep(1000);
		f.clickDialog(R.id.dialog_btn_1);
		System.out.println("f after again: " + f.dialogText());
		o.clickDialog(R.id.dialog_btn_1);
		System.out.println("first " + f.state().firstMove + " " + o.state().firstMove + " pending " + f.resultPending + o.resultPending + " scores " + f.state().stats.Scores + " " + o.state().stats.Scores + " rating " + f.state().stats.getRating()+ " " + o.state().stats.getRating());
		System.out.println("board f " + f.gameView.board.Board[0][5] + " wait " + f.waitDialog + " comp f " + f.gameView.currentMoveIsComp + " o " + o.gameView.currentMoveIsComp);
	}
}
