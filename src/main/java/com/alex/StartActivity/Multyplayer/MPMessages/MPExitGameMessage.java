/*
 * Message that carries no fields of its own; it is identified only by type code 3.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPExitGameMessage extends MPMessage implements Serializable
{
	public MPExitGameMessage()
	{
		Type = 3;
	}
}
