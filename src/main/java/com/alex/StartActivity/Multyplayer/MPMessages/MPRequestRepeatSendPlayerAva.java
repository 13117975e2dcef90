/*
 * Message that carries no fields of its own; it is identified only by type code 16.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPRequestRepeatSendPlayerAva extends MPMessage implements Serializable
{
	public MPRequestRepeatSendPlayerAva()
	{
		Type = 16;
	}
}
