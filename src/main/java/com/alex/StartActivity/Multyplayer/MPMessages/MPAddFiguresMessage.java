/*
 * Message that carries no fields of its own; it is identified only by type code 6.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPAddFiguresMessage extends MPMessage  implements Serializable
{
	public MPAddFiguresMessage()
	{
		Type = 6;
	}
}
