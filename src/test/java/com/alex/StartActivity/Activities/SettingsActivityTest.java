/*
 * Robolectric tests of the settings screen. Each checkbox is saved as soon as it is clicked. The
 * test checks this by reading the settings back, then clears `GameState.GlobalSettings` and opens
 * a second screen to see the stored values shown again. A second test picks a notation from a list
 * dialog and checks what is stored and shown.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;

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
public class SettingsActivityTest extends ScreenTest {

	@Before
	public void setUp() {
		// Fixed media duration, plus cleared settings and sound, so each screen reads storage and
		// builds a new sound object.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		GameState.GlobalSettings = null;
		GameState.Sound = null;
	}

	@Test
	public void boxesAreSavedAtOnceAndShownAgain() {
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		CheckBox music = screen.findViewById(R.id.music_chb);
		// With nothing stored, music starts off.
		assertFalse(music.isChecked());
		music.performClick();
		// Chat ends stored as off and auto-online as on, so the two clicks flipped boxes that
		// started on and off respectively.
		screen.findViewById(R.id.chat_chb).performClick();
		screen.findViewById(R.id.chb_auto_goto_online).performClick();
		// Power saving on: the effects box is cleared and locked.
		screen.findViewById(R.id.sfx_chb).performClick();
		screen.findViewById(R.id.power_chb).performClick();
		// Turning music on also reaches the live sound object, not only storage.
		assertTrue(GameState.Sound.musicEnabled);

		Settings stored = Settings.loadSettings(screen);
		assertTrue(stored.IsMusicOn);
		assertFalse(stored.IsChatEnabled);
		assertTrue(stored.AutoGotoOnline);
		assertTrue(stored.IsPowerEconomy);
		assertFalse(stored.SFXEnabled);

		// Clearing the cached settings makes the second screen load from storage.
		GameState.GlobalSettings = null;
		SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.music_chb)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.chat_chb)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.power_chb)).isChecked());
		// The effects box is still locked after the reload.
		assertFalse(again.findViewById(R.id.sfx_chb).isEnabled());
		again.Return_Click(null);
		assertTrue(again.isFinishing());
	}

	@Test
	public void notationPickedFromTheListIsSavedAndShown() {
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		// Notation row 2 is stored as `NotationType` 2, the button is relabelled, and the dialog
		// closes after the pick.
		Button button = screen.findViewById(R.id.button_select_notation);
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(2);
		assertEquals(2, Settings.loadSettings(screen).NotationType);
		assertEquals("Notation: Numbers (1-32)", button.getText().toString());
		assertFalse(dialog.isShowing());
	}
}
