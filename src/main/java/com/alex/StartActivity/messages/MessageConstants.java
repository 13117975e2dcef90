package com.alex.StartActivity.messages;

public class MessageConstants {

    /**
     * These match ToggleMessage 15, NameMessage 11, MapMessage 12 and ResetMessage 14.
     */
    public static final int[] ignoredTypes={15, 11, 12, 14};
    public static final int[] flagValues={0, 128, 256};



}
