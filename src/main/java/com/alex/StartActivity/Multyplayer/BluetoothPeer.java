package com.alex.StartActivity.Multyplayer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPHandshakeMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;
import com.alex.StartActivity.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * The Bluetooth link of a game (GameState.bluetooth): one RFCOMM connection, as server or client.
 * Each message travels as its length and its serialized bytes. The listener hears every message on
 * the reading thread, and null when no connection could be made or a connection is lost.
 */
public class BluetoothPeer implements MultiplayerPeer
{
	static final String serviceName = "checkers2";
	static final UUID uuid = UUID.fromString("2a1b39d8-39ec-4d7b-ae41-f8945d7ecebd");

	BluetoothAdapter adapter;
	public MultiplayerListener listener;
	boolean host = false;
	BluetoothServerSocket serverSocket = null;
	BluetoothSocket socket = null;
	DataOutputStream output = null;

	/**
	 * Must run before the other adapter methods.
	 */
	public boolean isAvailable()
	{
		adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null;
	}

	/**
	 * True when Bluetooth is on. Otherwise asks to switch it on (answer: request code 1) and marks
	 * it as switched on by this app, so leaving the app switches it off again.
	 */
	public boolean ensureEnabled(Activity activity)
	{
		if (adapter.isEnabled())
			return true;
		GameState.BluetoothActive = true;
		activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
		return false;
	}

	/**
	 * Asks to make this device visible for 300 seconds (answer: request code 2).
	 */
	public void startServer(Activity activity)
	{
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
		intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
		activity.startActivityForResult(intent, 2);
	}

	public String getLocalName()
	{
		String name = adapter.getName();
		return name == null ? "?" : name;
	}

	public Set<BluetoothDevice> getPairedDevices()
	{
		return adapter.getBondedDevices();
	}

	public void startDiscovery()
	{
		adapter.startDiscovery();
	}

	/**
	 * Server: waits on another thread for one client, then greets it with a handshake of this
	 * side's game type.
	 */
	public void listen()
	{
		new Thread() {
			@Override
			public void run()
			{
				try
				{
					serverSocket = adapter.listenUsingRfcommWithServiceRecord(serviceName, uuid);
					BluetoothSocket connection = serverSocket.accept();
					serverSocket.close();
					open(connection);
				}
				catch (IOException e)
				{
					notifyListener(null);
					return;
				}
				sendMessage(new MPHandshakeMessage(GameState.GlobalSettings.GameType, null, 0.0F));
				read();
			}
		}.start();
	}

	/**
	 * Client: connects to the server on another thread.
	 */
	public void connectTo(final BluetoothDevice device)
	{
		new Thread() {
			@Override
			public void run()
			{
				adapter.cancelDiscovery();
				try
				{
					BluetoothSocket connection = device.createRfcommSocketToServiceRecord(uuid);
					connection.connect();
					open(connection);
				}
				catch (IOException e)
				{
					notifyListener(null);
					return;
				}
				read();
			}
		}.start();
	}

	void open(BluetoothSocket connection) throws IOException
	{
		socket = connection;
		output = new DataOutputStream(connection.getOutputStream());
	}

	void notifyListener(MPMessage message)
	{
		if (listener != null)
			listener.onMessageReceived(message);
	}

	/**
	 * Reads messages until the connection ends; unreadable ones are dropped. A connection that ends
	 * without this side ending it (disconnect) is lost: the listener hears null.
	 */
	void read()
	{
		BluetoothSocket connection = socket;
		try
		{
			DataInputStream input = new DataInputStream(connection.getInputStream());
			while (true)
			{
				byte[] data = new byte[input.readInt()];
				input.readFully(data);
				MPMessage message = MPMessage.deserialize(data);
				if (message != null)
					notifyListener(message);
			}
		}
		catch (Exception e)
		{
			if (socket == connection)
				notifyListener(null);
		}
	}

	/**
	 * A failed write is dropped, as is a message sent without a connection.
	 */
	@Override
	public void sendMessage(MPMessage message)
	{
		try
		{
			byte[] data = MPMessage.serialize(message);
			synchronized (this)
			{
				output.writeInt(data.length);
				output.write(data);
				output.flush();
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void setListener(MultiplayerListener listener)
	{
		this.listener = listener;
	}

	public void setHost(boolean host)
	{
		this.host = host;
	}

	@Override
	public boolean isHost()
	{
		return host;
	}

	/**
	 * Ends the connection, leaving Bluetooth on.
	 */
	public void disconnect(Context context)
	{
		BluetoothServerSocket server = serverSocket;
		BluetoothSocket connection = socket;
		serverSocket = null;
		socket = null;
		output = null;
		try
		{
			if (server != null)
				server.close();
			if (connection != null)
				connection.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Ends the connection and switches Bluetooth off again if this app switched it on.
	 */
	public void close(Context context)
	{
		disconnect(context);
		if (GameState.BluetoothActive)
		{
			GameState.BluetoothActive = false;
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null)
			{
				if (adapter.isEnabled())
					adapter.disable();
				Toast.makeText(context, context.getString(R.string.bluetooth_disabled), Toast.LENGTH_LONG).show();
			}
		}
	}
}
