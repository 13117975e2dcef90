/*
 * Message of type 2 wrapping one Move; Move lies under com.alex.StartActivity, so deserialize
 * accepts it.
 */
package com.alex.StartActivity.messages;

import com.alex.StartActivity.checkers.Move;
import java.io.Serializable;

public class RequestMessage extends Message2 implements Serializable {
    public Move request;

    public RequestMessage(Move request) {
        this.type = 2;
        this.request = request;
    }
}
