package com.alex.StartActivity.messages;

public class MessageConstants {

    /**
     * Room flags indexed by settings.winCount (the online room), and rule flags indexed by
     * settings.lossCount (the online rules); a room's value is ORed with its rule flag.
     */
    public static final int[] roomFlags={15, 11, 12, 14};
    public static final int[] ruleFlags={0, 128, 256};



}
