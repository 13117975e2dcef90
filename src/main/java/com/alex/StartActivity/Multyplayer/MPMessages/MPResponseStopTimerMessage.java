/*
 * Message with type code 15 carrying one boolean answer; the constructor argument overrides the
 * field's false initializer.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPResponseStopTimerMessage  extends MPMessage implements Serializable
{
	public MPResponseStopTimerMessage(boolean isAccepted)
	{
		Type = 15;
		Accepted = isAccepted;
	}
	
	public boolean Accepted = false;
}
