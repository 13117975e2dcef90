/*
 * Stand-in for the Google Play services cloud save library (state listener), written for this project.
 */
package com.google.android.gms.appstate;

public interface OnStateLoadedListener {

    /**
     * Answer to a load: status 0 with the saved data, 2002 when nothing is saved under the key, or 2
     * when the client was not connected (reconnect it and load again).
     */
    void onStateLoaded(int statusCode, int stateKey, byte[] data);

    /**
     * A save met data another client saved since this one last loaded or saved. Resolve it with
     * AppStateClient.resolveState(listener, stateKey, resolvedVersion, data).
     */
    void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
