/*
 * Robolectric tests of the main menu screen. They check that each button starts its screen or
 * store link, and that Continue shows and works only once a game is saved. They also check that
 * the background and country pickers save their choice to Settings and show it, that removing ads
 * needs a paid purchase with a valid signature, and that exiting offers the rating screen only
 * once and turns off Bluetooth. setUp resets the static GameState fields and the billing client's
 * next purchase before each test. The helpers open a menu, check which screen a click started,
 * read the latest alert, and build purchases.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alex.StartActivity.BillingUtil.BillingHelper;
import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameEntity;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.MainMenuPage;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ScreenTest;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.ui.AppConfig;
import com.alex.StartActivity.ui.GameSnapshot;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest extends ScreenTest {

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		GameState.GlobalSettings = null;
		GameState.Sound = null;
		GameState.BluetoothActive = false;
		// With no next purchase set, a remove-ads click finds nothing paid, which the first check
		// in removeAdsIsRefusedUnlessPaidAndSigned relies on.
		BillingClient.setNextPurchase(null);
	}

	static MainMenuActivity open() {
		return Robolectric.setupActivity(MainMenuActivity.class);
	}

	/**
	 * Each call takes one started intent off the shadow's queue, so the clicks in a test must be
	 * checked in the order they are made.
	 */
	static void startsScreen(MainMenuActivity menu, Consumer<MainMenuActivity> click, Class<?> screen) {
		click.accept(menu);
		assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainMenuActivity menu = open();
		startsScreen(menu, m -> m.StartNewGame_Click(null), PreGameMenuActivity.class);
		assertNull(GameState.SavedGame);
		startsScreen(menu, m -> m.BluetoothGame_Click(null), PreGameMenuActivity.class);
		// The Bluetooth button stores game type 2 in the saved settings before opening the
		// pre-game screen.
		assertEquals(2, Settings.loadSettings(menu).GameType);
		startsScreen(menu, m -> m.Settings_Click(null), SettingsActivity.class);
		startsScreen(menu, m -> m.Statistics_Click(null), StatisticsOfflineActivity.class);
		startsScreen(menu, m -> m.About_Click(null), AboutActivity.class);
		menu.MoreApps_Click(null);
		assertEquals(AppState.storeSearchUrl, shadowOf(menu).getNextStartedActivity().getDataString());
		menu.Rating_Click(null);
		Intent rate = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(AppState.marketUrl, rate.getDataString());
	}

	@Test
	public void continueOnlyWithASavedGame() {
		MainMenuActivity menu = open();
		// With no saved game, the Continue button is hidden and clicking it anyway starts nothing.
		assertEquals(View.GONE, menu.findViewById(R.id.load_game).getVisibility());
		menu.ContinueGame_Click(null);
		assertNull(shadowOf(menu).getNextStartedActivity());
		GameState.CurrentSettings = new AppConfig();
		GameEntity.saveGame(menu, new GameEntity(new GameSnapshot(menu, new Board(8, 8)), 0));
		// The menu is opened again so the button's visibility is checked on a screen created after
		// the save.
		menu = open();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.load_game).getVisibility());
		// Set to true first, so the check after continuing shows that a saved game is always
		// resumed as a single-player game.
		GameState.IsMultiplayer = true;
		startsScreen(menu, m -> m.ContinueGame_Click(null), GameActivity.class);
		assertNotNull(GameState.SavedGame);
		assertFalse(GameState.IsMultiplayer);
	}

	@Test
	public void backgroundPickerSavesTheChoiceAndShowsIt() {
		MainMenuActivity menu = open();
		menu.SelectBG_Click(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 is the fourth background; its index is stored as BackgroundId, the button shows
		// the very bitmap cached under the text of backgroundImages[3], and the dialog closes.
		shadowOf(dialog).clickOnItem(3);
		assertEquals(3, Settings.loadSettings(menu).BackgroundId);
		BitmapDrawable shown = (BitmapDrawable) ((ImageButton) menu.findViewById(R.id.selectbg_buttons)).getDrawable();
		assertSame(menu.bitmapCache.get("" + MainMenuPage.backgroundImages[3]), shown.getBitmap());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void countryPickerListsFlagsByNameAndSavesTheCode() {
		MainMenuActivity menu = open();
		menu.SelectFlag_Click(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Row 2 is built straight from the list adapter so its label and flag image can be checked
		// before the click.
		View row = dialog.getListView().getAdapter().getView(2, null, dialog.getListView());
		assertEquals("Germany", ((TextView) row.findViewById(R.id.dialog_row_text)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.dialog_row_image)).getDrawable());
		shadowOf(dialog).clickOnItem(2);
		assertEquals("Germany", Settings.loadSettings(menu).CountryShortName);
		assertNotNull(((ImageButton) menu.findViewById(R.id.button_selectflag)).getDrawable());
	}

	static String alertText() {
		// Runs the work posted to the main looper first, so the alert exists before its text is
		// read.
		ShadowLooper.idleMainLooper();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	@Test
	public void removeAdsIsRefusedUnlessPaidAndSigned() {
		MainMenuActivity menu = open();
		ShadowLooper.idleMainLooper();
		menu.IAP_Click(null);
		assertEquals("The purchase was not paid.", alertText());
		// A purchase the store did not sign with the app's key does not count either.
		BillingClient.setNextPurchase(purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"t\"}", "c2lnbg=="));
		menu.IAP_Click(null);
		assertEquals("The purchase could not be verified.", alertText());
		// After both refusals, the ad flag in the global settings is still off.
		assertFalse(GameState.GlobalSettings.AdRemoved);
	}

	@Test
	public void signedPurchaseRemovesAdsForGood() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A new 1024-bit RSA pair is made for each run, and the purchase JSON is signed with
		// SHA1withRSA over its UTF-8 bytes, so only this test's public key verifies it.
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String json = "{\"productId\":\"remove_ads\",\"purchaseToken\":\"t\",\"acknowledged\":false}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(json.getBytes("UTF-8"));
		MainMenuActivity menu = open();
		// As a release build would, with its own key in place of the placeholder.
		menu.billingHelper = new BillingHelper(menu, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
		// The setup callback runs only when the looper idles, so billing is ready before the
		// purchase is tried.
		menu.billingHelper.startSetup(menu.billingListener);
		ShadowLooper.idleMainLooper();
		BillingClient.setNextPurchase(purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
		menu.IAP_Click(null);
		// Lets the purchase result be handled before checking that the flag is set both in memory
		// and in the stored settings.
		ShadowLooper.idleMainLooper();
		assertTrue(GameState.GlobalSettings.AdRemoved);
		assertTrue(Settings.loadSettings(menu).AdRemoved);
	}

	/**
	 * Wraps any exception from the Purchase constructor in an AssertionError, so the helper can be
	 * used inline in test code.
	 */
	static Purchase purchase(String json, String signature) {
		try {
			return new Purchase(json, signature);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void exitOffersRatingOnceAndSwitchesOffBluetoothItTurnedOn() {
		// The adapter is switched on and marked as turned on by the app, so the exit is expected
		// to switch it off and clear the flag.
		BluetoothAdapter.getDefaultAdapter().enable();
		GameState.BluetoothActive = true;
		MainMenuActivity menu = open();
		menu.Exit_Click(null);
		assertEquals(SetRatingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
		assertTrue(Settings.loadSettings(menu).SetRating);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(GameState.BluetoothActive);

		MainMenuActivity again = open();
		// SetRating was saved by the first exit, so this back press finishes the menu without
		// starting the rating screen.
		again.onBackPressed();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertTrue(again.isFinishing());
	}
}
