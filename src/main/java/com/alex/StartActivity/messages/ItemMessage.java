/*
 * Message of type 1 carrying a Preset and two coordinates.
 */
package com.alex.StartActivity.messages;

import com.alex.StartActivity.checkers.Preset;
import java.io.Serializable;

public class ItemMessage extends Message2 implements Serializable {
    public int rowIndex;
    public int columnIndex;
    public Preset target;

    public ItemMessage(Preset target, int x, int y) {
        this.type = 1;
        this.target = target;
        // x becomes rowIndex and y becomes columnIndex, so senders and receivers must use this
        // order.
        this.rowIndex = x;
        this.columnIndex = y;
    }
}
