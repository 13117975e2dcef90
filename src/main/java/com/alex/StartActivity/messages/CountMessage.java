/*
 * Message of type 7 carrying one integer; the constructor overwrites the field default of 0.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;

public class CountMessage extends Message2 implements Serializable {
    public int count = 0;


    public CountMessage(int count) {
        super();
        type = 7;
        this.count = count;
    }


}
