package com.alex.StartActivity.Activities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.alex.StartActivity.MainMenuStart;
import com.alex.StartActivity.ScreenTest;

/**
 * Starts the second version at its launcher screen under Robolectric and writes a screenshot of it.
 * Run: mvn -q test -Dtest=MainMenuActivityStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuActivityStart extends ScreenTest {

	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		MainMenuStart.shoot(Robolectric.setupActivity(MainMenuActivity.class), "mainmenu2.png");
	}
}
