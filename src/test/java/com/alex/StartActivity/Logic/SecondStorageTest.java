/*
 * Checks that settings, offline statistics, user settings and online statistics come back after a
 * save and a load. It also checks what each load returns when its file is missing or holds an
 * object of another class. Each test starts with no saved files, so the first load of each kind
 * returns null. Online statistics are checked twice: as a private file and as the byte form used
 * for the cloud copy.
 */
package com.alex.StartActivity.Logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SecondStorageTest {
	/**
	 * The Robolectric application, used as the Context for every private-file read and write.
	 */
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void settingsAreReadBackAndMirroredForANewInstall() {
		assertNull(Settings.loadSettings(context));
		Settings settings = new Settings();
		settings.BackgroundId = 5;
		settings.IsMusicOn = true;
		settings.GameRules = 0;
		settings.OwnGameRulesSet.BoardSize = 3;
		Settings.saveSettings(context, settings);

		Settings loaded = Settings.loadSettings(context);
		assertEquals(5, loaded.BackgroundId);
		assertEquals(0, loaded.GameRules);
		assertEquals(3, loaded.OwnGameRulesSet.BoardSize);
		// Without settings.sys, a new Settings takes the mirrored user settings.
		context.deleteFile("settings.sys");
		assertNull(Settings.loadSettings(context));
		Settings fresh = new Settings();
		assertEquals(5, fresh.BackgroundId);
		assertEquals(true, fresh.IsMusicOn);
	}

	@Test
	public void offlineStatisticsAreReadBack() {
		assertNull(Statistics.loadStatistics(context));
		Statistics stats = new Statistics();
		stats.Stats[4][1] = 6;
		Statistics.saveStatistics(context, stats);
		assertEquals(6, Statistics.loadStatistics(context).Stats[4][1]);
	}

	@Test
	public void filesOnSharedStorageLoadOnlyTheirOwnClasses() throws Exception {
		// A Date written to checkers_stats.sys in the alexe_games folder on external storage makes
		// loadStatistics return null instead of a Statistics. A file holding another class is
		// refused rather than used.
		File dir = new File(Environment.getExternalStorageDirectory(), "alexe_games");
		dir.mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "checkers_stats.sys")));
		out.writeObject(new Date());
		out.close();
		assertNull(Statistics.loadStatistics(context));

		UserSettings us = new UserSettings();
		us.putInt("BoardId", 2);
		UserSettings.saveUserSettings(us);
		assertEquals(2, UserSettings.loadUserSettings().getInt("BoardId", 0));
		// Adding a File value to the pairs makes the saved user settings load back as null,
		// although the same object with only the int pair loaded fine.
		us.mPairs.put("Folder", new File("games"));
		UserSettings.saveUserSettings(us);
		assertNull(UserSettings.loadUserSettings());
	}

	@Test
	public void onlineStatisticsSurviveFileAndCloudBytes() {
		assertNull(OnlineStatistics.load(context));
		OnlineStatistics stats = new OnlineStatistics();
		stats.reset();
		// The reset rating equals InitialRating, and adding 15.4321 reads back as 1215.43, so the
		// rating is held to two decimals.
		assertEquals(EloFormatter.InitialRating, stats.getRating(), 0.0F);
		stats.addRating(15.4321F);
		stats.Scores = 9;
		stats.UnlockedAchievments[2] = true;
		OnlineStatistics.save(context, stats);
		OnlineStatistics loaded = OnlineStatistics.load(context);
		assertEquals(1215.43F, loaded.getRating(), 0.001F);
		assertEquals(9, loaded.Scores);

		// The toBytes/fromBytes round trip keeps both the rating and the unlocked achievement
		// flags.
		OnlineStatistics cloud = OnlineStatistics.fromBytes(OnlineStatistics.toBytes(stats));
		assertEquals(1215.43F, cloud.getRating(), 0.001F);
		assertEquals(true, cloud.UnlockedAchievments[2]);
		// Three bytes that are not a saved object still give back an OnlineStatistics, with Scores
		// 0, rather than an exception.
		OnlineStatistics broken = OnlineStatistics.fromBytes(new byte[] {1, 2, 3});
		assertEquals(0, broken.Scores);
	}
}
