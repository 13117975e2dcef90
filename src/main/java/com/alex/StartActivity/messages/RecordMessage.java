/*
 * Message of type 0 bundling a name, a count and a Date; isAcceptedClass admits java.util.Date, so
 * it deserializes.
 */
package com.alex.StartActivity.messages;

import java.io.Serializable;
import java.util.Date;

public class RecordMessage extends Message2 implements Serializable {
    public String name;
    public int count;
    public Date date;

    public RecordMessage(String name, int count, Date date) {
        this.type = 0;
        this.name = name;
        this.count = count;
        this.date = date;
    }
}
