/*
 * Message that carries no fields of its own; it is identified only by type code 14.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPRequestStopTimerMessage extends MPMessage implements Serializable
{
	public MPRequestStopTimerMessage()
	{
		Type = 14;
	}

}
