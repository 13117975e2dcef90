/*
 * Message with type code 4 carrying a single String, which may be null.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPTextMessage extends MPMessage implements Serializable
{
	public MPTextMessage(String text)
	{
		Type = 4;
		Text = text;
	}

	
	public String Text;
}
