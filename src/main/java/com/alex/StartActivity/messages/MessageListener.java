/*
 * Callback for received Message2 objects, registered through Connection.addListener.
 */
package com.alex.StartActivity.messages;

public interface MessageListener {
    void onMessage(Message2 message);
}
