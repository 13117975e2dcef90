package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Move;
import com.alex.StartActivity.Multyplayer.BluetoothPeer;
import com.alex.StartActivity.Multyplayer.MPMessages.MPExitGameMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPGameSettingsMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPHandshakeMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMoveMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPNewGameConfirmMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPRequestStandoffMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPResponseStandoffMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPSorrenderMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPTextMessage;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.GameSnapshot;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * One end of a Bluetooth game is this process's screens on GameState.bluetooth; the other end (the
 * peer) is a second BluetoothPeer whose received messages land in a queue and whose sends are what
 * the other device's screens would send. The two RFCOMM sockets Robolectric hands out are joined
 * by pumps copying each one's output into the other's input.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest {
	final BlockingQueue<MPMessage> received = new LinkedBlockingQueue<>();
	final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	BluetoothDevice device;
	BluetoothPeer peer = new BluetoothPeer();
	ActivityController<GameActivity> game;
	OutputStream intoServer;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice("00:11:22:33:44:55");
		GameState.BluetoothActive = false;
		peer.isAvailable();
		peer.listener = m -> {
			if (m != null) received.add(m);
		};
	}

	@After
	public void closeLinks() {
		GameState.bluetooth.disconnect(null);
		peer.disconnect(null);
	}

	/** Main menu, Bluetooth game, pre-game Start (this side moves first), then the given role. */
	BluetoothActivity openSetup(int role) {
		MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
		menu.BluetoothGame_Click(null);
		PreGameMenuActivity pre = Robolectric.buildActivity(PreGameMenuActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		GameState.GlobalSettings.GameRules = 1;
		GameState.GlobalSettings.FirstMove = 0;
		GameState.GlobalSettings.IsChatEnabled = true;
		GameState.LocalStats.Stats[8] = new int[3];
		pre.StartNewGame_Click(null);
		BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class,
				shadowOf(pre).getNextStartedActivity()).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(role).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** The server's set-up screen, visible and waiting, with a client arrived at its socket. */
	BluetoothActivity serverLinked() throws Exception {
		BluetoothActivity screen = openSetup(DialogInterface.BUTTON_POSITIVE);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), 300, null);
		link(GameState.bluetooth);
		peer.connectTo(device);
		assertEquals(2, ((MPHandshakeMessage) next()).GameType);
		return screen;
	}

	/** A client arrives at the server's listening socket; the two sockets' streams are joined. */
	void link(BluetoothPeer server) throws Exception {
		Field opened = BluetoothPeer.class.getDeclaredField("serverSocket");
		opened.setAccessible(true);
		until(() -> get(opened, server) != null);
		ShadowBluetoothSocket s = shadowOf(shadowOf((BluetoothServerSocket) get(opened, server)).deviceConnected(device));
		// Robolectric hands out one client socket, whatever the device and service
		ShadowBluetoothSocket c = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		intoServer = s.getInputStreamFeeder();
		pump(s.getOutputStreamSink(), c.getInputStreamFeeder());
		pump(c.getOutputStreamSink(), s.getInputStreamFeeder());
	}

	static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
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

	/** The server end's game against a connected client peer; this end moves first. */
	GameActivity serverGame() throws Exception {
		BluetoothActivity screen = serverLinked();
		peer.sendMessage(new MPHandshakeMessage(2, null, 0.0F));
		assertEquals(1, ((MPGameSettingsMessage) next()).FirstMove);
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return open(shadowOf(screen).getNextStartedActivity());
	}

	GameActivity open(Intent intent) {
		game = Robolectric.buildActivity(GameActivity.class, intent).setup();
		settle(game.get());
		return game.get();
	}

	/** The next message the peer receives; this end's screens run meanwhile. */
	MPMessage next() throws InterruptedException {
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
			if (g.gameView.showingMove != null) {
				g.gameView.draw(new Canvas());
			} else if (!tasks.isEmpty()) {
				tasks.poll().run();
			} else {
				return;
			}
		}
	}

	/** A legal step of a side (true = the peer's), from the cell the last step of a capture ended on. */
	static Move step(GameActivity g, boolean side, Move last) {
		for (Object o : GameState.Engine.listMoves(new Board(g.gameView.board), side)) {
			Move m = new Move((Move) o);
			m.Continue = null;
			if (last == null || m.FromX == last.ToX && m.FromY == last.ToY) return m;
		}
		throw new AssertionError("no step");
	}

	/** This end plays a whole turn by tapping the cells; each step reaches the peer as it sees the board. */
	void play(GameActivity g) throws InterruptedException {
		Move m = null;
		do {
			m = step(g, false, g.gameView.isContinuingMove() ? m : null);
			if (!g.gameView.isContinuingMove()) tap(g.gameView, m.FromX, m.FromY);
			tap(g.gameView, m.ToX, m.ToY);
			settle(g);
			Move sent = ((MPMoveMessage) next()).Move;
			assertEquals(g.gameView.board.SizeX - 1 - m.ToX, sent.ToX);
			assertEquals(g.gameView.board.SizeY - 1 - m.ToY, sent.ToY);
		} while (g.gameView.isContinuingMove() && !g.isFinishDialogShown);
	}

	/** The peer plays a whole turn, and this end shows it. */
	void peerPlays(GameActivity g) throws InterruptedException {
		Move m = null;
		int status;
		do {
			m = step(g, true, m);
			status = GameState.Engine.getMoveStatus(new Board(g.gameView.board), m, true);
			int moves = g.gameView.moveList.size();
			peer.sendMessage(new MPMoveMessage(m));
			until(() -> g.gameView.moveList.size() != moves);
			settle(g);
		} while (status == 4);
	}

	static void tap(GameSnapshot board, int cellX, int cellY) {
		int cell = GameState.CurrentSettings.CellSize;
		float x = GameState.CurrentSettings.BoardBorder + cellX * cell + cell / 2f;
		float y = GameState.CurrentSettings.BoardBorder + cellY * cell + cell / 2f;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	void click(int id) {
		dialog().findViewById(id).performClick();
		settle(game.get());
	}

	void waitForDialog(GameActivity g, int textId, String text) throws InterruptedException {
		until(() -> {
			settle(g);
			return dialog() != null && dialog().isShowing() && dialog().findViewById(textId) != null
					&& text.equals(text(dialog(), textId));
		});
	}

	static String started(GameActivity g) {
		return shadowOf(g).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aGameFromThePreGameMenuToItsResult() throws Exception {
		GameActivity g = serverGame();
		for (int turn = 0; !g.isFinishDialogShown; turn++) {
			assertTrue(turn < 300);
			if (g.waitingForOpponentMove) {
				peerPlays(g);
			} else {
				play(g);
			}
		}
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.win_opponent));
		assertEquals(1, GameState.LocalStats.Stats[8][2]);
		StatisticsOfflineActivity stats = Robolectric.setupActivity(StatisticsOfflineActivity.class);
		assertEquals("1", ((TextView) stats.findViewById(R.id.table_cell_blue_losses)).getText().toString());

		click(R.id.dialog_btn_2);
		assertEquals(PreGameMenuActivity.class.getName(), started(g));
		game.pause().stop();
		assertEquals(3, next().Type); // the opponent is told this end left, once
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));
		intoServer.close(); // the link is lost after this end left the game
		long end = System.currentTimeMillis() + 300;
		until(() -> System.currentTimeMillis() > end);
		assertEquals(1, GameState.LocalStats.Stats[8][2]);
	}

	@Test
	public void aClientFindsTheServerBySearchingAndPlaysByItsRules() throws Exception {
		BluetoothActivity screen = openSetup(DialogInterface.BUTTON_NEGATIVE);
		// nothing paired: the search starts at once, and its find is offered
		screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		screen.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		peer.listen();
		link(peer);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(2, ((MPHandshakeMessage) next()).GameType); // the client's answer to the server's
		peer.sendMessage(new MPGameSettingsMessage(GameRulesSet.getPreset(3), 2, 1));
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);

		GameActivity g = open(shadowOf(screen).getNextStartedActivity());
		assertEquals(GameRulesSet.getPreset(3).BoardSize, GameState.CurrentSettings.GameRulesSet.BoardSize);
		assertTrue(g.waitingForOpponentMove); // the server moves first
		peerPlays(g);
		play(g);
	}

	@Test
	public void aClientOfAnotherGameTypeIsRefused() throws Exception {
		BluetoothActivity screen = serverLinked();
		peer.sendMessage(new MPHandshakeMessage(6, null, 0.0F));
		until(() -> ((TextView) screen.findViewById(R.id.bluetoothstatus)).getText().toString()
				.equals(screen.getString(R.string.bluetooth_gametypenotequal)));
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void chatBothWaysAndChatOff() throws Exception {
		GameActivity g = serverGame();
		Method action = g.infoPanel.getClass().getDeclaredMethod("getActionRect");
		action.setAccessible(true);
		RectF icon = (RectF) action.invoke(g.infoPanel);
		g.onPanelTap((int) icon.centerX(), (int) icon.centerY());
		((EditText) dialog().findViewById(R.id.dialog_edit)).setText("hello");
		click(R.id.dialog_btn_send);
		assertEquals("hello", ((MPTextMessage) next()).Text);
		peer.sendMessage(new MPTextMessage(null)); // the opponent has chat off
		waitForDialog(g, R.id.dialog_msg, g.getString(R.string.chat_disabled));
		click(R.id.dialog_btn_ok);
		peer.sendMessage(new MPTextMessage("hi"));
		waitForDialog(g, R.id.dialog_msg, "\"hi\"");
		click(R.id.dialog_btn_ok);

		g.onBackPressed();
		click(R.id.dialog_ingame_btn_chatmode);
		assertFalse(GameState.GlobalSettings.IsChatEnabled);
		peer.sendMessage(new MPTextMessage("still there?"));
		assertNull(((MPTextMessage) next()).Text);
	}

	@Test
	public void againOnBothSides() throws Exception {
		GameActivity g = serverGame();
		peer.sendMessage(new MPSorrenderMessage());
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.win_human_by_opsorrender));
		assertEquals(1, GameState.LocalStats.Stats[8][0]);
		click(R.id.dialog_btn_1);
		assertEquals(5, next().Type);
		assertEquals(g.getString(R.string.bluetooth_waitfornewgame), text(dialog(), R.id.dialog_text));
		peer.sendMessage(new MPNewGameConfirmMessage());
		until(() -> g.isFinishing());
		GameActivity g2 = rematch(g);
		assertTrue(g2.waitingForOpponentMove); // the opponent starts this one
		peerPlays(g2);
		play(g2); // and nothing told the opponent that this end had left

		peer.sendMessage(new MPNewGameConfirmMessage()); // the opponent asks first this time
		peer.sendMessage(new MPSorrenderMessage());
		waitForDialog(g2, R.id.dialog_text, g.getString(R.string.win_human_by_opsorrender));
		click(R.id.dialog_btn_1);
		assertEquals(5, next().Type);
		assertFalse(rematch(g2).waitingForOpponentMove);
	}

	/** Opens the restarted game screen and stops the one that restarted it. */
	GameActivity rematch(GameActivity old) {
		assertEquals(GameActivity.class.getName(), shadowOf(old).peekNextStartedActivity().getComponent().getClassName());
		ActivityController<GameActivity> before = game;
		GameActivity g = open(shadowOf(old).getNextStartedActivity());
		before.pause().stop().destroy();
		return g;
	}

	@Test
	public void standoffRequestsBothWays() throws Exception {
		GameActivity g = serverGame();
		g.onBackPressed();
		assertEquals(View.GONE, dialog().findViewById(R.id.dialog_ingame_btn_requests_stoptimer).getVisibility());
		click(R.id.dialog_ingame_btn_requeststandoff);
		assertEquals(8, next().Type);
		peer.sendMessage(new MPResponseStandoffMessage(false));
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.standoff_discarded));
		g.onBackPressed();
		assertEquals(View.GONE, dialog().findViewById(R.id.dialog_ingame_btn_requeststandoff).getVisibility());

		peer.sendMessage(new MPRequestStandoffMessage());
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.opponent_request_standoff));
		click(R.id.dialog_btn_1);
		assertTrue(((MPResponseStandoffMessage) next()).Accepted);
		assertEquals(g.getString(R.string.standoff), text(dialog(), R.id.dialog_text));
		assertEquals(1, GameState.LocalStats.Stats[8][1]);
	}

	@Test
	public void surrenderThenTheOpponentLeaves() throws Exception {
		GameActivity g = serverGame();
		g.onBackPressed();
		click(R.id.dialog_ingame_btn_endgame);
		assertEquals(10, next().Type);
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.win_opponent));
		assertEquals(1, GameState.LocalStats.Stats[8][2]);
		peer.sendMessage(new MPExitGameMessage());
		until(() -> g.isExitGame);
		click(R.id.dialog_btn_1); // again: the opponent is gone
		assertEquals(g.getString(R.string.bluetooth_opponentexit), text(dialog(), R.id.dialog_text));
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));
		click(R.id.dialog_btn);
		assertEquals(PreGameMenuActivity.class.getName(), started(g));
	}

	@Test
	public void leavingMidGameAsTheOtherSideSeesIt() throws Exception {
		GameActivity g = serverGame();
		peer.sendMessage(new MPExitGameMessage());
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.bluetooth_opponentexit));
		click(R.id.dialog_btn);
		assertEquals(PreGameMenuActivity.class.getName(), started(g));
		game.pause().stop();
		assertEquals(3, next().Type);
	}

	@Test
	public void aLostLinkIsALostGame() throws Exception {
		GameActivity g = serverGame();
		intoServer.close(); // the other device is gone
		waitForDialog(g, R.id.dialog_text, g.getString(R.string.win_opponent));
		assertEquals(View.GONE, dialog().findViewById(R.id.dialog_btn_1).getVisibility()); // no again
		assertEquals(1, GameState.LocalStats.Stats[8][2]);
	}

	@Test
	public void aMoveOutOfTurnIsShownAndTheTurnStaysHere() throws Exception {
		// anti-cheating watches online games only
		GameState.GlobalSettings.Anticheating = true;
		GameActivity g = serverGame();
		String before = rows(g);
		peer.sendMessage(new MPMoveMessage(step(g, true, null)));
		until(() -> !rows(g).equals(before));
		settle(g);
		assertFalse(g.cheatingDialogShown);
		assertFalse(g.waitingForOpponentMove);
		play(g);
		assertTrue(g.waitingForOpponentMove);
	}

	static String rows(GameActivity g) {
		StringBuilder s = new StringBuilder();
		for (int[] column : g.gameView.board.Board)
			for (int cell : column) s.append(cell);
		return s.toString();
	}
}
