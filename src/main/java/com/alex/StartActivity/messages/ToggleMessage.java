package com.alex.StartActivity.messages;

import java.io.Serializable;

public class ToggleMessage extends Message2 implements Serializable {
    public boolean enabled = false;

    /**
     * Type 15 is listed in MessageConstants.ignoredTypes.
     */
    public ToggleMessage(boolean value) {
        type = 15;
        enabled = value;
    }
}
