package com.alex.StartActivity.messages;

import java.io.Serializable;

public class ToggleMessage extends Message2 implements Serializable {
    public boolean enabled = false;

    /**
     * Answers a stop-timer request (ResetMessage); value tells whether it was accepted.
     */
    public ToggleMessage(boolean value) {
        type = 15;
        enabled = value;
    }
}
