/*
 * Message with no payload; receivers recognise it by type code 10.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class HelloMessage extends Message2 implements Serializable {

    public HelloMessage() {
        type = 10;
    }
}
