package com.alex.StartActivity.ui;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.board.BoardRenderer;

/**
 * Device facts shared by the screens, and (as an instance, GameState.CurrentSettings) the
 * settings of the game being played.
 */
public class AppConfig {
    /**
     * Screens stay free to rotate only when this is set; otherwise they lock portrait.
     */
    public static boolean AllowRotation = false;

    /**
     * Screens may rotate on large screens only, by the main program's measure.
     */
    public static void initialize(Context context) {
        BoardRenderer.detectLargeScreen(context);
        AllowRotation = BoardRenderer.largeScreen;
    }

    /**
     * Without a hardware back key the menus show their own return and exit buttons.
     */
    public static boolean needNavigationButtons(Context context) {
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Rules of the game being played: a preset, the own rules or the host's rules.
     */
    public GameRulesSet GameRulesSet;
}
