/*
 * Robolectric tests of the Bluetooth setup page. They drive it through the main and pre-game menus
 * with `openBTPage`, as server or client. As server, the page asks to enable Bluetooth and be
 * discoverable, waits on a linked socket, and swaps version and game type with the peer before
 * sending its rules. As client, it lists paired devices or searches for more. Further tests cover
 * backing out, switching Bluetooth off at exit, and refusing a peer of another game type.
 */
package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Preset;
import com.alex.StartActivity.messages.ItemMessage;
import com.alex.StartActivity.messages.RecordMessage;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSetupTest extends BluetoothTestBase {

	/**
	 * Text of a view on the setup page.
	 */
	static String text(BTPage page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void serverAsksForBluetoothListensAndSendsItsSettings() throws Exception {
		// As server, the page first asks to enable Bluetooth; `allowServer` then grants a
		// discoverable request of 300 seconds.
		BTPage page = openBTPage(2, true);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(page).peekNextStartedActivity().getAction());
		Intent discoverable = allowServer(page);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
		assertTrue(text(page, R.id.bluetoothname).endsWith(adapter.getName()));
		assertEquals(page.getString(R.string.bluetooth_waitingforclientconnection), text(page, R.id.messagetext));

		// Once linked, the server's first message carries its version name and game type 2. The
		// peer answers in kind, and the server then sends its rules (preset 1's depth), type 2 and
		// side 1.
		link(AppState.bluetooth);
		peer.connect(device);
		RecordMessage hello = (RecordMessage) next();
		assertEquals(AppState.versionName, hello.name);
		assertEquals(2, hello.count);
		peer.send(new RecordMessage(AppState.versionName, 2, null));
		ItemMessage settings = (ItemMessage) next();
		assertEquals(Preset.getPreset(1).depth, settings.target.depth);
		assertEquals(2, settings.rowIndex);
		assertEquals(1, settings.columnIndex); // the server moves first, so the client second
		// Then the page starts the game, marks it remote and finishes.
		until(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(GameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppState.remoteGame);
		assertTrue(page.isFinishing());
	}

	@Test
	public void clientJoinsAPairedServerAndPlaysByItsSettings() throws Exception {
		// With Bluetooth already on and one paired device, the list starts with the not-in-list
		// row and then the paired name.
		shadowOf(adapter).setEnabled(true);
		shadowOf(device).setName("Server phone");
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		BTPage page = openBTPage(6, false);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(page.getString(R.string.bluetooth_devicenotinlist), list.getItems()[0]);
		assertEquals("Server phone", list.getItems()[1]);

		// Here the peer is the server: it listens, its accept thread is linked, and row 1 connects
		// to it.
		peer.startListening();
		link(peer);
		list.clickOnItem(1);
		assertEquals(6, ((RecordMessage) next()).count);
		// The client gets the server's rules in reply and starts the game from them.
		peer.send(new ItemMessage(new Preset(false, false, true, false, false, 1), 6, 1));
		until(() -> shadowOf(page).peekNextStartedActivity() != null);

		GameActivity g = open(shadowOf(page).getNextStartedActivity());
		assertEquals(10, g.board.board.width); // the server's rules, not the client's own
		assertTrue(g.board.topToMove); // the server moves first
		peerPlays(g);
		play(g);
		// This end's move reaches the peer as a type-2 message.
		assertEquals(2, next().type);
	}

	@Test
	public void clientSearchesWhenTheServerIsNotInTheList() throws Exception {
		// The only paired device is another phone, so row 0 starts a search; a search that finds
		// nothing shows the not-found message.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice other = adapter.getRemoteDevice("00:00:00:00:00:01");
		shadowOf(other).setName("Other phone");
		shadowOf(adapter).setBondedDevices(Collections.singleton(other));
		BTPage page = openBTPage(2, false);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(adapter.isDiscovering());
		page.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		until(() -> text(page, R.id.messagetext).equals(page.getString(R.string.bluetooth_noonedevicesnotfounded)));

		shadowOf(device).setName("Server phone");
		// Devices appear in the order found; choosing row 0 sets `serverDevice` and shows that the
		// page is connecting.
		page.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		BluetoothDevice nameless = adapter.getRemoteDevice("00:00:00:00:00:02");
		page.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, nameless));
		page.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		until(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog found = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Server phone", found.getItems()[0]);
		// A device that tells no name is listed by its address.
		assertEquals("00:00:00:00:00:02", found.getItems()[1]);
		found.clickOnItem(0);
		assertSame(device, page.serverDevice);
		until(() -> text(page, R.id.messagetext).equals(page.getString(R.string.bluetooth_connectingtoserver)));
	}

	@Test
	public void backingOutAndExitingSwitchBluetoothOffAgain() throws Exception {
		// The enable request is granted and the discoverable request refused, so the page finishes
		// back to the pre-game menu.
		BTPage page = openBTPage(2, true);
		Intent enable = shadowOf(page).getNextStartedActivity();
		shadowOf(adapter).setEnabled(true);
		shadowOf(page).receiveResult(enable, Activity.RESULT_OK, null);
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(page.isFinishing());
		assertEquals(PreGameMenu_Page.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Exiting from the main menu turns Bluetooth off again and shows a toast saying so.
		Robolectric.setupActivity(MainMenuPage.class).Exit_Click(null);
		assertFalse(adapter.isEnabled());
		assertEquals(page.getString(R.string.bluetooth_disabled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPeerOfAnotherGameTypeIsRefused() throws Exception {
		BTPage page = openBTPage(2, true);
		allowServer(page);
		link(AppState.bluetooth);
		peer.connect(device);
		next();
		// The peer answers with type 6 while the server plays type 2. The page shows the mismatch,
		// sends no rules and starts no game.
		peer.send(new RecordMessage(AppState.versionName, 6, null));
		until(() -> text(page, R.id.messagetext).equals(page.getString(R.string.bluetooth_gametypenotequal)));
		assertNull(received.poll());
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
