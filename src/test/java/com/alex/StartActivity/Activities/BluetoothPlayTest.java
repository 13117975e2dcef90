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
import android.os.Looper;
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
import com.alex.StartActivity.ScreenTest;

import java.io.InputStream;
import java.io.OutputStream;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * One end of a Bluetooth game is this process's screens on GameState.bluetooth; the other end (the
 * peer) is a second BluetoothPeer whose received messages land in a queue and whose sends are what
 * the other device's screens would send. The two RFCOMM sockets Robolectric hands out are joined
 * by pumps copying each one's output into the other's input.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPlayTest extends ScreenTest {
	final BlockingQueue<MPMessage> received = new LinkedBlockingQueue<>();
	BluetoothDevice device;
	BluetoothPeer peer = new BluetoothPeer();
	OutputStream intoServer;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice("00:11:22:33:44:55");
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
		until(() -> Play.field(server, "serverSocket") != null);
		ShadowBluetoothSocket s = shadowOf(shadowOf((BluetoothServerSocket) Play.field(server, "serverSocket"))
				.deviceConnected(device));
		// Robolectric hands out one client socket, whatever the device and service
		ShadowBluetoothSocket c = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		intoServer = s.getInputStreamFeeder();
		pump(s.getOutputStreamSink(), c.getInputStreamFeeder());
		pump(c.getOutputStreamSink(), intoServer);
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
	Play serverGame() throws Exception {
		BluetoothActivity screen = serverLinked();
		peer.sendMessage(new MPHandshakeMessage(2, null, 0.0F));
		assertEquals(1, ((MPGameSettingsMessage) next()).FirstMove);
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return Play.open(screen);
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

	/** A legal step of a side (true = the peer's), from the cell the last step of a capture ended on. */
	static Move step(Play p, boolean side, Move last) {
		for (Object o : GameState.Engine.listMoves(new Board(p.view.board), side)) {
			Move m = new Move((Move) o);
			m.Continue = null;
			if (last == null || m.FromX == last.ToX && m.FromY == last.ToY) return m;
		}
		throw new AssertionError("no step");
	}

	/** This end plays a whole turn by tapping the cells; each step reaches the peer as it sees the board. */
	void play(Play p) throws InterruptedException {
		Move m = null;
		do {
			m = step(p, false, p.view.isContinuingMove() ? m : null);
			if (!p.view.isContinuingMove()) p.tap(m.FromX, m.FromY);
			p.move(m.ToX, m.ToY);
			Move sent = ((MPMoveMessage) next()).Move;
			assertEquals(p.view.board.SizeX - 1 - m.ToX, sent.ToX);
			assertEquals(p.view.board.SizeY - 1 - m.ToY, sent.ToY);
		} while (p.view.isContinuingMove() && !p.game.isFinishDialogShown);
	}

	/** The peer plays a whole turn, and this end shows it. */
	void peerPlays(Play p) throws InterruptedException {
		Move m = null;
		int status;
		do {
			m = step(p, true, m);
			status = GameState.Engine.getMoveStatus(new Board(p.view.board), m, true);
			int moves = p.view.moveList.size();
			peer.sendMessage(new MPMoveMessage(m));
			until(() -> p.view.moveList.size() != moves);
			p.settle();
		} while (status == 4);
	}

	static String text(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static void waitForDialog(Play p, int textId, String text) throws InterruptedException {
		until(() -> {
			p.settle();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(textId) != null && text.equals(text(textId));
		});
	}

	static String started(Play p) {
		return shadowOf(p.game).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aGameFromThePreGameMenuToItsResult() throws Exception {
		Play p = serverGame();
		for (int turn = 0; !p.game.isFinishDialogShown; turn++) {
			assertTrue(turn < 300);
			if (p.game.waitingForOpponentMove) {
				peerPlays(p);
			} else {
				play(p);
			}
		}
		waitForDialog(p, R.id.dialog_text, p.game.getString(R.string.win_opponent));
		assertEquals(1, GameState.LocalStats.Stats[8][2]);
		StatisticsOfflineActivity stats = Robolectric.setupActivity(StatisticsOfflineActivity.class);
		assertEquals("1", ((TextView) stats.findViewById(R.id.table_cell_blue_losses)).getText().toString());

		Play.click(R.id.dialog_btn_2);
		assertEquals(PreGameMenuActivity.class.getName(), started(p));
		p.controller.pause().stop();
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

		Play p = Play.open(screen);
		assertEquals(GameRulesSet.getPreset(3).BoardSize, GameState.CurrentSettings.GameRulesSet.BoardSize);
		assertTrue(p.game.waitingForOpponentMove); // the server moves first
		peerPlays(p);
		play(p);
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
		Play p = serverGame();
		p.undo(); // a game of two devices has the chat icon there
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("hello");
		Play.click(R.id.dialog_btn_send);
		assertEquals("hello", ((MPTextMessage) next()).Text);
		peer.sendMessage(new MPTextMessage(null)); // the opponent has chat off
		waitForDialog(p, R.id.dialog_msg, p.game.getString(R.string.chat_disabled));
		Play.click(R.id.dialog_btn_ok);
		peer.sendMessage(new MPTextMessage("hi"));
		waitForDialog(p, R.id.dialog_msg, "\"hi\"");
		Play.click(R.id.dialog_btn_ok);

		p.game.onBackPressed();
		Play.click(R.id.dialog_ingame_btn_chatmode);
		assertFalse(GameState.GlobalSettings.IsChatEnabled);
		peer.sendMessage(new MPTextMessage("still there?"));
		assertNull(((MPTextMessage) next()).Text);
	}

	@Test
	public void againOnBothSides() throws Exception {
		Play p = serverGame();
		peer.sendMessage(new MPSorrenderMessage());
		waitForDialog(p, R.id.dialog_text, p.game.getString(R.string.win_human_by_opsorrender));
		assertEquals(1, GameState.LocalStats.Stats[8][0]);
		Play.click(R.id.dialog_btn_1);
		assertEquals(5, next().Type);
		assertEquals(p.game.getString(R.string.bluetooth_waitfornewgame), Play.dialogText());
		peer.sendMessage(new MPNewGameConfirmMessage());
		until(() -> p.game.isFinishing());
		Play p2 = rematch(p);
		assertTrue(p2.game.waitingForOpponentMove); // the opponent starts this one
		peerPlays(p2);
		play(p2); // and nothing told the opponent that this end had left

		peer.sendMessage(new MPNewGameConfirmMessage()); // the opponent asks first this time
		peer.sendMessage(new MPSorrenderMessage());
		waitForDialog(p2, R.id.dialog_text, p.game.getString(R.string.win_human_by_opsorrender));
		Play.click(R.id.dialog_btn_1);
		assertEquals(5, next().Type);
		assertFalse(rematch(p2).game.waitingForOpponentMove);
	}

	/** Opens the restarted game screen and stops the one that restarted it. */
	static Play rematch(Play old) {
		Play p = Play.open(old.game);
		old.controller.pause().stop().destroy();
		return p;
	}

	@Test
	public void standoffRequestsBothWays() throws Exception {
		Play p = serverGame();
		p.game.onBackPressed();
		View stopTimer = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ingame_btn_requests_stoptimer);
		assertEquals(View.GONE, stopTimer.getVisibility());
		Play.click(R.id.dialog_ingame_btn_requeststandoff);
		assertEquals(8, next().Type);
		peer.sendMessage(new MPResponseStandoffMessage(false));
		waitForDialog(p, R.id.dialog_text, p.game.getString(R.string.standoff_discarded));
		p.game.onBackPressed();
		View standoff = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ingame_btn_requeststandoff);
		assertEquals(View.GONE, standoff.getVisibility());

		peer.sendMessage(new MPRequestStandoffMessage());
		waitForDialog(p, R.id.dialog_text, p.game.getString(R.string.opponent_request_standoff));
		Play.click(R.id.dialog_btn_1);
		assertTrue(((MPResponseStandoffMessage) next()).Accepted);
		assertEquals(p.game.getString(R.string.standoff), Play.dialogText());
		assertEquals(1, GameState.LocalStats.Stats[8][1]);
	}

	@Test
	public void surrenderThenTheOpponentLeaves() throws Exception {
		Play p = serverGame();
		p.game.onBackPressed();
		Play.click(R.id.dialog_ingame_btn_endgame);
		assertEquals(10, next().Type);
		waitForDialog(p, R.id.dialog_text, p.game.getString(R.string.win_opponent));
		assertEquals(1, GameState.LocalStats.Stats[8][2]);
		peer.sendMessage(new MPExitGameMessage());
		until(() -> p.game.isExitGame);
		Play.click(R.id.dialog_btn_1); // again: the opponent is gone
		assertEquals(p.game.getString(R.string.bluetooth_opponentexit), Play.dialogText());
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));
		Play.click(R.id.dialog_btn);
		assertEquals(PreGameMenuActivity.class.getName(), started(p));
	}

	@Test
	public void leavingMidGameAsTheOtherSideSeesIt() throws Exception {
		Play p = serverGame();
		peer.sendMessage(new MPExitGameMessage());
		waitForDialog(p, R.id.dialog_text, p.game.getString(R.string.bluetooth_opponentexit));
		Play.click(R.id.dialog_btn);
		assertEquals(PreGameMenuActivity.class.getName(), started(p));
		p.controller.pause().stop();
		assertEquals(3, next().Type);
	}

	@Test
	public void aLostLinkIsALostGame() throws Exception {
		Play p = serverGame();
		intoServer.close(); // the other device is gone
		waitForDialog(p, R.id.dialog_text, p.game.getString(R.string.win_opponent));
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).getVisibility()); // no again
		assertEquals(1, GameState.LocalStats.Stats[8][2]);
	}

	@Test
	public void aMoveOutOfTurnIsShownAndTheTurnStaysHere() throws Exception {
		// anti-cheating watches online games only
		GameState.GlobalSettings.Anticheating = true;
		Play p = serverGame();
		String before = p.rows();
		peer.sendMessage(new MPMoveMessage(step(p, true, null)));
		until(() -> !p.rows().equals(before));
		p.settle();
		assertFalse(p.game.cheatingDialogShown);
		assertFalse(p.game.waitingForOpponentMove);
		play(p);
		assertTrue(p.game.waitingForOpponentMove);
	}
}
