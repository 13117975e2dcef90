/*
 * Message of type 4 carrying one string, stored as the constructor gives it.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class TextMessage extends Message2 implements Serializable {
    public String text;

    public TextMessage(String str) {
        type = 4;
        text = str;
    }
}
