/*
 * Opens the pre-game menu from the main menu and checks its choosers: each pick relabels its
 * button from the string arrays and is saved to Settings at once, and Start or Start online opens
 * the screen that the chosen type or the network state calls for.
 */
package com.alex.StartActivity;

import static com.alex.StartActivity.Screens.pick;
import static com.alex.StartActivity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.net.ConnectivityManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

@RunWith(RobolectricTestRunner.class)
public class PreGameMenuTest extends ScreenTest {

	/**
	 * Each call starts a fresh main menu, so a test can reopen the pre-game menu after an earlier
	 * one has started another screen.
	 */
	static PreGameMenu_Page open() {
		MainMenuPage main = Screens.mainMenu();
		main.StartNewGame_Click(null);
		return Screens.open(main, PreGameMenu_Page.class);
	}

	/**
	 * Expected button text is the prefix string followed by the array's row; for example, after
	 * pick(5) the type button reads the gametype string plus gametypes[5].
	 */
	static String label(PreGameMenu_Page page, int prefix, int array, int row) {
		return page.getString(prefix) + page.getResources().getStringArray(array)[row];
	}

	@Test
	public void choosersShowStoreAndRelabel() {
		PreGameMenu_Page page = open();
		assertEquals(label(page, R.string.gametype, R.array.gametypes, 0), text(page, R.id.type_button));
		assertEquals(label(page, R.string.firstmovevar, R.array.firstmovevars, 2), text(page, R.id.firstmovevar_button));

		page.SelectType_Click(null);
		pick(5);
		page.SelectRules_Click(null);
		pick(3);
		page.SelectDiff_Click(null);
		pick(4);
		page.SelectFirstMoveVar_Click(null);
		pick(0);
		page.SelectColorVar_Click(null);
		pick(13);

		// The picks land in fields whose names differ from the choosers: type in lastLevel, rules
		// in playerOne, difficulty in minDepth, first move in playerTwo and colours in timeLimit;
		// Settings.load reads them back from storage, not from memory.
		Settings stored = Settings.load(page);
		assertEquals(5, stored.lastLevel);
		assertEquals(3, stored.playerOne);
		assertEquals(4, stored.minDepth);
		assertEquals(0, stored.playerTwo);
		assertEquals(13, stored.timeLimit);
		assertEquals(label(page, R.string.gametype, R.array.gametypes, 5), text(page, R.id.type_button));
		assertEquals(label(page, R.string.gamerule, R.array.gamerules, 3), text(page, R.id.rules_button));
		assertEquals(label(page, R.string.difftype, R.array.difftypes, 4), text(page, R.id.diff_button));
		// a two-player game names the players
		assertEquals(label(page, R.string.firstmovevar, R.array.firstplayervars, 0), text(page, R.id.firstmovevar_button));
		// The colour button shows an image, not text, so it is checked through the drawable
		// resource it was built from.
		assertEquals(R.drawable.preview_15,
				shadowOf(((ImageButton) page.findViewById(R.id.colorvar_button)).getDrawable()).getCreatedFromResId());
		// only rules entry 0 leaves the menu
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void rulesEntryZeroOpensOwnRules() {
		PreGameMenu_Page page = open();
		page.SelectRules_Click(null);
		pick(0);
		// Rules row 0 is stored as playerOne 0 before the own-rules page opens.
		assertEquals(0, AppState.settings.playerOne);
		Screens.open(page, OwnRules_Page.class);
	}

	@Test
	public void startGoesToBluetoothSetupOrToTheGameByType() {
		PreGameMenu_Page page = open();
		page.SelectType_Click(null);
		pick(6);
		page.StartNewGame_Click(null);
		Screens.open(page, BTPage.class);

		page = open();
		page.SelectType_Click(null);
		pick(9);
		// Setting remoteGame first lets the later assertFalse show that Start clears it for an
		// offline type.
		AppState.remoteGame = true;
		page.StartNewGame_Click(null);
		assertEquals(GameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertFalse(AppState.remoteGame);
		assertTrue(page.isFinishing());
	}

	@Test
	public void startOnlineNeedsANetwork() {
		PreGameMenu_Page page = open();
		// Cleared first so that the true afterwards comes from the click itself; Robolectric
		// reports an active network by default.
		AppState.remoteGame = false;
		page.StartNewOnlineGame_Click(null);
		assertEquals(GameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppState.remoteGame);
		// Starting online stores 100 as lastLevel.
		assertEquals(100, Settings.load(page).lastLevel);

		page = open();
		// With no active network the click starts nothing, keeps the menu open and shows the alert
		// instead.
		shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		page.StartNewOnlineGame_Click(null);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
		assertEquals(page.getString(R.string.network_unavialable),
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_text)).getText().toString());
	}
}
