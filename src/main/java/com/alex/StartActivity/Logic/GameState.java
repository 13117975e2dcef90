package com.alex.StartActivity.Logic;

import android.content.Context;

import com.alex.StartActivity.board.SoundManager;
import com.alex.StartActivity.ui.AppConfig;

/**
 * Process-wide state of this version, never instantiated. Fields stay null until initialize or
 * the game screen assigns them.
 */
public class GameState {
    public static Settings GlobalSettings;
    /**
     * Offline results: rows 0-4 by difficulty, row 8 Bluetooth, row 9 two players.
     */
    public static Statistics LocalStats;
    public static OnlineStatistics OnlineStats;
    public static SoundManager Sound;
    /**
     * Settings of the game being played, created by the game screen.
     */
    public static AppConfig CurrentSettings;

    /**
     * Loads the settings and both statistics and creates the sound player, each only while it is
     * still missing, so every screen can call it before reading them. A missing or unreadable file
     * gives defaults; fresh online statistics start from the initial rating.
     */
    public static void initialize(Context context) {
        if (GlobalSettings == null) {
            GlobalSettings = Settings.loadSettings(context);
            if (GlobalSettings == null) GlobalSettings = new Settings();
        }
        if (LocalStats == null) {
            LocalStats = Statistics.loadStatistics(context);
            if (LocalStats == null) LocalStats = new Statistics();
        }
        if (OnlineStats == null) {
            OnlineStats = OnlineStatistics.load(context);
            if (OnlineStats == null) {
                OnlineStats = new OnlineStatistics();
                OnlineStats.reset();
            }
        }
        if (Sound == null) {
            Sound = new SoundManager(context);
            Sound.musicEnabled = GlobalSettings.IsMusicOn;
            Sound.soundEnabled = GlobalSettings.IsSoundOn;
            Sound.vibrationEnabled = GlobalSettings.IsVibroOn;
        }
    }
}
