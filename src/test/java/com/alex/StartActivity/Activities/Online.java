package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.OnlineStatistics;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.Multyplayer.MultiplayerPeer;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.AppConfig;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Online games of the second version between game screens of one process, met through the Play
 * Games stand-in. Each screen is a Device: while a step of the test, a message or cloud answer of
 * the stand-in, or a task the screen started runs on it, the process-wide GameState holds that
 * device's own settings, statistics, game settings, messenger and first move, as on a device of
 * its own, and signs in as a player of its own, with its own cloud. Files (settings.sys, stats.sys)
 * stay shared by the process.
 */
final class Online {
	static final List<Device> devices = new ArrayList<>();
	/** The screens' move tasks, each run on the device that started it once no board shows a move. */
	static final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

	public static class Device extends GameActivity {
		static Device current;
		ActivityController<Device> controller;
		Settings settings;
		OnlineStatistics stats;
		AppConfig config = new AppConfig();
		MultiplayerPeer messenger;
		int firstMove;
		GameRulesSet rules;
		boolean multiplayer;

		/** Runs the step with this device's GameState; a device called from another one hands it back. */
		void run(Runnable step) {
			Device before = current;
			if (before != this) {
				if (before != null) {
					before.keep();
				}
				restore();
				current = this;
			}
			try {
				step.run();
			} finally {
				if (before != this && before != null) {
					keep();
					before.restore();
					current = before;
				}
			}
		}

		void keep() {
			settings = GameState.GlobalSettings;
			stats = GameState.OnlineStats;
			config = GameState.CurrentSettings;
			messenger = GameState.Messenger;
			firstMove = GameState.OnlineFirstMove;
			rules = GameState.OnlineRules;
			multiplayer = GameState.IsMultiplayer;
		}

		void restore() {
			GameState.GlobalSettings = settings;
			GameState.OnlineStats = stats;
			GameState.CurrentSettings = config;
			GameState.Messenger = messenger;
			GameState.OnlineFirstMove = firstMove;
			GameState.OnlineRules = rules;
			GameState.IsMultiplayer = multiplayer;
		}

		/** This device's GameState, also while another device runs. */
		Device state() {
			if (current == this) {
				keep();
			}
			return this;
		}

		// The calls that reach the device's state from outside a step: the stand-in's messages and
		// cloud answers, and the screen's timers.
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage message) {
			run(() -> super.onRealTimeMessageReceived(message));
		}

		@Override
		public void onStateLoaded(int statusCode, int stateKey, byte[] data) {
			run(() -> super.onStateLoaded(statusCode, stateKey, data));
		}

		@Override
		void finishByTech(boolean won) {
			run(() -> super.finishByTech(won));
		}

		@Override
		void updatePanels() {
			run(super::updatePanels);
		}

		/** The dialog this screen showed last. */
		Dialog dialog() {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				Context context = shown.get(i).getContext();
				while (context instanceof ContextWrapper && context != this) {
					context = ((ContextWrapper) context).getBaseContext();
				}
				if (context == this) {
					return shown.get(i);
				}
			}
			throw new AssertionError("no dialog");
		}

		String dialogText(int id) {
			return ((TextView) dialog().findViewById(id)).getText().toString();
		}

		String dialogText() {
			return dialogText(R.id.dialog_text);
		}

		void clickDialog(int id) {
			Dialog dialog = dialog();
			run(() -> dialog.findViewById(id).performClick());
			settle();
		}

		/** Opens the in-game menu and clicks one of its buttons. */
		void menu(int id) {
			run(this::onBackPressed);
			clickDialog(id);
		}

		/** Touches the chat icon (action true) or the opponent's picture on the info panel. */
		void touchPanel(boolean action) {
			run(() -> {
				for (int x = 0; x < infoPanel.getWidth(); x++) {
					for (int y = 0; y < infoPanel.getHeight(); y++) {
						if (action ? infoPanel.isActionHit(x, y) : infoPanel.isAvatarHit(x, y)) {
							infoPanel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
							return;
						}
					}
				}
				throw new AssertionError("not on the panel");
			});
			settle();
		}

		String playerId() {
			return getGamesClient().getCurrentPlayerId();
		}

		void click(int id) {
			run(() -> findViewById(id).performClick());
			idle();
		}

		/** Answers the screen the device started last for a result, as the Play Games host would. */
		void answer(String action, int resultCode, Intent data) {
			reply(action, resultCode, data);
			idle();
		}

		/** Answers it, and lets what follows wait. */
		void reply(String action, int resultCode, Intent data) {
			ShadowActivity.IntentForResult started = shadowOf(this).getNextStartedActivityForResult();
			assertEquals(action, started.intent.getAction());
			run(() -> shadowOf(this).receiveResult(started.intent, resultCode, data));
		}

		boolean shows(int screen) {
			return findViewById(screen) != null && findViewById(screen).getVisibility() == View.VISIBLE;
		}

		/** A tap on the centre of a cell of the board, as the gesture detector sees it. */
		void tap(int cellX, int cellY) {
			run(() -> {
				int cell = GameState.CurrentSettings.CellSize;
				float x = GameState.CurrentSettings.BoardBorder + cellX * cell + cell / 2f;
				float y = GameState.CurrentSettings.BoardBorder + cellY * cell + cell / 2f;
				gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				gameView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
			});
			settle();
		}

		/** Sets the pieces as Play.place reads them, and marks the pieces that can move. */
		void place(String... rows) {
			run(() -> {
				Play.place(gameView.board, rows);
				gameView.select(!GameState.CurrentSettings.PlayerOneMoves, null);
			});
		}
	}

	/** Opens a game screen for online play on a device of its own; it signs in at start. */
	static Device open() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Device device = Device.current;
			tasks.add(() -> device.run(() -> {
				task.run();
				idle();
			}));
		});
		Context context = RuntimeEnvironment.getApplication();
		Settings settings = new Settings();
		settings.GameType = 100;
		Settings.saveSettings(context, settings);
		try {
			Field local = GamesClient.class.getDeclaredField("local");
			local.setAccessible(true);
			local.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ActivityController<Device> controller = Robolectric.buildActivity(Device.class, new Intent(context, Device.class));
		Device device = controller.get();
		device.controller = controller;
		device.run(controller::setup);
		devices.add(device);
		idle();
		return device;
	}

	/** Closes every screen, so no room or signed-in player is left to the next test. */
	static void closeAll() {
		for (Device device : devices) {
			device.run(() -> device.controller.pause().stop().destroy());
		}
		devices.clear();
		tasks.clear();
		Device.current = null;
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows the moves on every board and runs the tasks they start, until all rest. */
	static void settle() {
		idle();
		for (int i = 0; i < 100000; i++) {
			boolean busy = false;
			for (Device device : devices) {
				if (device.gameView != null && device.gameView.showingMove != null) {
					device.run(() -> device.gameView.draw(new Canvas()));
					busy = true;
				}
			}
			idle();
			if (!busy) {
				if (tasks.isEmpty()) {
					return;
				}
				tasks.poll().run();
			}
		}
	}

	/**
	 * Two new players ask one after the other for a quick game in the rated room with the Russian
	 * rules (the first had chosen International rules for offline games); both waiting rooms close
	 * once the room is connected. Returns the screens, the one that moves first first.
	 */
	static Device[] ratedGame() {
		Device a = open();
		Device b = open();
		a.run(() -> GameState.GlobalSettings.GameRules = 2);
		for (Device device : devices) {
			device.run(() -> GameState.OnlineStats.reset());
		}
		a.click(R.id.button_start);
		b.click(R.id.button_start);
		waitingRoomsClose(a, b);
		return a.state().firstMove == 0 ? new Device[] { a, b } : new Device[] { b, a };
	}

	/**
	 * The room is connected: both waiting rooms close, the game starts, and the players take a
	 * second to look at the board, so their moves do not come as fast as a flood.
	 */
	static void waitingRoomsClose(Device a, Device b) {
		a.reply(GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
		b.reply(GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
		settle();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}


	/**
	 * The first mover F moves a man, the other player O answers, and F takes O's last man. Boards as
	 * F sees them: F's man at (4,5), O's at (1,2); O sees each turned round.
	 */
	static void winningGame(Device f, Device o) {
		f.place("........", "........", ".b......", "........", "........", "....w...", "........", "........");
		o.place("........", "........", "...b....", "........", "........", "......w.", "........", "........");
		f.tap(4, 5);
		f.tap(3, 4);
		o.tap(6, 5);
		o.tap(5, 4);
		f.tap(3, 4);
		f.tap(1, 2);
	}

}
