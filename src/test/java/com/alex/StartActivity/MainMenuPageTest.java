/*
 * Drives the main menu activity under Robolectric: its music, the continue button, the background
 * picker, the screen each menu button opens, and the exit dialog. The tests share state through
 * the static AppState fields and through settings saved with the application context; setUp clears
 * part of that state before each test. What a button opens is read as the next Intent the page
 * started.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;

import com.alex.StartActivity.board.SoundManager;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

@RunWith(RobolectricTestRunner.class)
public class MainMenuPageTest extends ScreenTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Gives every MediaPlayer data source a 100 ms length and no preparation delay, so the
		// menu music can start without real media files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// AppState fields are static and could still hold a sound manager or saved game from an
		// earlier test.
		AppState.sound = null;
		AppState.savedGame = null;
	}

	private MainMenuPage open() {
		return Robolectric.setupActivity(MainMenuPage.class);
	}

	/**
	 * Takes the oldest Intent the page started that no earlier call has taken; returns null when
	 * none is left.
	 */
	private static Intent next(MainMenuPage page) {
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void opensWithItsMelodyWhenMusicIsOn() throws Exception {
		Settings settings = new Settings();
		settings.autoSave = true;
		Settings.save(context, settings);
		open();
		// menuMelody is private, so it is read by reflection from the SoundManager in
		// AppState.sound, which opening the menu must have created.
		Field melody = SoundManager.class.getDeclaredField("menuMelody");
		melody.setAccessible(true);
		assertTrue(((MediaPlayer) melody.get(AppState.sound)).isPlaying());
	}

	@Test
	public void continueIsOfferedOnlyWithASavedGame() {
		// Kept as a controller so the same menu instance can be paused and resumed later.
		ActivityController<MainMenuPage> menu = Robolectric.buildActivity(MainMenuPage.class).setup();
		assertEquals(View.GONE, menu.get().findViewById(R.id.load_game).getVisibility());

		AppState.settings.lastLevel = 0;
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.onBackPressed();
		// Choosing save in the in-game back dialog is what leaves a saved game behind.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ingame_btn_savegame).performClick();

		// Pausing and resuming the same menu is what makes it show the newly saved game.
		menu.pause().resume();
		assertEquals(View.VISIBLE, menu.get().findViewById(R.id.load_game).getVisibility());
		menu.get().ContinueGame_Click(null);
		assertEquals(GameActivity.class.getName(), next(menu.get()).getComponent().getClassName());
		assertNotNull(AppState.savedGame);
	}

	@Test
	public void backgroundPickerStoresAndKeepsTheChoice() {
		MainMenuPage page = open();
		page.SelectBG_Click(null);
		// Picking the fourth item (index 3) stores 3 in AppState.settings.maxTime.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(3, AppState.settings.maxTime);

		// A second menu instance must read the stored choice. Its frame background comes from
		// AppState.imageIds[3] and its picker button from the page's backgroundImages[3].
		page = open();
		assertEquals(3, AppState.settings.maxTime);
		assertEquals(AppState.imageIds[3],
				shadowOf(page.findViewById(R.id.mainframe).getBackground()).getCreatedFromResId());
		assertEquals(page.backgroundImages[3],
				shadowOf(((ImageButton) page.findViewById(R.id.selectbg_buttons)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void eachButtonStartsWhatItNames() {
		MainMenuPage page = open();
		page.About_Click(null);
		assertEquals(AboutPage.class.getName(), next(page).getComponent().getClassName());
		page.Settings_Click(null);
		assertEquals(Settings_Page.class.getName(), next(page).getComponent().getClassName());
		page.Statistics_Click(null);
		assertEquals(StatisticsPage.class.getName(), next(page).getComponent().getClassName());
		page.StartNewGame_Click(null);
		assertEquals(PreGameMenu_Page.class.getName(), next(page).getComponent().getClassName());
		page.BluetoothGame_Click(null);
		assertEquals(PreGameMenu_Page.class.getName(), next(page).getComponent().getClassName());
		// BluetoothGame_Click also saves lastLevel 2 with the settings, as loading them through
		// the context shows.
		assertEquals(2, Settings.load(context).lastLevel);
		page.Rating_Click(null);
		assertEquals(AppState.marketUrl, next(page).getDataString());
		page.MoreApps_Click(null);
		Intent more = next(page);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(AppState.storeSearchUrl, more.getDataString());
		page.Exit_Click(null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void backAsksBeforeItExitsAndShowsTheRatingPageOnce() {
		MainMenuPage page = open();
		page.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// dialog_btn_2 only closes the dialog and leaves the activity running.
		ask.findViewById(R.id.dialog_btn_2).performClick();
		assertFalse(ask.isShowing());
		assertFalse(page.isFinishing());

		page.onBackPressed();
		// dialog_btn_1 finishes the menu and opens SetRatingPage.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
		assertTrue(page.isFinishing());
		assertEquals(SetRatingPage.class.getName(), next(page).getComponent().getClassName());

		page = open();
		// Exit on a newly opened page finishes it without starting any screen, so the rating page
		// does not follow this second exit.
		page.Exit_Click(null);
		assertTrue(page.isFinishing());
		assertNull(next(page));
	}
}
