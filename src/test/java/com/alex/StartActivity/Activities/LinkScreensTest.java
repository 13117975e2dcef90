/*
 * Robolectric tests that open the about and rating screens, tap the one clickable link in each
 * screen's text, check that it starts a view intent for the store address held in AppState, and
 * then check that the exit button finishes the screen. setUp clears the static GameState settings
 * and sound first, and tapLink finds, clicks and reads back the link for both tests.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ScreenTest;
import com.alex.StartActivity.checkers.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LinkScreensTest extends ScreenTest {

	@Before
	public void setUp() {
		// Every media source is reported as 100 ms long and ready at once, so sound played while a
		// screen starts can be prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// GameState fields are static and outlive a test in the same process, so they are cleared
		// here to keep one test's settings and sound from reaching the next.
		GameState.GlobalSettings = null;
		GameState.Sound = null;
	}

	/** Taps the text's only link and returns the Intent it started. */
	static Intent tapLink(Activity screen, int textId) {
		TextView text = screen.findViewById(textId);
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		// Exactly one link is required, so links[0] is the one meant; text with no link or with
		// two fails here instead of tapping the wrong span.
		assertEquals(1, links.length);
		links[0].onClick(text);
		// The shadow hands back the oldest intent started and not yet read, or null when the click
		// started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aboutShowsTheVersionAndLinksToTheStore() {
		AboutActivity screen = Robolectric.setupActivity(AboutActivity.class);
		// The about text must carry the running version, taken from AppState.versionName.
		assertTrue(((TextView) screen.findViewById(R.id.aboutid)).getText().toString().contains("Version " + AppState.versionName));
		Intent intent = tapLink(screen, R.id.aboutid);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(AppState.storeSearchUrl, intent.getDataString());
		screen.Exit_Click(null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void ratingLinkOpensThisAppsStorePage() {
		SetRatingActivity screen = Robolectric.setupActivity(SetRatingActivity.class);
		Intent intent = tapLink(screen, R.id.setratingid);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(AppState.marketUrl, intent.getDataString());
		screen.Exit_Click(null);
		assertTrue(screen.isFinishing());
	}
}
