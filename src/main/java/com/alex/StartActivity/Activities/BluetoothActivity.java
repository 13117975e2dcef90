/*
 * Sets up a two-player Bluetooth match. The role dialog picks server or client, and startBluetooth
 * checks and enables the adapter. After that the server listens, while the client picks a paired
 * device or discovers one. Incoming messages reach onMessageReceived: type 0 is the handshake and
 * type 1 carries game settings. The server answers a matching handshake with rules and first mover
 * and starts the game at once, while the client starts when the settings arrive. Results for
 * request codes 1 and 2 continue the flow, and both cancel paths lead back to the pre-game menu.
 */
package com.alex.StartActivity.Activities;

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

import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Side;
import com.alex.StartActivity.Multyplayer.MPMessages.MPGameSettingsMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPHandshakeMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;
import com.alex.StartActivity.Multyplayer.MultiplayerListener;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.AppConfig;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

public class BluetoothActivity extends Activity implements MultiplayerListener {
	public boolean active;
	
	void showStatus(final String message)
	{
		// Posts to the UI thread so that any caller thread can update the status view; it also
		// makes the view visible.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView status = (TextView)findViewById(R.id.bluetoothstatus);
				status.setVisibility(View.VISIBLE);
				status.setText(message);
			}
		});	
	}
	
	private void returnToMenu()
	{
		// Disconnect only while GameState.BluetoothActive is set, then hand over to PreGameMenuActivity.
		if (GameState.BluetoothActive)
			GameState.bluetooth.disconnect(this);
		finish();
		Intent intent = new Intent();
		intent.setClass(this.getBaseContext(), PreGameMenuActivity.class);
		startActivity(intent);
	}
	
	final void startBluetooth()
	{
		// Stops with a status message when no adapter is available. If ensureEnabled returns
		// false, nothing more happens here; a later result with request code 1 runs the same
		// server-or-client branch.
		if (!GameState.bluetooth.isAvailable())
		{
			showStatus(getString(R.string.bluetooth_notavialable));
			return;
		}
		if (GameState.bluetooth.ensureEnabled(this))
		{
			if (isServer)
			{
				GameState.bluetooth.startServer(this);
			}
			else
			{
				showPairedDevices();
			}
		}
	}
	
	private void showOwnName()
	{
		TextView bluetoothName = (TextView)findViewById(R.id.bluetoothname);
		bluetoothName.setVisibility(View.VISIBLE);
		bluetoothName.setText(getString(R.string.bluetooth_yourname) + GameState.bluetooth.getLocalName());
	}
	
	private void showPairedDevices()
	{
		try
		{
			Set<BluetoothDevice> devices = GameState.bluetooth.getPairedDevices();
			// With no paired devices, discovery starts at once instead of showing an empty list.
			if (devices.size() == 0)
			{
				startDiscovery();
			}
			else
			{
				// Slot 0 holds the "not in list" entry, so there is one more item than devices.
				// Device k in iteration order sits at index k+1, and a device without a name is
				// shown by its address.
				String[] items = new String[devices.size() + 1];
				items[0] = getString(R.string.bluetooth_devicenotinlist);
				int i = 1;
				for(BluetoothDevice device: devices)
					items[i++] = device.getName() != null ? device.getName() : device.getAddress();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.bluetooth_selectserverinlist));
				// Item 0 is preselected.
				builder.setSingleChoiceItems(items, 0, new DeviceSelectListener(this, devices));
				builder.setOnCancelListener(new DeviceListCancelListener(this));
				
				AlertDialog dialog = builder.create();
				dialog.show();
		
			}
		 } catch (Exception ex) {
			// Any exception while listing devices ends in a status message.
			showStatus(getString(R.string.bluetooth_noonedevicesnotfounded) + ".");
		 }
		return;
	}
	
	final void startDiscovery()
	{
		showStatus(getString(R.string.bluetooth_discoverydescription));
		
		ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
		// The receiver fills this list. It is kept in a field so onDestroy can unregister it, and
		// it listens both for found devices and for the end of discovery.
		discoveryReceiver = new DiscoveryReceiver(this, devices);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(discoveryReceiver, filter);

		GameState.bluetooth.startDiscovery();
	}
	
	final void startConnection()
	{
		// Registered before listen or connectTo so that replies from the link reach
		// onMessageReceived.
		GameState.bluetooth.listener = this;
		if (isServer)
		{
			showOwnName();
			showStatus(getString(R.string.bluetooth_waitingforclientconnection));
			try
			{
				// InterruptedException is ignored, so listen still runs after an interrupted
				// pause.
				Thread.sleep(1000); //ждем полного входа в дискавери моде
			}
			catch (InterruptedException ex) {}
			GameState.bluetooth.listen();
		}
		else
		{
			showStatus(getString(R.string.bluetooth_connectingtoserver));
			// serverDevice starts as null and must be set before the client path gets here.
			GameState.bluetooth.connectTo(serverDevice);
		}
	}
	
	public void Cancel_Click(View v)
	{
        GameState.Sound.playMenuClick();
		returnToMenu();
	}
	
	/**
	 * One listener serves both role buttons; the dialog passes it which button was pressed.
	 */
	DialogInterface.OnClickListener roleListener =  new RoleClickListener(this);
	public void showRoleDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.multyplayer_game));
		builder.setMessage(getString(R.string.bluetooth_selectserverdescription))
		       .setPositiveButton(getString(R.string.bluetooth_server), roleListener)
		       .setOnCancelListener(new RoleCancelListener(this))
		       .setNegativeButton(getString(R.string.bluetooth_client), roleListener)
		       .show();
	}
	
	BluetoothDevice serverDevice = null;
	/**
	 * Defaults to true, so the server path runs unless the role is changed.
	 */
	public boolean isServer = true;
	BroadcastReceiver discoveryReceiver = null;
	
	@Override
	public void onMessageReceived(MPMessage message) {
		// A null message is reported as not connected and otherwise ignored.
		if (message == null)
		{
			showStatus(getString(R.string.bluetooth_notconnected));
			return;
		}
		
		// 0 - handshake
		if (message.Type == 0)
		{
			String name = AppState.versionName; //Потом откуда-нибудь возьмем нормально имя
			
			if (!isServer)
			{
				// The client answers with its own handshake, carrying its game type, before it
				// compares types itself.
				GameState.bluetooth.sendMessage(new MPHandshakeMessage(GameState.GlobalSettings.GameType, null, 0.0F));
			}	
			
			MPHandshakeMessage handshake = (MPHandshakeMessage)message;
			// A game type mismatch stops this side here with a status message and no game start.
			if (handshake.GameType != GameState.GlobalSettings.GameType)
			{
				showStatus(getString(R.string.bluetooth_gametypenotequal));
				return;
			}
			
			if (isServer)
			{
				// GameRules 0 selects the player's own rule set; any other value picks a preset.
				GameRulesSet rules = GameState.GlobalSettings.GameRules == 0 ? GameState.GlobalSettings.OwnGameRulesSet : GameRulesSet.getPreset(GameState.GlobalSettings.GameRules);
				// FirstMove 2 means a random first mover: nextInt(2) yields 0 or 1. Other values
				// are copied as they are.
				if (GameState.GlobalSettings.FirstMove == 2)
				{
					Random rnd = new Random();
					GameState.OnlineFirstMove = rnd.nextInt(2);
				}
				else
					GameState.OnlineFirstMove = GameState.GlobalSettings.FirstMove;
				
				// The server keeps OnlineFirstMove unchanged but sends Side.invert of it, and the
				// client stores the received value as its own OnlineFirstMove.
				GameState.bluetooth.sendMessage(new MPGameSettingsMessage(rules, GameState.GlobalSettings.GameType, Side.invert(GameState.OnlineFirstMove)));
				
				startGame();
			}	
		}
		
		// 1 - game settings
		if (message.Type == 1)
		{
			MPGameSettingsMessage settings = (MPGameSettingsMessage)message;
			// The client adopts the server's rules, first move and game type, overwriting its own
			// GameType setting before starting.
			GameState.OnlineRules = settings.GameRuleSet;
			GameState.OnlineFirstMove = settings.FirstMove;
			GameState.GlobalSettings.GameType = settings.GameType;
			startGame();
		}
		
		return;
	}
	
	void startGame()
    {
		//Запускаем игру
		GameState.IsMultiplayer =  true;
		// IsMultiplayer is set before GameActivity starts. Finishing first takes this screen off
		// the back stack.
		finish();
		Intent intent = new Intent();
		intent.setClass(this.getBaseContext(), GameActivity.class);
		startActivity(intent);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
		// Request code 1: cancelling goes back to the menu; otherwise the server starts its
		// server, or the client gets the paired list.
		case 1:
			{
				if (resultCode == RESULT_CANCELED)
				{
					onBackPressed();
					break;
				}
				if (isServer)
					GameState.bluetooth.startServer(this);
				else
					showPairedDevices();
			}
			break;
		// Request code 2: on success the server begins listening through startConnection, and the
		// client is shown the paired list again.
		case 2:
			{
				if (resultCode == RESULT_CANCELED)
				{
					onBackPressed();
					break;
				}
				if (isServer)
					startConnection();
				else
					showPairedDevices();
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		returnToMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (!AppConfig.AllowRotation)
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	setContentView(R.layout.activity_bluetooth);
	
	GameState.initialize(getBaseContext());
	ViewGroup frame = (ViewGroup)findViewById(R.id.mainframe);
	frame.setBackgroundResource(AppState.imageIds[GameState.GlobalSettings.BackgroundId]);
	
	//Звук
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	
    showRoleDialog();
	}
	
	@Override
	public void onDestroy()
	{
		// The receiver exists only if discovery was started, so unregistering is skipped
		// otherwise.
		if (discoveryReceiver != null)
				this.unregisterReceiver(discoveryReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
	    super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		active = true;
	}
}
