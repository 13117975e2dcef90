package com.alex.StartActivity.messages;

import java.io.Serializable;

public class NameMessage extends Message2 implements Serializable {
    public String name;

    /**
     * Type 11 is listed in MessageConstants.ignoredTypes.
     */
    public NameMessage(String name) {
        type = 11;
        this.name = name;
    }
}
