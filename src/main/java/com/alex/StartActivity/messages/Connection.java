/*
 * Contract for a message link that registers listeners, sends Message2 objects and reports whether
 * it is connected.
 */
package com.alex.StartActivity.messages;

public interface Connection {
    void addListener(MessageListener listener);

    void send(Message2 m);

    boolean isConnected();
}
