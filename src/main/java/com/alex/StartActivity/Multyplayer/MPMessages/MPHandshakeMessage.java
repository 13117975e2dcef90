/*
 * Message with type code 0 carrying a game type, a Date and a float rating; Date passes
 * deserialize's filter as a java.util class.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;
import java.util.Date;

public class MPHandshakeMessage extends MPMessage implements Serializable
{
	public MPHandshakeMessage(int gameType, Date quickStartDate, float elo)
	{
		Type = 0;
		GameType = gameType;
		QuickStartDate = quickStartDate;
		Elo = elo;
	}

	public int GameType;
	public Date QuickStartDate;
	public float Elo;
}
