/*
 * Message with no payload; receivers recognise it by type code 8.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class HeaderMessage extends Message2 implements Serializable {

    public HeaderMessage() {
        type = 8;
    }
}
