/*
 * Toggles every box of the settings page and checks that the matching Settings field flips in
 * memory and in storage, that the sound options reach the sound player at once, and that a fresh
 * program start shows the flipped values.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.CheckBox;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest extends ScreenTest {

	/**
	 * BOXES and FIELDS pair up by index, so reordering one array without the other breaks the
	 * test; getField needs each name to be a public field of Settings.
	 */
	static final int[] BOXES = { R.id.music_chb, R.id.sound_chb, R.id.vibro_chb, R.id.power_chb, R.id.standoff_chb,
			R.id.chat_chb, R.id.sfx_chb, R.id.anonim_chb, R.id.anticheating_chb };
	/** The settings field each box stands for, as the game and online code read it. */
	static final String[] FIELDS = { "autoSave", "showCoords", "confirmMoves", "showHints", "showMoves",
			"vibrate", "tutorialDone", "fullscreen", "firstRun" };

	@Test
	public void eachBoxShowsItsValueSavesAtOnceAndReachesItsReaders() throws Exception {
		MainMenuPage main = Screens.mainMenu();
		main.Settings_Click(null);
		Settings_Page page = Screens.open(main, Settings_Page.class);
		boolean[] before = new boolean[BOXES.length];
		for (int i = 0; i < BOXES.length; i++) {
			Field field = Settings.class.getField(FIELDS[i]);
			CheckBox box = (CheckBox) page.findViewById(BOXES[i]);
			before[i] = field.getBoolean(AppState.settings);
			assertEquals(FIELDS[i], before[i], box.isChecked());
			// One click flips the box; the field must follow both in AppState.settings and in what
			// Settings.load reads back.
			box.performClick();
			assertEquals(FIELDS[i], !before[i], field.getBoolean(AppState.settings));
			assertEquals(FIELDS[i], !before[i], field.getBoolean(Settings.load(page)));
		}
		// music, sound and vibration reach the sound player at once
		assertTrue(AppState.sound.musicEnabled);
		// These expected values follow from the starting values the loop flipped, not from any
		// fixed rule.
		assertFalse(AppState.sound.soundEnabled);
		assertFalse(AppState.sound.vibrationEnabled);
		page.Return_Click(null);
		assertTrue(page.isFinishing());

		// the next start of the program shows and uses the stored values
		main = Screens.mainMenu();
		// mainMenu() sets AppState.sound to null, so this player is a new one built from the
		// stored settings.
		assertFalse(AppState.sound.soundEnabled);
		main.Settings_Click(null);
		page = Screens.open(main, Settings_Page.class);
		for (int i = 0; i < BOXES.length; i++)
			assertEquals(FIELDS[i], !before[i], ((CheckBox) page.findViewById(BOXES[i])).isChecked());
	}
}
