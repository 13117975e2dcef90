/*
 * Robolectric test of the own-rules screen. Each checkbox click and each board-size pick is stored
 * at once in the `OwnGameRulesSet` of the saved settings. The test reads those rules back before
 * leaving the screen.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;

import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SetRulesActivityTest extends ScreenTest {

	@Before
	public void setUp() {
		// Media gets a fixed duration, and the cached settings and sound are cleared so the screen
		// loads them afresh.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		GameState.GlobalSettings = null;
		GameState.Sound = null;
	}

	@Test
	public void ownRulesAreStoredForTheNextGame() {
		SetRulesActivity screen = Robolectric.setupActivity(SetRulesActivity.class);
		CheckBox mustEatMax = screen.findViewById(R.id.musteatmax_chb);
		mustEatMax.performClick();
		screen.findViewById(R.id.kingifstop_chb).performClick();
		// Each click toggles its box. `KingIfStop` ends on and `LongDamkaMoves` off, while
		// `CanEatBack`, never clicked, stays on.
		screen.findViewById(R.id.longdamkamoves_chb).performClick();
		// Without forced capture the longest-capture rule is cleared and locked.
		screen.findViewById(R.id.musteat_chb).performClick();
		assertFalse(mustEatMax.isChecked());
		assertFalse(mustEatMax.isEnabled());

		Button size = screen.findViewById(R.id.boardsize_button);
		size.performClick();
		// Size row 3 is labelled "6x6" and stored as `BoardSize` 3, the row index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("Board: 6x6", size.getText().toString());

		GameRulesSet rules = Settings.loadSettings(screen).OwnGameRulesSet;
		assertFalse(rules.MustEat);
		assertFalse(rules.MustEatMax);
		assertTrue(rules.KingIfStop);
		assertFalse(rules.LongDamkaMoves);
		assertTrue(rules.CanEatBack);
		assertEquals(3, rules.BoardSize);
		// Return finishes the screen.
		screen.Return_Click(null);
		assertTrue(screen.isFinishing());
	}
}
