/*
 * Checks the information pages reached from the main menu and the game lobby: the about page with
 * its version line and link, the rating page offered on exit, and the online statistics table.
 * Pages are opened with Screens.open from the activity that started them. assertLinkOpens checks
 * that a page's text carries exactly one clickable span over its first underlined run, and that
 * clicking it starts an activity whose data is the expected address.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Stats;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest extends ScreenTest {

	/** The underlined run of the text in TEXT_ID is a link that opens URL. */
	static void assertLinkOpens(Activity page, int textId, String url) {
		TextView view = (TextView) page.findViewById(textId);
		Spanned text = (Spanned) view.getText();
		// Only the first underline span is compared, and the clickable span must start and end
		// exactly where it does.
		UnderlineSpan underline = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		assertEquals(text.getSpanStart(underline), text.getSpanStart(links[0]));
		assertEquals(text.getSpanEnd(underline), text.getSpanEnd(links[0]));
		// The click passes the TextView itself, and the next activity started by the page must
		// carry the URL as its data.
		links[0].onClick(view);
		assertEquals(Uri.parse(url), shadowOf(page).getNextStartedActivity().getData());
	}

	@Test
	public void aboutShowsTheVersionAndItsLink() {
		MainMenuPage main = Screens.mainMenu();
		// The version is set after the main menu is up but before About is pressed, so the page
		// reads it when it opens.
		AppState.versionName = "2.7";
		main.About_Click(null);
		AboutPage page = Screens.open(main, AboutPage.class);
		assertTrue(Screens.text(page, R.id.aboutid).contains("Version 2.7"));
		assertLinkOpens(page, R.id.aboutid, AppState.storeSearchUrl);
		page.Exit_Click(null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void ratingPageShowsOnceOnExitWhenOnline() {
		MainMenuPage main = Screens.mainMenu();
		ShadowConnectivityManager network = shadowOf(main.getSystemService(ConnectivityManager.class));
		NetworkInfo up = main.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// With no active network, exit starts no rating page and leaves debugMode false.
		network.setActiveNetworkInfo(null);
		main.Exit_Click(null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(AppState.settings.debugMode);

		main = Screens.mainMenu();
		// Restoring the saved network info makes exit open the rating page.
		network.setActiveNetworkInfo(up);
		main.Exit_Click(null);
		SetRatingPage page = Screens.open(main, SetRatingPage.class);
		assertLinkOpens(page, R.id.setratingid, AppState.marketUrl);
		page.Exit_Click(null);
		assertTrue(page.isFinishing());

		// A third exit, still online, starts nothing, so the page is offered only once.
		main = Screens.mainMenu();
		main.Exit_Click(null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void onlineStatisticsFromTheLobby() {
		// counts[0] and counts[1] hold different numbers, so the table shows which array fills
		// which row.
		Stats stats = new Stats();
		stats.total = 42;
		stats.counts[0] = new int[] { 1, 2, 3 };
		stats.counts[1] = new int[] { 5, 6, 7 };
		MainMenuPage main = Screens.mainMenu();
		main.StartNewGame_Click(null);
		PreGameMenu_Page menu = Screens.open(main, PreGameMenu_Page.class);
		menu.StartNewOnlineGame_Click(null);
		GameActivity lobby = Screens.open(menu, GameActivity.class);
		// The main looper is idled before the stats are set, so the lobby's posted startup work
		// runs first.
		ShadowLooper.idleMainLooper();
		AppState.stats = stats;
		lobby.Stats_Click(null);
		OnlineStats_Page page = Screens.open(lobby, OnlineStats_Page.class);
		assertEquals(page.getString(R.string.cell_score_title) + "42", Screens.text(page, R.id.table_cell_score));
		// The vs-random cells show counts[1] and the vs-friends cells show counts[0], each in the
		// order wins, standoffs, losses.
		assertEquals("5 6 7 1 2 3", Screens.text(page, R.id.table_cell_wins_vs_random) + " "
				+ Screens.text(page, R.id.table_cell_standoffs_vs_random) + " " + Screens.text(page, R.id.table_cell_losses_vs_random) + " "
				+ Screens.text(page, R.id.table_cell_wins_vs_friends) + " " + Screens.text(page, R.id.table_cell_standoffs_vs_friends) + " "
				+ Screens.text(page, R.id.table_cell_losses_vs_friends));
		// Exit finishes the statistics page.
		page.Exit_Click(null);
		assertTrue(page.isFinishing());
	}
}
