/*
 * Holds app preferences and online-play limits, and stores the whole object with Java
 * serialization in the app-private file settings.sys. Each save also mirrors a subset of display
 * and sound preferences through UserSettings; when a new object is built, those values are laid
 * over the defaults if the stored version matches. Only the constructor detects the country and
 * applies that mirror. A deserialized object skips its constructor, so loadSettings returns
 * exactly what was written. registerDisconnect keeps recent disconnect times and saves the object
 * on every call.
 */
package com.alex.StartActivity.Logic;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.MissingResourceException;

public class Settings implements Serializable {
	static String SettingsFileName="settings.sys";
	public String CountryShortName = "Unknown";
	public int NotationType = 0;
	public int MaxDeepLevel = 2;
    public int BackgroundId = 0;
    public int BoardId = 0;
    public int FiguresId = 0;
    public int GameBgId = 0;
    public boolean AnimationEnabled = true;
	public boolean IsPowerEconomy = false;
    public boolean IsStandoffOn = true;
    public boolean IsChatEnabled = true;
    public boolean IsMusicOn = false;
    public boolean IsSoundOn = true;
    public boolean IsVibroOn = false;
    public boolean IsJumpOn = true;
    public boolean SFXEnabled = false;
    /**
     * Holds Long wall-clock milliseconds, oldest first, with at most 10 entries.
     */
    public Deque LastDisconnectTimeStampList;
    /**
     * Must equal the stored UserSettings version, or the mirrored values are ignored.
     */
    public int UserSettingsValidVersion = 1;
    public boolean AutoGotoOnline = false;
    public boolean AdRemoved = false;
    public int MovesToInvadersConst = 9, MovesToHelpConst = 12, MovesToInvaders6x6Const = 6, MovesToHelp6x6Const = 8, GameCountMax = 1, StandOffMaxMoves = 31;
    public boolean IsAnonimPlay = false;
    public GameRulesSet OwnGameRulesSet = new GameRulesSet();
    public  int GameRules = 1;
    public int FirstMove = 2;
    public int BoardFillLines = 3;
    public int AnimateCursorEveryMs = 50;
    public int DrawViewEveryMs = 10;
    public int NewBoardSizeX = 8;
    public int NewBoardSizeY = 8;
    public int GameType = 0;
    public boolean SetRating = false;
    public boolean Anticheating = true;
    public boolean OfferEliteLeague = false;
    public int OnlineRoomNumber = 0;
    public int OnlineGameRulesNumber = 0;

    static public void saveSettings(Context context, Settings settings) {
		try {
            FileOutputStream fs = context.openFileOutput(SettingsFileName, Context.MODE_PRIVATE);
            try {
				ObjectOutputStream os = new ObjectOutputStream(fs);
				os.writeObject(settings);
				os.close();
            } finally {
                fs.close();
            }
            // Runs only after the file was written, because an IOException skips past it; failures
            // are dropped without notice.
            saveUserSettings(context, settings);
		} catch (IOException e) {
		}
	}

    static void loadUserSettings(Settings settings) {
        UserSettings userSettings = UserSettings.loadUserSettings();
        // Each getter falls back to the field's current value, so a key missing from the store
        // leaves that field unchanged.
        if (userSettings==null) return;
        if (userSettings.Version != settings.UserSettingsValidVersion) return;

        settings.NotationType = userSettings.getInt("NotationType", settings.NotationType);
        settings.MaxDeepLevel = userSettings.getInt("MaxDeepLevel", settings.MaxDeepLevel);
        settings.BackgroundId = userSettings.getInt("BackgroundId", settings.BackgroundId);
        settings.BoardId = userSettings.getInt("BoardId", settings.BoardId);
        settings.FiguresId = userSettings.getInt("FiguresId", settings.FiguresId);
        settings.GameBgId = userSettings.getInt("GameBgId", settings.GameBgId);
        settings.CountryShortName = userSettings.getString("CountryShortName", settings.CountryShortName);
        settings.AnimationEnabled = userSettings.getBoolean("AnimationEnabled", settings.AnimationEnabled);
        settings.IsPowerEconomy = userSettings.getBoolean("IsPowerEconomy", settings.IsPowerEconomy);
        settings.IsStandoffOn = userSettings.getBoolean("IsStandoffOn", settings.IsStandoffOn);
        settings.IsChatEnabled = userSettings.getBoolean("IsChatEnabled", settings.IsChatEnabled);
        settings.IsMusicOn = userSettings.getBoolean("IsMusicOn", settings.IsMusicOn);
        settings.IsSoundOn = userSettings.getBoolean("IsSoundOn", settings.IsSoundOn);
        settings.IsVibroOn = userSettings.getBoolean("IsVibroOn", settings.IsVibroOn);
        settings.IsJumpOn = userSettings.getBoolean("IsJumpOn", settings.IsJumpOn);
        settings.SFXEnabled = userSettings.getBoolean("SFXEnabled", settings.SFXEnabled);
    }

    static public Settings loadSettings(Context context) {
		Settings settings = null;
		try {
            FileInputStream fs = context.openFileInput(SettingsFileName);
            try {
				ObjectInputStream os = new ObjectInputStream(fs);
				settings = (Settings)os.readObject();
				os.close();
            } finally {
                fs.close();
            }
		} catch (IOException e) {
			// null means the file is missing or could not be read back.
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
		return  settings;
	}

    private static void saveUserSettings(Context context, Settings settings) {
        UserSettings userSettings = new UserSettings();
        // These keys must match the ones read in loadUserSettings, or the value falls back to the
        // default on the next read.
        userSettings.putInt("NotationType", settings.NotationType);
        userSettings.putInt("MaxDeepLevel", settings.MaxDeepLevel);
        userSettings.putInt("BackgroundId", settings.BackgroundId);
        userSettings.putInt("BoardId", settings.BoardId);
        userSettings.putInt("FiguresId", settings.FiguresId);
        userSettings.putInt("GameBgId", settings.GameBgId);
        userSettings.putString("CountryShortName", settings.CountryShortName);
        userSettings.putBoolean("AnimationEnabled", settings.AnimationEnabled);
        userSettings.putBoolean("IsPowerEconomy", settings.IsPowerEconomy);
        userSettings.putBoolean("IsStandoffOn", settings.IsStandoffOn);
        userSettings.putBoolean("IsChatEnabled", settings.IsChatEnabled);
        userSettings.putBoolean("IsMusicOn", settings.IsMusicOn);
        userSettings.putBoolean("IsSoundOn", settings.IsSoundOn);
        userSettings.putBoolean("IsVibroOn", settings.IsVibroOn);
        userSettings.putBoolean("IsJumpOn", settings.IsJumpOn);
        userSettings.putBoolean("SFXEnabled", settings.SFXEnabled);

        UserSettings.saveUserSettings(userSettings);
    }

    public Settings() {
        LastDisconnectTimeStampList = new LinkedList();
        try {
            HashMap countries = new HashMap<String, String>();
            countries.put("rus", "Russia");
            countries.put("ukr", "Ukraine");
            countries.put("usa", "United-States");
            countries.put("bra", "Brazil");
            countries.put("esp", "Spain");
            countries.put("kaz", "Kazakhstan");
            countries.put("deu", "Germany");
            countries.put("fra", "France");
            Locale locale = Locale.getDefault();
            String iso;
            try {
                // getISO3Country gives an upper-case three-letter code, lower-cased here, so a
                // locale with country DE gives deu and then Germany.
                iso = locale.getISO3Country().toLowerCase();
            } catch (MissingResourceException e) {
                // A country without a three-letter code is not listed.
                iso = "";
            }
            // A code missing from the map leaves Unknown. A saved CountryShortName from
            // UserSettings, applied next, overrides the detected one.
            CountryShortName = "Unknown";
            if (countries.containsKey(iso)) {
                CountryShortName = (String)countries.get(iso);
            }
            // Any failure inside the try leaves the remaining fields at their defaults.
            loadUserSettings(this);
        } catch (Exception e) {
        }
    }

    /**
     * One hour is 3,600,000 ms.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    public boolean registerDisconnect(Context context) {
        // Wall-clock time: the timestamps are saved, and uptime starts again at each boot.
        long now = System.currentTimeMillis();
        // Once 10 entries are stored, a new disconnect is not recorded, but the check below still
        // prunes stale entries and makes room for later calls.
        if (LastDisconnectTimeStampList.size() < 10) {
            LastDisconnectTimeStampList.addLast(now);
        }
        // The check runs after the current disconnect was added, so that disconnect counts among
        // the recent ones.
        boolean result = isAllowableDisconnect(now);
        // Saving keeps the list across restarts and also refreshes the UserSettings mirror.
        saveSettings(context, this);
        return result;
    }

    // Drops timestamps older than an hour; more than two recent disconnects are not allowed
    private boolean isAllowableDisconnect(long now) {
        long allowableIntervalTimestamp = now - HOUR;
        Log.i("DisconnectDebug", "IsAllowableDisconnect() allowableIntervalTimestamp: " + allowableIntervalTimestamp);
        for (Iterator it = LastDisconnectTimeStampList.iterator(); it.hasNext(); ) {
            Log.i("DisconnectDebug", "Disconnect timestamp: " + ((Long)it.next()).longValue());
        }
        while (!LastDisconnectTimeStampList.isEmpty()) {
            // Entries arrive in time order, so pruning stops at the first recent entry and every
            // entry after it is recent too. Example: with entries at now-70, now-50 and now-20
            // minutes plus now, the first is dropped and three remain, so the disconnect is
            // refused; with only two remaining it would be allowed.
            if ((long)LastDisconnectTimeStampList.getFirst() < allowableIntervalTimestamp) {
                LastDisconnectTimeStampList.removeFirst();
            }
            else {
                 if (LastDisconnectTimeStampList.size() > 2)
                    return false;
                 else
                    return true;
            }
        }
        // Reached only when every entry was stale, which happens only when the list was full and
        // now was not added.
        return true;
    }
}
