package com.alex.StartActivity.ui;

import com.alex.StartActivity.Logic.GameRulesSet;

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
     * Rules of the game being played: a preset, the own rules or the host's rules.
     */
    public GameRulesSet GameRulesSet;
}
