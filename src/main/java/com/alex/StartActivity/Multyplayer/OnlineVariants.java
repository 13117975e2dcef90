package com.alex.StartActivity.Multyplayer;

/**
 * Online rooms by GameState.GlobalSettings.OnlineRoomNumber, in the order of R.array.online_rooms.
 * A room value is ORed with the rules bits (MessageConstants.ruleFlags by OnlineGameRulesNumber)
 * into the auto-match variant. 33 is the rated classic room, 34 the elite one, 35 plain classic,
 * 36 giveaway and 37 survival, the only room without move timers. The elite room comes last, past
 * the rows of the room list (shared with the main program, which has four rooms): only the
 * elite-league offer leads there.
 */
public class OnlineVariants {
    public static int[] RoomVariants = new int[] { 33, 35, 36, 37, 34 };
}
