/*
 * Stand-in for the Google Play services client library, written for this project (no network).
 * The project's GameHelper hears through this when a client it asked to connect is connected.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface ConnectionListener {

    /** Key in the connection hint for the id of an invitation handed in at connect. */
    String INVITATION_ID = "invitation_id";

    /**
     * Called on the main looper once the client is connected.
     *
     * @param connectionHint null, or a Bundle holding {@link #INVITATION_ID}
     */
    void onConnected(Bundle connectionHint);
}
