/*
 * Robolectric tests drive BluetoothActivity through its role dialog and check the server and
 * client set-up paths, plus the screen shown when Bluetooth is unsupported. On the server path a
 * shadow server socket joins a fake client, whose streams carry length-prefixed serialized
 * MPMessages that read() decodes. On the client path the test skips the network and hands messages
 * straight to onMessageReceived. Because GameState's statics are shared, setUp() clears them so
 * that each test starts from a fresh launch.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.widget.TextView;

import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.BluetoothPeer;
import com.alex.StartActivity.Multyplayer.MPMessages.MPGameSettingsMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPHandshakeMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ScreenTest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest extends ScreenTest {

	ShadowBluetoothAdapter adapter;

	@Before
	public void setUp() {
		// Reports every media source as 100 ms long with no preparation delay, so the screen's
		// sounds can load under the shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		GameState.GlobalSettings = null;
		GameState.Sound = null;
		GameState.BluetoothActive = false;
		GameState.IsMultiplayer = false;
		// Shadow of the default adapter, used to switch Bluetooth on or off and to set the paired
		// devices before launch.
		adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
	}

	BluetoothActivity openAs(int role) {
		BluetoothActivity screen = Robolectric.setupActivity(BluetoothActivity.class);
		// GlobalSettings has been rebuilt by the activity launch, and game type 2 must match the
		// handshakes the tests send and expect.
		GameState.GlobalSettings.GameType = 2;
		// The role dialog's positive button makes this device the server and the negative button
		// the client.
		ShadowAlertDialog.getLatestAlertDialog().getButton(role).performClick();
		ShadowLooper.idleMainLooper();
		return screen;
	}

	static String status(Activity screen) {
		ShadowLooper.idleMainLooper();
		return ((TextView) screen.findViewById(R.id.bluetoothstatus)).getText().toString();
	}

	/** The next message the screen sent, waited for 2 s at most. */
	static MPMessage read(DataInputStream in) throws Exception {
		// Polls 100 times at 20 ms, which is the 2 s limit; each frame is an int length followed
		// by that many bytes.
		for (int i = 0; i < 100 && in.available() == 0; i++)
			Thread.sleep(20);
		assertTrue(in.available() > 0);
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return MPMessage.deserialize(data);
	}

	@Test
	public void serverSwitchesBluetoothOnWaitsAndSendsItsRules() throws Exception {
		adapter.setEnabled(false);
		BluetoothActivity screen = openAs(DialogInterface.BUTTON_POSITIVE);
		// FirstMove 0 here reaches the client as 1 in the settings message, while the server keeps
		// 0 as OnlineFirstMove.
		GameState.GlobalSettings.FirstMove = 0;
		ShadowActivity.IntentForResult enable = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		assertEquals(1, enable.requestCode);
		assertTrue(GameState.BluetoothActive);
		assertTrue(GameState.bluetooth.isHost());
		adapter.setEnabled(true);
		// Granting the enable request makes the screen ask to be discoverable next; the result
		// code 300 stands for the visibility duration.
		shadowOf(screen).receiveResult(enable.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult visible = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, visible.intent.getAction());
		shadowOf(screen).receiveResult(visible.intent, 300, null);
		assertEquals(screen.getString(R.string.bluetooth_waitingforclientconnection), status(screen));

		BluetoothDevice client = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The server opens its socket on its own thread.
		Field opened = BluetoothPeer.class.getDeclaredField("serverSocket");
		opened.setAccessible(true);
		for (int i = 0; i < 100 && opened.get(GameState.bluetooth) == null; i++)
			Thread.sleep(20);
		// Connects the fake client to the listening socket; the returned socket's output sink
		// holds what the server wrote, and its input feeder supplies what the server reads.
		BluetoothSocket link = shadowOf((BluetoothServerSocket) opened.get(GameState.bluetooth)).deviceConnected(client);
		DataInputStream in = new DataInputStream(shadowOf(link).getOutputStreamSink());
		assertEquals(2, ((MPHandshakeMessage) read(in)).GameType);
		// A handshake with the same game type makes the server send its rules.
		byte[] answer = MPMessage.serialize(new MPHandshakeMessage(2, null, 0.0F));
		DataOutputStream out = new DataOutputStream(shadowOf(link).getInputStreamFeeder());
		out.writeInt(answer.length);
		out.write(answer);
		out.flush();
		MPGameSettingsMessage settings = (MPGameSettingsMessage) read(in);
		assertEquals(2, settings.GameType);
		assertEquals(1, settings.FirstMove);
		assertEquals(GameRulesSet.getPreset(1).BoardSize, settings.GameRuleSet.BoardSize);
		// The game screen starts once the set-up screen is finishing, which happens on a
		// background thread, so the test waits for it.
		for (int i = 0; i < 100 && !screen.isFinishing(); i++)
			Thread.sleep(20);
		assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(GameState.IsMultiplayer);
		assertEquals(0, GameState.OnlineFirstMove);
	}

	@Test
	public void clientPicksAPairedServerAndTakesItsSettings() {
		adapter.setEnabled(true);
		BluetoothDevice server = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(server).setName("Table");
		adapter.setBondedDevices(Collections.singleton(server));
		BluetoothActivity screen = openAs(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(GameState.bluetooth.isHost());
		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		// With one paired device the list has two rows, and the paired server sits at row 1.
		assertEquals(2, devices.getListView().getCount());
		shadowOf(devices).clickOnItem(1);
		assertSame(server, screen.serverDevice);
		assertEquals(screen.getString(R.string.bluetooth_connectingtoserver), status(screen));

		// A handshake of type 6 against this side's type 2 only changes the status text.
		screen.onMessageReceived(new MPHandshakeMessage(6, null, 0.0F));
		assertEquals(screen.getString(R.string.bluetooth_gametypenotequal), status(screen));
		GameRulesSet rules = GameRulesSet.getPreset(3);
		// The settings message is still adopted after the mismatch: its rules, first move and game
		// type become this side's and the game starts.
		screen.onMessageReceived(new MPGameSettingsMessage(rules, 6, 1));
		assertSame(rules, GameState.OnlineRules);
		assertEquals(1, GameState.OnlineFirstMove);
		assertEquals(6, GameState.GlobalSettings.GameType);
		assertEquals(GameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutBluetoothItSaysSoAndCancelReturnsToThePreGameMenu() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BluetoothActivity screen = openAs(DialogInterface.BUTTON_POSITIVE);
		assertEquals(screen.getString(R.string.bluetooth_notavialable), status(screen));
		// A null view is enough here, since the click handler is called directly.
		screen.Cancel_Click(null);
		assertEquals(PreGameMenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
