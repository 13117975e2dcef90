/*
 * Stand-in for the Google Play services cloud save library (the app state client), written for this
 * project. No network: the saved state is kept in memory for the process, per player (the games
 * client's local player) and state key, with a version per key; a save over data this client has
 * not seen is kept back as a conflict, which the next load reports, as the service does to any
 * client of the player, until it is resolved.
 */
package com.google.android.gms.appstate;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionListener;
import com.google.android.gms.games.Player;

import java.util.HashMap;
import java.util.Map;

public class AppStateClient {

    private static final class Saved {
        final int version;
        final byte[] data;

        Saved(int version, byte[] data) {
            this.version = version;
            this.data = data;
        }
    }

    /** The saved states of each player. */
    private static final Map<Player, Map<Integer, Saved>> clouds = new HashMap<>();
    /** The unresolved conflicts of each player. */
    private static final Map<Player, Map<Integer, byte[]>> allConflicts = new HashMap<>();

    /** The signed-in player's saved state, per key. */
    private final Map<Integer, Saved> cloud;

    private final ConnectionListener connectionListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;
    /** The version this client last loaded or saved, per key. */
    private final Map<Integer, Integer> seenVersions = new HashMap<>();
    /** The signed-in player's saves that met a newer version, per key, until they are resolved. */
    private final Map<Integer, byte[]> conflicts;

    public AppStateClient(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
        Player player = com.google.android.gms.games.GamesClient.local();
        cloud = clouds.computeIfAbsent(player, p -> new HashMap<>());
        conflicts = allConflicts.computeIfAbsent(player, p -> new HashMap<>());
    }

    /** Connects; the connection listener hears it on the main looper. Does nothing while connecting or connected. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        handler.post(() -> {
            if (connecting) {
                connecting = false;
                connected = true;
                connectionListener.onConnected(null);
            }
        });
    }

    /** Whether the client is connected. */
    public boolean isConnected() {
        return connected;
    }

    /** Disconnects. */
    public void disconnect() {
        connecting = false;
        connected = false;
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("App state client is not connected");
        }
    }

    private int version(int stateKey) {
        Saved saved = cloud.get(stateKey);
        return saved == null ? 0 : saved.version;
    }

    private int seenVersion(int stateKey) {
        Integer seen = seenVersions.get(stateKey);
        return seen == null ? 0 : seen;
    }

    /** Loads the state; the listener hears the answer (or a conflict) on the main looper. */
    public void loadState(final OnStateLoadedListener listener, final int stateKey) {
        handler.post(() -> {
            Saved saved = cloud.get(stateKey);
            if (!connected) {
                listener.onStateLoaded(2, stateKey, null);
            } else if (conflicts.containsKey(stateKey)) {
                listener.onStateConflict(stateKey, String.valueOf(saved.version), conflicts.get(stateKey).clone(), saved.data.clone());
            } else if (saved == null) {
                listener.onStateLoaded(2002, stateKey, null);
            } else {
                seenVersions.put(stateKey, saved.version);
                listener.onStateLoaded(0, stateKey, saved.data.clone());
            }
        });
    }

    /** Saves the state, or keeps it back as a conflict when another client saved since this one last looked. */
    public void updateState(int stateKey, byte[] data) {
        checkConnected();
        if (version(stateKey) == seenVersion(stateKey)) {
            store(stateKey, data);
        } else {
            conflicts.put(stateKey, data.clone());
        }
    }

    /**
     * Resolves a conflict: saves the data if resolvedVersion is still the saved version (otherwise it
     * stays a conflict), then answers like a load.
     */
    public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] data) {
        checkConnected();
        if (String.valueOf(version(stateKey)).equals(resolvedVersion)) {
            store(stateKey, data);
        } else {
            conflicts.put(stateKey, data.clone());
        }
        loadState(listener, stateKey);
    }

    private void store(int stateKey, byte[] data) {
        int version = version(stateKey) + 1;
        cloud.put(stateKey, new Saved(version, data.clone()));
        seenVersions.put(stateKey, version);
        conflicts.remove(stateKey);
    }
}
