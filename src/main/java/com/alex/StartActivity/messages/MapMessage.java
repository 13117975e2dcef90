/*
 * Message of type 12 that pairs an untyped LinkedHashMap with a byte array, storing both
 * references as passed.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class MapMessage extends Message2 implements Serializable {
    public LinkedHashMap entries;
    public byte[] data;

    public MapMessage(LinkedHashMap values, byte[] data) {
        type = 12;
        entries = values;
        this.data = data;
    }
}
