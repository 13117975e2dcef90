package com.alex.StartActivity.messages;

import java.io.Serializable;

/**
 * Type 14 is listed in MessageConstants.ignoredTypes.
 */
public class ResetMessage extends Message2 implements Serializable {

    public ResetMessage() {
        type = 14;
    }
}
