package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;

/** Opens the menu screens the way the program does: from the main menu and the intents the screens start. */
final class Screens {

	/** Starts the main program afresh: settings and statistics come from the files, a new sound player. */
	static MainMenuPage mainMenu() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		AppState.sound = null;
		AppState.savedGame = null;
		return Robolectric.setupActivity(MainMenuPage.class);
	}

	/** Opens the screen FROM started last, which must be CLS. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Picks row WHICH of the list dialog shown last. */
	static void pick(int which) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
