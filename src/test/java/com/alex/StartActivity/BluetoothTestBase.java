package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.alex.StartActivity.bluetooth.BluetoothManager;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Board;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.messages.Message2;
import com.alex.StartActivity.messages.RecordMessage;
import com.alex.StartActivity.messages.RequestMessage;

/**
 * One end of a Bluetooth game is this process's screens on AppState.bluetooth; the other end (the
 * peer) is a second BluetoothManager whose received messages land in a queue and whose sends are
 * what the other device's screens would send. The two RFCOMM sockets Robolectric hands out are
 * joined: the client socket writes into the server socket's input, and a pump copies the server
 * socket's output into the client socket's input.
 */
abstract class BluetoothTestBase extends ScreenTest {
	final BlockingQueue<Message2> received = new LinkedBlockingQueue<>();
	final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	BluetoothAdapter adapter;
	BluetoothDevice device;
	BluetoothManager peer;
	ActivityController<GameActivity> game;

	@Before
	public void connectNothingYet() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice("00:11:22:33:44:55");
		AppState.bluetooth = new BluetoothManager();
		peer = new BluetoothManager();
		peer.isAdapterAvailable();
		peer.listener = received::add;
	}

	@After
	public void keepLinksOpen() {
		// later tests must not close this test's sockets through AppState
		AppState.bluetoothEnabledByApp = false;
		AppState.bluetooth = new BluetoothManager();
	}

	/** Main menu, Bluetooth game, pre-game Start of the given type, then server or client. */
	BTPage openBTPage(int type, boolean server) {
		MainMenuPage menu = Robolectric.setupActivity(MainMenuPage.class);
		menu.BluetoothGame_Click(null);
		PreGameMenu_Page pre = Robolectric.buildActivity(PreGameMenu_Page.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		AppState.settings.lastLevel = type;
		AppState.settings.playerOne = 1;
		AppState.settings.playerTwo = 0;
		pre.StartNewGame_Click(null);
		Intent next = shadowOf(pre).getNextStartedActivity();
		assertEquals(BTPage.class.getName(), next.getComponent().getClassName());
		BTPage page = Robolectric.buildActivity(BTPage.class, next).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(server ? DialogInterface.BUTTON_POSITIVE
				: DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/** Answers the enable and discoverable requests as the system would; gives the second one. */
	Intent allowServer(BTPage page) {
		Intent enable = shadowOf(page).getNextStartedActivity();
		shadowOf(adapter).setEnabled(true);
		shadowOf(page).receiveResult(enable, Activity.RESULT_OK, null);
		Intent discoverable = shadowOf(page).getNextStartedActivity();
		shadowOf(page).receiveResult(discoverable, 300, null);
		return discoverable;
	}

	/** A client arrives at the server's listening socket; the two sockets' streams are joined. */
	void link(BluetoothManager server) throws Exception {
		Thread accept = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getSimpleName().equals("AcceptThread") && field(t, "manager") == server) accept = t;
		ShadowBluetoothSocket s = shadowOf(shadowOf((BluetoothServerSocket) field(accept, "serverSocket")).deviceConnected(device));
		// Robolectric hands out one client socket, whatever the device and service
		ShadowBluetoothSocket c = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		pump(s.getOutputStreamSink(), c.getInputStreamFeeder());
		pump(c.getOutputStreamSink(), s.getInputStreamFeeder());
	}

	/** Copies as soon as bytes are there (a piped stream wakes its reader only on flush). */
	static void pump(InputStream from, OutputStream to) {
		Thread pump = new Thread(() -> {
			byte[] b = new byte[1024];
			try {
				while (true) {
					int n = from.available();
					if (n > 0) {
						to.write(b, 0, from.read(b, 0, Math.min(n, b.length)));
						to.flush();
					} else {
						Thread.sleep(2);
					}
				}
			} catch (Exception e) {
				// the link is gone
			}
		});
		pump.setDaemon(true);
		pump.start();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The server end's game against a connected client peer; this end moves first. */
	GameActivity serverGame() throws Exception {
		BTPage page = openBTPage(2, true);
		allowServer(page);
		link(AppState.bluetooth);
		peer.connect(device);
		next();
		peer.send(new RecordMessage(AppState.versionName, 2, null));
		next();
		until(() -> shadowOf(page).peekNextStartedActivity() != null);
		return open(shadowOf(page).getNextStartedActivity());
	}

	GameActivity open(Intent intent) {
		game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		settle(game.get());
		return game.get();
	}

	/** The next message the peer receives; this end's screens run meanwhile. */
	Message2 next() throws InterruptedException {
		until(() -> !received.isEmpty());
		return received.poll();
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Animates the board (onDraw steps it) and runs the game's queued tasks once it is still. */
	void settle(GameActivity g) {
		for (int i = 0; i < 100000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (g.board.current != null) {
				g.board.draw(new Canvas());
			} else if (!tasks.isEmpty()) {
				tasks.poll().run();
			} else {
				return;
			}
		}
	}

	/** The first legal step of the given side on this end's board (true = the peer's pieces). */
	static Move firstMove(GameActivity g, boolean side) {
		return (Move) AppState.moveGenerator.listMoves(new Board(g.board.board), side).get(0);
	}

	/** This end plays its first legal step by tapping the two cells. */
	Move play(GameActivity g) {
		Move m = firstMove(g, false);
		tap(g.board, m.fromX, m.fromY);
		tap(g.board, m.toX, m.toY);
		settle(g);
		return m;
	}

	/** The peer plays its first legal step, and this end shows it. */
	void peerPlays(GameActivity g) throws InterruptedException {
		String before = rows(g);
		peer.send(new RequestMessage(new Move(firstMove(g, true))));
		until(() -> !rows(g).equals(before));
		settle(g);
	}

	static void tap(View view, int x, int y) {
		int half = AppState.renderer.cellSize / 2;
		touch(view, AppState.renderer.margin + x * AppState.renderer.cellSize + half,
				AppState.renderer.margin + y * AppState.renderer.cellSize + half);
	}

	static void touch(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static String rows(GameActivity g) {
		StringBuilder s = new StringBuilder();
		for (int[] column : g.board.board.cells)
			for (int cell : column) s.append(cell);
		return s.toString();
	}
}
