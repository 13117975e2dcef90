/*
 * Message with type code 1 carrying a GameRulesSet and two ints, a game type and a first-move
 * value; if the rules object cannot be serialized, serialize returns null.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import com.alex.StartActivity.Logic.GameRulesSet;

import java.io.Serializable;

public class MPGameSettingsMessage extends MPMessage implements Serializable
{
	public MPGameSettingsMessage(GameRulesSet rules, int gameType, int firstMove)
	{
		Type = 1;
		GameRuleSet = rules;
		GameType = gameType;
		FirstMove = firstMove;
	}
	
	public int GameType;
	public GameRulesSet GameRuleSet;
	public int FirstMove;
}
