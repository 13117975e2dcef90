package com.alex.StartActivity.Logic;

import android.content.Context;

import com.alex.StartActivity.Multyplayer.BluetoothPeer;
import com.alex.StartActivity.Multyplayer.MultiplayerPeer;
import com.alex.StartActivity.R;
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
     * The Bluetooth link, created with the class like the main program's.
     */
    public static BluetoothPeer bluetooth = new BluetoothPeer();
    /**
     * Set while Bluetooth is on because this app switched it on; leaving switches it off again.
     */
    public static boolean BluetoothActive = false;
    /**
     * The opponent plays on another device (Bluetooth or online), so moves are sent to it.
     */
    public static boolean IsMultiplayer = false;
    /**
     * First move of a Bluetooth or online game, 0 for this side, and the rules the host sent.
     */
    public static int OnlineFirstMove;
    public static GameRulesSet OnlineRules;
    /**
     * Piece sheets by Settings.FiguresId: square frames side by side, at least two.
     */
    public static int[] figureIds = { R.drawable.fig_6, R.drawable.fig_1, R.drawable.fig_10 };
    /**
     * Board pictures by Settings.BoardId; the dark squares are tinted over them.
     */
    public static int[] boardIds = { R.drawable.desc_1, R.drawable.desc_2, R.drawable.desc_65,
            R.drawable.desc_25, R.drawable.desc_26, R.drawable.desc_38, R.drawable.desc_3, R.drawable.desc_4,
            R.drawable.desc_22, R.drawable.desc_35, R.drawable.desc_40, R.drawable.desc_43, R.drawable.desc_71,
            R.drawable.desc_6, R.drawable.desc_7, R.drawable.desc_8, R.drawable.desc_30, R.drawable.desc_41 };
    /**
     * Backgrounds of the game screen by Settings.GameBgId.
     */
    public static int[] gameBgIds = { R.drawable.gamebg_up, R.drawable.gamebg_down, R.drawable.advbg,
            R.drawable.stateleft_bg };
    /**
     * A game to resume: kept by the game screen when it is recreated, or loaded from game.dat by
     * Continue. Null starts a fresh game.
     */
    public static GameEntity SavedGame;
    public static MoveEngine Engine;
    /**
     * The link to the remote opponent: the Bluetooth link, or the game screen itself online.
     */
    public static MultiplayerPeer Messenger;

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
