/*
 * Robolectric tests of the pre-game menu screen. Each chooser method opens an AlertDialog, and
 * `pick` clicks one of its rows. The tests then check two things: the choice stored through
 * `Settings.loadSettings`, and the label or preview on the screen. `setUp` clears the `GameState`
 * statics before each new activity, so earlier tests' objects cannot carry over. The start buttons
 * are checked by the class of the activity they start next. The online start is also checked with
 * and without an active network.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PreGameMenuActivityTest extends ScreenTest {

	PreGameMenuActivity menu;

	@Before
	public void setUp() {
		// Every media data source gets a 100 ms duration and no preparation delay, so any sound
		// the screen prepares can load under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// `GlobalSettings` is filled again by the activity during setup; later tests read and
		// write `GameState.GlobalSettings` directly.
		GameState.GlobalSettings = null;
		GameState.Sound = null;
		GameState.SavedGame = null;
		menu = Robolectric.setupActivity(PreGameMenuActivity.class);
	}

	/**
	 * Clicks a row of the most recent AlertDialog, so it must follow the chooser call that opened
	 * that dialog.
	 */
	static void pick(int row) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	String text(int id) {
		return ((Button) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void listChoosersSaveTheRowAndRelabelTheirButtons() {
		// The first-move label depends on the game type: under the default type row 0 reads "You",
		// while after type 3 is stored the same row reads "Computer 1".
		menu.SelectFirstMoveVar_Click(null);
		pick(0);
		assertEquals("First move: You", text(R.id.firstmovevar_button));
		menu.SelectType_Click(null);
		pick(3);
		// Computer against computer: the first move is chosen between the two computers.
		assertEquals("Game: Classic, computer vs computer", text(R.id.type_button));
		assertEquals("First move: Computer 1", text(R.id.firstmovevar_button));
		// Difficulty row 4 is stored as `MaxDeepLevel` 4 and labelled "Expert"; first-move row 1
		// becomes "Computer 2" under the computer-vs-computer type.
		menu.SelectDiff_Click(null);
		pick(4);
		menu.SelectFirstMoveVar_Click(null);
		pick(1);
		menu.SelectRules_Click(null);
		pick(2);
		// None of these chooser rows opens another screen; rules row 2 only saves and relabels.
		assertNull(shadowOf(menu).getNextStartedActivity());
		// The assertions read the stored settings back, so they check what was persisted, not only
		// the buttons.
		Settings stored = Settings.loadSettings(menu);
		assertEquals(3, stored.GameType);
		assertEquals(4, stored.MaxDeepLevel);
		assertEquals(1, stored.FirstMove);
		assertEquals(2, stored.GameRules);
		assertEquals("Difficulty: Expert", text(R.id.diff_button));
		assertEquals("First move: Computer 2", text(R.id.firstmovevar_button));
		assertEquals("Rules: International (10x10)", text(R.id.rules_button));
	}

	@Test
	public void rulesRowThreeNamesTheBoardItStarts() {
		menu.SelectRules_Click(null);
		pick(3);
		assertEquals("Rules: 8x8, free choice of capture", text(R.id.rules_button));
		// Rules row 3 is stored, and starting a game then gives a board 8 cells wide.
		menu.StartNewGame_Click(null);
		assertEquals(8, Play.open(menu).view.board.SizeX);
	}

	@Test
	public void ownRulesRowOpensTheirScreen() {
		menu.SelectRules_Click(null);
		// Row 0 is the own-rules entry: it stores `GameRules` 0 and also starts
		// `SetRulesActivity`.
		pick(0);
		assertEquals(0, Settings.loadSettings(menu).GameRules);
		assertEquals(SetRulesActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The select-board button's drawable shows whichever picture was picked last, whether board,
	 * figures or game background.
	 */
	BitmapDrawable preview() {
		return (BitmapDrawable) ((ImageButton) menu.findViewById(R.id.select_board_button)).getDrawable();
	}

	@Test
	public void picturePickersSaveTheChoiceAndRebuildThePreviews() {
		// A figure thumbnail taken before the board change; after the board pick the map holds a
		// different object for the same key, showing the thumbnails were rebuilt.
		Object figureThumb = menu.figureBitmaps.get(GameState.figureIds[0] + "");
		menu.SelectBoard_Click(null);
		pick(1);
		assertEquals(1, Settings.loadSettings(menu).BoardId);
		// Bitmap maps are keyed by the resource id turned into a string, e.g. `boardIds[1] + ""`.
		assertSame(menu.boardBitmaps.get(GameState.boardIds[1] + ""), preview().getBitmap());
		assertNotSame(figureThumb, menu.figureBitmaps.get(GameState.figureIds[0] + ""));
		menu.SelectFigures_Click(null);
		pick(2);
		assertEquals(2, Settings.loadSettings(menu).FiguresId);
		assertSame(menu.figureBitmaps.get(GameState.figureIds[2] + ""), preview().getBitmap());
		menu.SelectBg_Click(null);
		pick(3);
		assertEquals(3, Settings.loadSettings(menu).GameBgId);
		assertSame(menu.backgroundBitmaps.get(GameState.gameBgIds[3] + ""), preview().getBitmap());
		// The game background picker marks the game background, not the menu's.
		menu.SelectBg_Click(null);
		// Reopening the picker shows stored row 3 as the checked item.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	/**
	 * Pops the next started activity and gives its class name.
	 */
	String started() {
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startOpensTheBluetoothSetupOrTheGame() {
		// Type 6 starts the Bluetooth setup. Type 0 starts the game, clears `IsMultiplayer` and
		// finishes the menu.
		GameState.GlobalSettings.GameType = 6;
		menu.StartNewGame_Click(null);
		assertEquals(BluetoothActivity.class.getName(), started());
		GameState.GlobalSettings.GameType = 0;
		GameState.IsMultiplayer = true;
		menu.StartNewGame_Click(null);
		assertEquals(GameActivity.class.getName(), started());
		assertFalse(GameState.IsMultiplayer);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void onlineGameNeedsANetwork() {
		// The current network is kept so it can be restored for the second half of the test.
		ConnectivityManager connectivity = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Without a network a dialog shows `network_unavialable`, nothing is started and the game
		// type stays 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		menu.StartNewOnlineGame_Click(null);
		assertEquals(menu.getString(R.string.network_unavialable),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString());
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals(0, GameState.GlobalSettings.GameType);

		// With the network back, the online start stores type 100, sets `IsMultiplayer` and opens
		// the game screen.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		menu.StartNewOnlineGame_Click(null);
		assertEquals(GameActivity.class.getName(), started());
		assertEquals(100, Settings.loadSettings(menu).GameType);
		assertTrue(GameState.IsMultiplayer);
	}
}
