package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Board;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.checkers.Settings;
import com.alex.StartActivity.checkers.Stats;
import com.google.android.gms.games.GamesClient;

/**
 * Each end of an online game is a device of its own: its GameActivity screens (each with its own
 * games client of the Play Games stand-in), its own copy of the static AppState and its own player
 * of the stand-in. The copies are swapped in before each piece of work: a test's own calls run on
 * the end it names, and every task of the main looper on the end whose screen it reaches (found
 * through the task's fields), else on the end that ran last; an AsyncTask runs on the end that
 * started it.
 */
abstract class OnlineTestBase extends ScreenTest {
	static final List<Field> STATE = new ArrayList<>();
	static {
		for (Field f : AppState.class.getDeclaredFields())
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) STATE.add(f);
		try {
			STATE.add(GamesClient.class.getDeclaredField("local"));
			STATE.add(GameActivity.class.getDeclaredField("engineReady"));
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
		for (Field f : STATE) f.setAccessible(true);
	}

	final ArrayDeque<Object[]> tasks = new ArrayDeque<>();
	final List<End> ends = new ArrayList<>();
	End current;

	final class End {
		final Map<Field, Object> state = new HashMap<>();
		final List<ActivityController<GameActivity>> screens = new ArrayList<>();
		/** When this end's moves had surely arrived. */
		final List<Long> sent = new ArrayList<>();

		GameActivity g() {
			return screens.get(screens.size() - 1).get();
		}
	}

	@Before
	public void noDevicesYet() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowPausedAsyncTask.overrideExecutor(r -> tasks.add(new Object[] { current, r }));
	}

	/** Saves the statistics in the cloud of the current device's player (state key 0), as another session left them. */
	static void inCloud(Stats stats) {
		com.google.android.gms.appstate.AppStateClient cloud = new com.google.android.gms.appstate.AppStateClient(hint -> {});
		cloud.connect();
		shadowOf(Looper.getMainLooper()).idle();
		cloud.loadState(new com.google.android.gms.appstate.OnStateLoadedListener() {
			@Override
			public void onStateLoaded(int status, int key, byte[] data) {
			}

			@Override
			public void onStateConflict(int key, String version, byte[] local, byte[] server) {
				cloud.resolveState(this, key, version, Stats.toBytes(stats));
			}
		}, 0);
		shadowOf(Looper.getMainLooper()).idle();
		cloud.updateState(0, Stats.toBytes(stats));
	}

	/** Leaves every room: each screen stops, as when its device is put away. */
	@After
	public void putDevicesAway() {
		for (End e : ends) {
			use(e);
			for (ActivityController<GameActivity> c : e.screens) {
				try {
					c.pause().stop().destroy();
				} catch (RuntimeException ex) {
					// already finished
				}
			}
		}
		run();
		AppState.remoteGame = false;
		AppState.connection = null;
	}

	/** Swaps in the end's AppState. */
	void use(End e) {
		if (e == current) return;
		try {
			if (current != null) for (Field f : STATE) current.state.put(f, f.get(null));
			for (Field f : STATE) f.set(null, e.state.get(f));
		} catch (IllegalAccessException ex) {
			throw new AssertionError(ex);
		}
		current = e;
	}

	/**
	 * A device just switched on: the main menu, the pre-game menu's Start online, and the game screen
	 * it opens, run until it has signed in.
	 */
	End device() throws Exception {
		End e = new End();
		for (Field f : STATE) {
			e.state.put(f, f.get(null));
			if (current != null) current.state.put(f, f.get(null));
		}
		for (String name : new String[] { "sound", "sdStats", "savedGame", "receivedPreset", "stats", "moveGenerator",
				"connection", "renderer" })
			e.state.put(AppState.class.getDeclaredField(name), null);
		// read by the other end's timer threads until the main menu loads the saved ones
		e.state.put(AppState.class.getDeclaredField("settings"), new Settings());
		e.state.put(AppState.class.getDeclaredField("remoteGame"), false);
		e.state.put(AppState.class.getDeclaredField("firstMove"), 0);
		e.state.put(STATE.get(STATE.size() - 1), false);
		e.state.put(GamesClient.class.getDeclaredField("local"), null);
		ends.add(e);
		current = null;
		for (Field f : STATE) f.set(null, e.state.get(f));
		current = e;
		MainMenuPage menu = Robolectric.setupActivity(MainMenuPage.class);
		menu.StartNewGame_Click(null);
		PreGameMenu_Page pre = Screens.open(menu, PreGameMenu_Page.class);
		pre.StartNewOnlineGame_Click(null);
		open(e, shadowOf(pre).getNextStartedActivity());
		return e;
	}

	/** Opens the game screen the intent names on the end, and runs until nothing is left to do. */
	GameActivity open(End e, Intent intent) {
		use(e);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		e.screens.add(Robolectric.buildActivity(GameActivity.class, intent).setup());
		run();
		return e.g();
	}

	End endOf(GameActivity g) {
		for (End e : ends)
			for (ActivityController<GameActivity> c : e.screens)
				if (c.get() == g) return e;
		return null;
	}

	/** The end whose screen the object reaches through at most three fields (the app's and stand-ins' own). */
	End owner(Object o) {
		List<Object> level = new ArrayList<>();
		Map<Object, Boolean> seen = new IdentityHashMap<>();
		level.add(o);
		for (int depth = 0; depth < 4 && !level.isEmpty(); depth++) {
			List<Object> next = new ArrayList<>();
			for (Object x : level) {
				if (x == null || seen.put(x, true) != null) continue;
				if (x instanceof GameActivity) return endOf((GameActivity) x);
				String name = x.getClass().getName();
				if (depth > 0 && !name.startsWith("com.") && !name.startsWith("android.os.AsyncTask")) continue;
				for (Class<?> c = x.getClass(); c != null && c != Object.class; c = c.getSuperclass())
					for (Field f : c.getDeclaredFields()) {
						if (f.getType().isPrimitive() || Modifier.isStatic(f.getModifiers())) continue;
						try {
							f.setAccessible(true);
							next.add(f.get(x));
						} catch (RuntimeException | IllegalAccessException ex) {
							// not reachable
						}
					}
			}
			level = next;
		}
		return null;
	}

	/** The next message the main looper would run now, or null. */
	static Message due() {
		MessageQueue q = Looper.getMainLooper().getQueue();
		try {
			Field head = MessageQueue.class.getDeclaredField("mMessages");
			Field next = Message.class.getDeclaredField("next");
			head.setAccessible(true);
			next.setAccessible(true);
			synchronized (q) {
				Message m = (Message) head.get(q);
				if (m != null && m.getTarget() == null)
					while (m != null && !m.isAsynchronous()) m = (Message) next.get(m);
				return m != null && m.getWhen() <= SystemClock.uptimeMillis() ? m : null;
			}
		} catch (ReflectiveOperationException ex) {
			throw new AssertionError(ex);
		}
	}

	/** Runs the main looper, the boards' animations and the AsyncTasks, each on its end, until all is still. */
	void run() {
		for (int i = 0; i < 200000; i++) {
			Message m = due();
			if (m != null) {
				End e = owner(m.getCallback() != null ? m.getCallback() : m.obj);
				if (e != null) use(e);
				shadowOf(Looper.getMainLooper()).runOneTask();
				continue;
			}
			boolean drawn = false;
			for (End e : ends) {
				GameActivity g = e.g();
				if (g.board != null && g.board.current != null) {
					use(e);
					g.board.draw(new Canvas());
					drawn = true;
				}
			}
			if (drawn) continue;
			if (tasks.isEmpty()) return;
			Object[] t = tasks.poll();
			use((End) t[0]);
			((Runnable) t[1]).run();
		}
		fail("never still");
	}

	/** The end's games client (the base activity keeps it to itself). */
	static GamesClient client(End e) throws ReflectiveOperationException {
		java.lang.reflect.Method m = com.alex.StartActivity.games.GameActivity.class.getDeclaredMethod("getGamesClient");
		m.setAccessible(true);
		return (GamesClient) m.invoke(e.g());
	}

	/** Clicks the view of the end's screen and runs. */
	void click(End e, int id) {
		use(e);
		e.g().findViewById(id).performClick();
		run();
	}

	/** Clicks the button of the end's dialog shown last and runs. */
	void press(End e, int id) {
		use(e);
		dialog(e).findViewById(id).performClick();
		run();
	}

	/** Touches the middle of the rectangle of the end's status panel, and runs. */
	void touch(End e, RectF r) {
		use(e);
		e.g().statusView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		run();
	}

	/** Opens the end's in-game menu (Back) and presses the button. */
	void menu(End e, int id) {
		use(e);
		e.g().onBackPressed();
		run();
		press(e, id);
	}

	/** The end's dialog shown last that is still open, or null. */
	Dialog dialog(End e) {
		Dialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context x = d.getContext();
			while (x instanceof ContextWrapper && x != e.g()) x = ((ContextWrapper) x).getBaseContext();
			if (x == e.g() && d.isShowing()) last = d;
		}
		return last;
	}

	String text(End e, int id) {
		return ((TextView) dialog(e).findViewById(id)).getText().toString();
	}

	/**
	 * Two devices ask for a quick game in the room with the rules (indexes of the choosers; their
	 * own rules are the pre-game menu's); the later player's waiting room closes first.
	 * The players then look at the board for a second, as the flood check expects of people.
	 */
	End[] quickGame(int room) throws Exception {
		return quickGame(room, 0);
	}

	End[] quickGame(int room, int rules) throws Exception {
		return quickGame(device(), device(), room, rules);
	}

	End[] quickGame(End a, End b, int room, int rules) throws Exception {
		for (End e : new End[] { a, b }) {
			use(e);
			AppState.settings.winCount = room;
			AppState.settings.lossCount = rules;
			click(e, R.id.button_start);
		}
		answer(b, GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
		answer(a, GamesClient.ACTION_WAITING_ROOM, Activity.RESULT_OK, null);
		Thread.sleep(1000);
		return new End[] { a, b };
	}

	/** Answers the end's last request of the action (a screen of Play Games) as the host would, and runs. */
	void answer(End e, String action, int result, Intent data) {
		IntentForResult r;
		do {
			r = shadowOf(e.g()).getNextStartedActivityForResult();
			if (r == null) fail("nothing asked for " + action);
		} while (!action.equals(r.intent.getAction()));
		use(e);
		shadowOf(e.g()).receiveResult(r.intent, result, data);
		run();
	}

	/**
	 * The end plays its first legal step by tapping the two cells, and all runs. A player takes a
	 * while: the flood check counts five messages within a second as cheating.
	 */
	void play(End e) throws InterruptedException {
		int n = e.sent.size();
		if (n >= 4) Thread.sleep(Math.max(0, e.sent.get(n - 4) + 1001 - System.currentTimeMillis()));
		use(e);
		GameActivity g = e.g();
		Move m = (Move) AppState.moveGenerator.listMoves(new Board(g.board.board), false).get(0);
		tap(g.board, m.fromX, m.fromY);
		tap(g.board, m.toX, m.toY);
		run();
		e.sent.add(System.currentTimeMillis());
	}

	static void tap(View view, int x, int y) {
		int half = AppState.renderer.cellSize / 2;
		float px = AppState.renderer.margin + x * AppState.renderer.cellSize + half;
		float py = AppState.renderer.margin + y * AppState.renderer.cellSize + half;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
	}

	/** Runs until the condition holds (timers tick in real time). */
	void until(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
			if (System.currentTimeMillis() > end) fail("timed out");
			run();
		}
	}
}
