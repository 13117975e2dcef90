package com.alex.StartActivity.Multyplayer;

import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;

/**
 * Gets each message from the opponent; null when the connection could not be made.
 */
public interface MultiplayerListener
{
	void onMessageReceived(MPMessage message);
}
