/*
 * Message with no payload; receivers recognise it by type code 3.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class AckMessage extends Message2 implements Serializable {
    public AckMessage() {
        type = 3;
    }
}
