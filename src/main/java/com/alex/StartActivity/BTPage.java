/*
 * Sets up a two-device game over Bluetooth, from choosing server or client to the handshake that
 * starts GameActivity. onCreate opens the mode dialog. checkBluetooth then either makes the device
 * discoverable for the server or lists paired devices for the client, and onActivityResult picks
 * up that path after system prompts for request codes 1 and 2. startConnection registers this page
 * as AppState.bluetooth's listener, so onMessage receives the handshake: both sides compare
 * lastLevel, the server picks preset and first mover and sends them, and each side calls
 * startGame. Back or Cancel resets Bluetooth if the app enabled it and opens PreGameMenu_Page.
 */
package com.alex.StartActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Preset;
import com.alex.StartActivity.checkers.Side;
import com.alex.StartActivity.messages.ItemMessage;
import com.alex.StartActivity.messages.Message2;
import com.alex.StartActivity.messages.MessageListener;
import com.alex.StartActivity.messages.RecordMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class BTPage 
extends Activity 
implements MessageListener {
	
	public boolean resumed = false;
	
	/**
	 * One listener serves both buttons of the mode dialog.
	 */
	DialogInterface.OnClickListener dialogListener = new BTDiscoverableListener(this);
	
	/**
	 * Device the client connects to in startConnection; it starts null.
	 */
	BluetoothDevice serverDevice = null;
	
	/**
	 * Starts true, so the server path runs unless the value is changed first.
	 */
	public boolean isServer = true;
	/**
	 * Kept so onDestroy can unregister the discovery receiver; it stays null until startDiscovery
	 * runs.
	 */
	BroadcastReceiver deviceReceiver = null;
		
	void showMessage(String message) {
		// Posting to the UI thread lets this be called from threads other than the UI thread.
		this.runOnUiThread(new ShowMessageRunnable(this, message));
	}
	
	private void returnToMenu() {
		// Resets Bluetooth state only when AppState records that this app turned the adapter on.
		if (AppState.bluetoothEnabledByApp) AppState.bluetooth.reset(this);
		finish(); 
		
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), PreGameMenu_Page.class);
		startActivity(intent);
	}
	
	/**
	 * When requestEnable returns false, nothing more happens here. The same next step runs later
	 * from onActivityResult request 1.
	 */
	final void checkBluetooth() {
		if (!AppState.bluetooth.isAdapterAvailable())		
			showMessage(getString(R.string.bluetooth_notavialable));
		else 
			if (AppState.bluetooth.requestEnable(this)) {
				if (this.isServer) {
					AppState.bluetooth.makeDiscoverable(this);
				} else {
					showDeviceList();
				}
			}
	}
	
	private void showLocalName() {
		TextView tv = (TextView) findViewById(R.id.bluetoothname);
		tv.setVisibility(View.VISIBLE);
		tv.setText(getString(R.string.bluetooth_yourname) + AppState.bluetooth.getDeviceName());
	}
	
	private void showDeviceList() {		
		try {		
			Set<BluetoothDevice> devicesSet = AppState.bluetooth.getPairedDevices();	
			// With no paired devices the chooser is skipped and discovery starts directly.
			if (devicesSet.size() == 0) {
				startDiscovery();
			} else {
				// The array holds one slot more than there are paired devices. Slot 0 is the
				// not-in-list entry and is preselected, so with 2 paired devices the array has 3
				// entries and the devices fill slots 1 and 2 in set order.
				String[] devices = new String[devicesSet.size() + 1];
				devices[0] = getString(R.string.bluetooth_devicenotinlist);
				int i = 1;
				for (BluetoothDevice device : devicesSet) {
					// Falls back to the address when a device reports no name.
					devices[i++] = device.getName() != null ? device.getName() : device.getAddress();									
				}	
				
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.bluetooth_selectserverinlist));
				builder.setSingleChoiceItems(devices, 0, new BTDeviceChoiceListener(this, 
						devicesSet));
				builder.setOnCancelListener(new BTPageCancelListener(this));			
				final AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception e) {
			// Any failure while listing, including one from the paired-device query, ends in the
			// not-found message instead of a dialog.
			showMessage(getString(R.string.bluetooth_noonedevicesnotfounded) + ".");
		}
	}
	
	final void startDiscovery() {		
		showMessage(getString(R.string.bluetooth_discoverydescription));
		
		List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
		// The receiver fills this list. It is registered for both found and discovery-finished
		// broadcasts before discovery starts, so no early result is missed.
		deviceReceiver = new BTDeviceDiscoveryReceiver(this, devices);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(deviceReceiver, filter);
		
		AppState.bluetooth.startDiscovery();
	}
	
	final void startConnection() {
		AppState.bluetooth.listener = this;
		if (this.isServer) {			
			showLocalName();
			showMessage(getString(R.string.bluetooth_waitingforclientconnection));
			try {
				// The server waits one second on the calling thread before listening. An
				// interruption is ignored, and listening still starts.
				Thread.sleep(1000);
			} catch (InterruptedException e) {				
			}
			AppState.bluetooth.startListening();
		} else {
			showMessage(getString(R.string.bluetooth_connectingtoserver));
			AppState.bluetooth.connect(serverDevice);			
		}
	}
	
	public void Cancel_Click(View v) {
		AppState.sound.playMenuClick();
		returnToMenu();
	}
	
	public void showModeDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.multyplayer_game));
		builder
			.setMessage(getString(R.string.bluetooth_selectserverdescription))
			.setPositiveButton(getString(R.string.bluetooth_server), dialogListener)
			.setOnCancelListener(new BTPageBackListener(this))
			.setNegativeButton(getString(R.string.bluetooth_client), dialogListener)
			.show();		
	}
 	
 	@Override
	public void onMessage(Message2 message) {
		if (message == null) {
			// A null message is reported as no connection.
			showMessage(getString(R.string.bluetooth_notconnected));
		} else {
			// Type 0 is treated as a RecordMessage. The client answers with its own version and
			// lastLevel, then each side requires the peer's count to equal its own lastLevel
			// before going on.
			if (message.type == 0) {
				String currentVersion = AppState.versionName;
				if (!isServer)
					AppState.bluetooth.send(new RecordMessage(currentVersion, 
							AppState.settings.lastLevel,
							null));				
				String otherVersion = ((RecordMessage)message).name;
				if (((RecordMessage)message).count != AppState.settings.lastLevel) {
					showMessage(getString(R.string.bluetooth_gametypenotequal));
				} else {
					// Determine firstMove and send to client
					if (isServer) {
						// playerOne 0 sends the preset held in settings; any other value looks one
						// up with Preset.getPreset.
						Preset preset = (AppState.settings.playerOne == 0) ? AppState.settings.preset :
							Preset.getPreset(AppState.settings.playerOne);
						// playerTwo 2 draws firstMove 0 or 1 at random. The client is sent Side.invert
						// of the server's firstMove.
						if (AppState.settings.playerTwo == 2)							
							AppState.firstMove = (new Random()).nextInt(2);
						else
							AppState.firstMove = AppState.settings.playerTwo;
						// Sends preset, lastLevel and the inverted first move, then starts without
						// waiting for a reply.
						AppState.bluetooth.send(new ItemMessage(preset, 
								AppState.settings.lastLevel, 
								Side.invert(AppState.firstMove)));
						startGame();
					}
				}
			}
			// Only the server sends type 1, so only the client acts on it. It adopts preset, firstMove
			// and lastLevel before starting.
			if (message.type == 1) {
				ItemMessage m = (ItemMessage)message;
				AppState.receivedPreset = m.target;
				AppState.firstMove = m.columnIndex;
				AppState.settings.lastLevel = m.rowIndex;
				startGame();
			}
		}
	}
 	
 	void startGame() {		
		// Marks the game as remote before GameActivity starts, then finishes this page so it is
		// not left behind.
		AppState.remoteGame = true;
		finish();
		
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), GameActivity.class);
		startActivity(intent);
 	}
 	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request 1 resumes checkBluetooth. Cancelling goes back to the pre-game menu; any
			// other result takes the same server or client step.
			if (resultCode == Activity.RESULT_CANCELED) {
				onBackPressed();
			} else {
				if (isServer)
					AppState.bluetooth.makeDiscoverable(this);
				else
					showDeviceList();
			}
			break;
		case 2:
			// For request 2, a result code of 0 (the value of RESULT_CANCELED) also goes back.
			// Otherwise the server starts listening and the client picks a device.
			if (resultCode == 0) {
				onBackPressed();
			} else {				
				if (isServer)
					startConnection();
				else
					showDeviceList();
			}
		}
	}
 	
	@Override
	public void onBackPressed() {			
		returnToMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);            
		// Lock portrait orientation on small screens
		if (!BoardRenderer.largeScreen) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.bt_page);
		((ViewGroup)findViewById(R.id.mainframe)).setBackgroundResource(
				AppState.imageIds[AppState.settings.maxTime]);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		showModeDialog();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters only when discovery was started, since unregistering a receiver that was
		// never registered throws.
		if (deviceReceiver != null)
			unregisterReceiver(deviceReceiver);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

}
