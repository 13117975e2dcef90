/*
 * Message with type code 2 wrapping one Move, which is serialized along with it.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import com.alex.StartActivity.Logic.Move;

import java.io.Serializable;

public class MPMoveMessage extends MPMessage implements Serializable
{
	public MPMoveMessage(Move move)
	{
		Type = 2;
		Move = move;
	}
	
	public Move Move;
}
