/*
 * Message of type 9 carrying one boolean, taken from the constructor argument.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class FlagMessage extends Message2 implements Serializable {
    public boolean enabled = false;

    public FlagMessage(boolean state) {
        type = 9;
        enabled = state;
    }
}
