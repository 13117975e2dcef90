package com.alex.StartActivity.messages;

import java.io.Serializable;

/**
 * Asks the opponent to stop the move timers; ToggleMessage carries the answer.
 */
public class ResetMessage extends Message2 implements Serializable {

    public ResetMessage() {
        type = 14;
    }
}
