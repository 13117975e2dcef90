/*
 * Message that carries no fields of its own; it is identified only by type code 10.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPSorrenderMessage extends MPMessage implements Serializable
{
	public MPSorrenderMessage()
	{
		Type = 10;
	}
}
