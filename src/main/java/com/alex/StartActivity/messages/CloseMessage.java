/*
 * Message with no payload; receivers recognise it by type code 6.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class CloseMessage extends Message2 implements Serializable {
    public CloseMessage() {
        type = 6;
    }
}
