/*
 * Stand-in for the Google Play Games client library (GamesClient), written for this project.
 * No network: connecting signs in the device's local player (see local()); rooms, invitations and
 * messages go through the in-process RoomService; scores and achievements are recorded here. The
 * screens that would show them are plain Intents that no activity answers.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.ConnectionListener;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GamesClient {

    /** Actions of the Intents of the screens. */
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.standin.LEADERBOARD";
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.standin.ACHIEVEMENTS";
    public static final String ACTION_SELECT_PLAYERS = "com.google.android.gms.games.standin.SELECT_PLAYERS";
    public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.standin.WAITING_ROOM";
    public static final String ACTION_INVITATIONS = "com.google.android.gms.games.standin.INVITATIONS";

    private static int playerCount = 0;
    /** The player of this device, which its every client signs in as; a test running devices of its own swaps it. */
    private static Player local;

    final Player player;
    /** Hears of invitations to this client's player; set by registerInvitationListener while connected. */
    OnInvitationReceivedListener invitationListener;
    private final ConnectionListener connectionListener;
    private boolean connecting;
    private boolean connected;
    private final Map<String, Long> bestScores = new HashMap<>();
    private final ArrayList<String> achievements = new ArrayList<>();

    public GamesClient(ConnectionListener connectionListener) {
        player = local();
        this.connectionListener = connectionListener;
    }

    /** The device's local player, made when first asked for. */
    public static Player local() {
        if (local == null) {
            playerCount++;
            local = new Player("player" + playerCount, "Player " + playerCount);
        }
        return local;
    }

    /** Connects; the connection listener hears it on the main looper. Does nothing while connecting or connected. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        RoomService.post(() -> {
            if (connecting) {
                connecting = false;
                connected = true;
                connectionListener.onConnected(RoomService.connected(this));
            }
        });
    }

    /** Whether the client is connected. */
    public boolean isConnected() {
        return connected;
    }

    /** Disconnects: leaves any room and stops hearing of invitations. */
    public void disconnect() {
        connecting = false;
        if (connected) {
            connected = false;
            RoomService.disconnected(this);
        }
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Games client is not connected");
        }
    }

    /** The signed-in player's id. */
    public String getCurrentPlayerId() {
        checkConnected();
        return player.id;
    }

    /** The signed-in player. */
    public Player getCurrentPlayer() {
        checkConnected();
        return player;
    }

    /** Creates a room (or takes a seat in a matching auto-match room). */
    public void createRoom(RoomConfig config) {
        checkConnected();
        RoomService.create(this, config);
    }

    /** Joins the inviter's room by the invitation id in the configuration. */
    public void joinRoom(RoomConfig config) {
        checkConnected();
        RoomService.join(this, config);
    }

    /** Registers the listener of invitations to this player; invitations that waited for it arrive now. */
    public void registerInvitationListener(OnInvitationReceivedListener listener) {
        checkConnected();
        RoomService.listen(this, listener);
    }

    /** Leaves the room; the listener hears onLeftRoom(status, roomId). */
    public void leaveRoom(RoomUpdateListener listener, String roomId) {
        checkConnected();
        RoomService.leave(this, roomId, listener);
    }

    /** Sends a reliable message to one participant; sentListener (may be null) hears how it went. Returns its token. */
    public int sendReliableRealTimeMessage(RealTimeReliableMessageSentListener sentListener, byte[] data, String roomId, String participantId) {
        checkConnected();
        return RoomService.send(this, sentListener, data, roomId, participantId);
    }

    /** Records a score; the leaderboard keeps the player's best. */
    public void submitScore(String leaderboardId, long score) {
        checkConnected();
        Long best = bestScores.get(leaderboardId);
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    /** Unlocks an achievement. */
    public void unlockAchievement(String achievementId) {
        checkConnected();
        if (!achievements.contains(achievementId)) {
            achievements.add(achievementId);
        }
    }

    /** Leaderboard screen; carries "leaderboard_id" and, once one was recorded, the player's best "score". */
    public Intent getLeaderboardIntent(String leaderboardId) {
        checkConnected();
        Intent intent = new Intent(ACTION_LEADERBOARD).putExtra("leaderboard_id", leaderboardId);
        if (bestScores.containsKey(leaderboardId)) {
            intent.putExtra("score", bestScores.get(leaderboardId).longValue());
        }
        return intent;
    }

    /** Achievements screen; carries the unlocked "achievements". */
    public Intent getAchievementsIntent() {
        checkConnected();
        return new Intent(ACTION_ACHIEVEMENTS).putStringArrayListExtra("achievements", new ArrayList<>(achievements));
    }

    /** Select-players screen for between minPlayers and maxPlayers opponents. */
    public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
        checkConnected();
        return new Intent(ACTION_SELECT_PLAYERS).putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
    }

    /** Waiting room screen of the room, to close once minParticipants are connected. */
    public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipants) {
        checkConnected();
        return new Intent(ACTION_WAITING_ROOM).putExtra("room_id", room.getRoomId()).putExtra("min_participants", minParticipants);
    }

    /** Invitation inbox screen. */
    public Intent getInvitationInboxIntent() {
        checkConnected();
        return new Intent(ACTION_INVITATIONS);
    }
}
