/*
 * Robolectric tests start games through the Play helper and check how the game screen lays out its
 * board view, info panel, side panel and ad frame when upright and on its side. They also check
 * that lost-piece counts and the turn frame carry across a rotation. Rotation is switched on per
 * test through the static AppConfig.AllowRotation flag.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.ScreenTest;
import com.alex.StartActivity.ui.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game screen's board, panels and ad places, upright and on its side. */
@RunWith(RobolectricTestRunner.class)
public class GameLayoutTest extends ScreenTest {

	/**
	 * AllowRotation is static, so a test that turns it on would otherwise leave every later test
	 * free to rotate.
	 */
	@After
	public void lockPortraitAgain() {
		AppConfig.AllowRotation = false;
	}

	static int number(View panel, String name) {
		return (Integer) Play.field(panel, name);
	}

	@Test
	public void panelsCountTakenPiecesAndShowWhoseMoveUprightAndOnItsSide() {
		AppConfig.AllowRotation = true;
		Play p = Play.start(1, 1, 0, 1);
		p.position(
				".b......",
				"........",
				"........",
				"........",
				"...b....",
				"..w.....",
				"........",
				"........");
		// The man at (2,5) jumps the upper man at (3,4), so the upper side has lost one piece and
		// the lower side none.
		p.move(2, 5, 4, 3);
		assertTrue(GameState.CurrentSettings.IsPortrait);
		assertNull(p.game.sidePanel);
		assertEquals(1, number(p.game.infoPanel, "upperLost"));
		assertEquals(0, number(p.game.infoPanel, "lowerLost"));
		// The upper pieces are black, and they move next.
		assertEquals(0, number(p.game.infoPanel, "frameIndex"));
		p.game.infoPanel.draw(new Canvas());

		// The landscape qualifier plus configurationChange rebuilds the layout: a side panel joins
		// the board's parent and must show the same counts.
		RuntimeEnvironment.setQualifiers("land");
		p.controller.configurationChange();
		assertFalse(GameState.CurrentSettings.IsPortrait);
		assertSame(p.view.getParent(), p.game.sidePanel.getParent());
		assertEquals(1, number(p.game.sidePanel, "upperLost"));
		assertEquals(0, number(p.game.sidePanel, "frameIndex"));
		p.game.sidePanel.draw(new Canvas());
		p.game.infoPanel.draw(new Canvas());
		// After the upper man at (1,0) steps, the side panel's frameIndex turns to 1.
		p.move(1, 0, 0, 1);
		assertEquals(1, number(p.game.sidePanel, "frameIndex"));

		RuntimeEnvironment.setQualifiers("port");
		p.controller.configurationChange();
		assertNull(p.game.sidePanel);
		// Back upright, the side panel is dropped and the info panel keeps the frame reached on
		// its side.
		assertEquals(1, number(p.game.infoPanel, "frameIndex"));
	}

	@Test
	public void bannerAndInterstitialTakeTheirPlacesUnlessAdsAreRemoved() {
		Play p = Play.start(0, 1, 0, 1);
		assertEquals(com.google.android.gms.ads.AdView.class, p.game.adFrame.getChildAt(0).getClass());
		assertNotNull(Play.field(p.game, "interstitialAd"));

		AppConfig.AllowRotation = true;
		RuntimeEnvironment.setQualifiers("land");
		p = Play.start(0, 1, 0, 1);
		assertSame(p.game.adFrame, p.game.adView.getParent());
		assertSame(p.game.adFrame, p.game.mainLayout.getChildAt(0));

		PreGameMenuActivity menu = Play.menu(0, 1, 0, 1);
		// AdRemoved is set after the menu exists but before the game starts, so the new screen is
		// built without a banner or interstitial.
		GameState.GlobalSettings.AdRemoved = true;
		menu.StartNewGame_Click(null);
		p = Play.open(menu);
		assertNull(p.game.adView);
		assertSame(p.game.sidePanel, p.game.mainLayout.getChildAt(0));
		assertEquals(3, p.game.mainLayout.getChildCount());
		assertNull(Play.field(p.game, "interstitialAd"));

		RuntimeEnvironment.setQualifiers("port");
		p.controller.configurationChange();
		assertEquals(0, p.game.adFrame.getChildCount());
	}
}
