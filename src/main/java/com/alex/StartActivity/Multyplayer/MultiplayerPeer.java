package com.alex.StartActivity.Multyplayer;

import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;

/**
 * The link to the opponent: Bluetooth, or the online room.
 */
public interface MultiplayerPeer
{
	void sendMessage(MPMessage message);

	void setListener(MultiplayerListener listener);

	/**
	 * The side that created the game: the Bluetooth server, the inviter online.
	 */
	boolean isHost();
}
