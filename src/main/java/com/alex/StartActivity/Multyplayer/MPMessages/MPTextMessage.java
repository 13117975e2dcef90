package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPTextMessage extends MPMessage implements Serializable
{
	public MPTextMessage(String mes)
	{
		Type = 4;
		Text = mes;
	}

	
	public String Text;
}
