/*
 * Message that carries no fields of its own; it is identified only by type code 8.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPRequestStandoffMessage  extends MPMessage implements Serializable
{
	public MPRequestStandoffMessage()
	{
		Type = 8;
	}
}
