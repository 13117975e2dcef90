/*
 * Stand-in for the Google Play Games client library (a player), written for this project.
 * No network: signing in gives a local player, one for each games client.
 */
package com.google.android.gms.games;

import android.net.Uri;

public class Player {

    /** The player id, as GamesClient.getCurrentPlayerId() returns it. */
    final String id;
    private final String name;

    Player(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The display name. */
    public String getDisplayName() {
        return name;
    }

    /** The avatar picture; a local player has none, so this is null. */
    public Uri getIconImageUri() {
        return null;
    }
}
