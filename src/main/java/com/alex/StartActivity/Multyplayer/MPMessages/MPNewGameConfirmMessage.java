/*
 * Message that carries no fields of its own; it is identified only by type code 5.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPNewGameConfirmMessage extends MPMessage implements Serializable
{
	public MPNewGameConfirmMessage()
	{
		Type = 5;
	}
}
