/*
 * Message with type code 7 carrying one int count, passed to the constructor.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;

public class MPUpdateMovesToHelpMessage 
	extends MPMessage implements Serializable
{
	public MPUpdateMovesToHelpMessage(int moves)
	{
		Type = 7;
		Moves = moves;
	}

	
	public int Moves = 0;
}
