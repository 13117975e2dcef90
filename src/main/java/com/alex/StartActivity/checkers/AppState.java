/*
 * Holds process-wide state as public static fields that other classes read and write directly,
 * such as settings, stats, the renderer and the Bluetooth connection. Most fields start null and
 * must be assigned before use; Board, for example, reads settings and renderer. bluetooth is the
 * exception: it is built when the class first loads. getVersion caches the package's version name
 * in versionName and uses "1.0" to mean the name has not been read yet.
 */
package com.alex.StartActivity.checkers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alex.StartActivity.R;
import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.board.SoundManager;
import com.alex.StartActivity.bluetooth.BluetoothManager;
import com.alex.StartActivity.messages.Connection;

public class AppState
{
	public static SoundManager sound;

	public static SdStats sdStats;

	public static GameSave savedGame;

	public static Preset receivedPreset;

	public static Settings settings;

	public static Stats stats;

	public static BluetoothManager bluetooth = new BluetoothManager();

	public static MoveGenerator moveGenerator;

	public static Connection connection = null;

	public static boolean remoteGame = false;

	public static boolean bluetoothEnabledByApp = false;

	public static BoardRenderer renderer;

	public static int firstMove;

	public static String adId = "YOUR_AD_ID";

	public static String adBannerId = "YOUR_BANNER_AD_ID";

	public static String marketUrl = "market://details?id=com.alex.StartActivity";

	public static String storeSearchUrl = "https://play.google.com/store/search?q=pub:Example+Studio";

	/**
	 * Drawable resource ids kept in one array, so an id can only be found by its position in it.
	 */
	public static int[] imageIds = new int[] { R.drawable.desc_71, R.drawable.menubg_old, 
		 R.drawable.desc_1, R.drawable.desc_2, R.drawable.desc_3, R.drawable.desc_4,
		 R.drawable.desc_6, R.drawable.desc_7, R.drawable.desc_8, R.drawable.desc_22,
		 R.drawable.desc_25, R.drawable.desc_26, R.drawable.desc_30, R.drawable.desc_35,
		 R.drawable.desc_38, R.drawable.desc_40, R.drawable.desc_41, R.drawable.desc_43,
		 R.drawable.desc_65 };

	public static String versionName = "1.0";
	
	/**
	 * Returns the cached name once it differs from "1.0", ignoring case; otherwise it asks the
	 * PackageManager. If the lookup throws NameNotFoundException, versionName keeps its value and
	 * "1.0" comes back. If the installed version is itself "1.0", the lookup repeats on every
	 * call.
	 */
	public static String getVersion(Context context)
	{
		if (!versionName.equalsIgnoreCase("1.0")) return versionName;
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {}
		return versionName;
		
	}
}
