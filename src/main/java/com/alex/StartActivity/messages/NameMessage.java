/*
 * Message of type 11 carrying a single string, stored as the constructor gives it.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class NameMessage extends Message2 implements Serializable {
    public String name;

    /**
     * Carries the sender's version name.
     */
    public NameMessage(String name) {
        type = 11;
        this.name = name;
    }
}
