/*
 * Message with type code 9 carrying one boolean answer; the constructor argument overrides the
 * field's false initializer.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPResponseStandoffMessage  extends MPMessage implements Serializable
{
	public MPResponseStandoffMessage(boolean isAccepted)
	{
		Type = 9;
		Accepted = isAccepted;
	}
	
	public boolean Accepted = false;
}
