/*
 * Message with type code 12 carrying an untyped LinkedHashMap of details and a byte array; either
 * field may be null.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class MPPlayerInfoMessage extends MPMessage implements Serializable
{
	public MPPlayerInfoMessage(LinkedHashMap infoMap, byte [] avatar)
	{
		Type = 12;
		InfoMap = infoMap;
		Avatar = avatar;
	}
	
	public LinkedHashMap InfoMap;
	public byte [] Avatar;
}
