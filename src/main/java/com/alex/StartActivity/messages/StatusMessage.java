/*
 * Message with no payload; receivers recognise it by type code 5.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class StatusMessage extends Message2 implements Serializable {

    public StatusMessage() {
        type = 5;
    }
}
