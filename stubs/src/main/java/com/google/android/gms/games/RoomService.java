/*
 * Stand-in for the Google Play Games service, written for this project (no network).
 * Real-time rooms, invitations and message delivery between the games clients of this process.
 * Everything runs on the main thread; every callback is posted to the main looper in call order.
 */
package com.google.android.gms.games;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class RoomService {

    /** Status of a request that could not be served (callers treat any non-zero status as failure). */
    static final int STATUS_FAILED = 1;

    /** Connected clients by player id. */
    private static final Map<String, GamesClient> online = new HashMap<>();
    /** Rooms of the invitations not yet accepted, by invitation id. */
    private static final Map<String, LiveRoom> openInvitations = new HashMap<>();
    /** Invitations waiting for their player to connect or to register a listener, by player id. */
    private static final Map<String, List<Invitation>> undelivered = new HashMap<>();
    private static final List<LiveRoom> rooms = new ArrayList<>();
    private static int nextId = 1;
    /** The last creation time handed out. */
    private static long lastTime;

    private RoomService() {
    }

    private static final class Member {
        final String id = "p" + nextId++;
        final String playerId;
        final String name;
        int status;
        /** Null while only invited. */
        GamesClient client;
        RoomUpdateListener roomListener;
        RoomStatusUpdateListener statusListener;
        RealTimeMessageReceivedListener messageListener;

        Member(String playerId, String name, int status) {
            this.playerId = playerId;
            this.name = name;
            this.status = status;
        }

        void take(GamesClient client, RoomConfig config) {
            this.client = client;
            roomListener = config.roomListener;
            statusListener = config.statusListener;
            messageListener = config.messageListener;
            status = Participant.JOINED;
        }

        Participant participant() {
            return new Participant(id, playerId, name, status);
        }
    }

    private static final class LiveRoom {
        final String id = "room" + nextId++;
        final long created = now();
        final int variant;
        /** Auto-matched players still awaited. */
        int openSlots;
        /** Every seat was taken and the members were connected. */
        boolean connected;
        final List<Member> members = new ArrayList<>();

        LiveRoom(int variant, int openSlots) {
            this.variant = variant;
            this.openSlots = openSlots;
        }

        Member add(String playerId, String name, int status) {
            Member member = new Member(playerId, name, status);
            members.add(member);
            return member;
        }

        Member byPlayer(String playerId) {
            for (Member member : members) {
                if (member.playerId.equals(playerId)) {
                    return member;
                }
            }
            return null;
        }

        Member byParticipant(String participantId) {
            for (Member member : members) {
                if (member.id.equals(participantId)) {
                    return member;
                }
            }
            return null;
        }

        /** The client's member while it is in the room. */
        Member joinedBy(GamesClient client) {
            for (Member member : members) {
                if (member.client == client && member.status == Participant.JOINED) {
                    return member;
                }
            }
            return null;
        }

        List<Member> joined() {
            List<Member> list = new ArrayList<>();
            for (Member member : members) {
                if (member.status == Participant.JOINED) {
                    list.add(member);
                }
            }
            return list;
        }

        boolean full() {
            if (openSlots > 0) {
                return false;
            }
            for (Member member : members) {
                if (member.status == Participant.INVITED) {
                    return false;
                }
            }
            return true;
        }

        Room snapshot() {
            return snapshot(created);
        }

        Room snapshot(long creationTime) {
            ArrayList<Participant> participants = new ArrayList<>();
            for (Member member : members) {
                participants.add(member.participant());
            }
            return new Room(id, creationTime, participants);
        }
    }

    /** The clock, but never the same time twice, so of two requests the earlier one always tells. */
    private static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    /** Posts the call unless the listener is null. */
    private static <T> void tell(final T listener, final Consumer<T> call) {
        if (listener != null) {
            post(() -> call.accept(listener));
        }
    }

    private static LiveRoom room(String roomId) {
        for (LiveRoom room : rooms) {
            if (room.id.equals(roomId)) {
                return room;
            }
        }
        return null;
    }

    /** Registers a client that just connected; returns its connection hint (an invitation waiting for it, or null). */
    static Bundle connected(GamesClient client) {
        online.put(client.player.id, client);
        List<Invitation> waiting = open(undelivered.get(client.player.id));
        if (waiting.isEmpty()) {
            return null;
        }
        Invitation invitation = waiting.remove(0);
        undelivered.put(client.player.id, waiting);
        Bundle hint = new Bundle();
        hint.putString(ConnectionListener.INVITATION_ID, invitation.getInvitationId());
        return hint;
    }

    /** A disconnected client loses its invitation listener and its rooms. */
    static void disconnected(GamesClient client) {
        online.remove(client.player.id, client);
        client.invitationListener = null;
        for (LiveRoom room : new ArrayList<>(rooms)) {
            final Member member = room.joinedBy(client);
            if (member != null) {
                final Room snapshot = room.snapshot();
                tell(member.statusListener, l -> l.onDisconnectedFromRoom(snapshot));
                leave(room, member);
            }
        }
    }

    /** Invitations of the list whose room still waits for them. */
    private static List<Invitation> open(List<Invitation> invitations) {
        List<Invitation> list = new ArrayList<>();
        if (invitations != null) {
            for (Invitation invitation : invitations) {
                if (openInvitations.containsKey(invitation.getInvitationId())) {
                    list.add(invitation);
                }
            }
        }
        return list;
    }

    static void listen(GamesClient client, final OnInvitationReceivedListener listener) {
        client.invitationListener = listener;
        for (Invitation invitation : open(undelivered.remove(client.player.id))) {
            tell(listener, l -> l.onInvitationReceived(invitation));
        }
    }

    private static void invite(LiveRoom room, Member inviter, String playerId) {
        Invitation invitation = new Invitation("inv" + nextId++, inviter.participant());
        openInvitations.put(invitation.getInvitationId(), room);
        GamesClient invitee = online.get(playerId);
        if (invitee != null && invitee.invitationListener != null) {
            tell(invitee.invitationListener, l -> l.onInvitationReceived(invitation));
        } else {
            if (!undelivered.containsKey(playerId)) {
                undelivered.put(playerId, new ArrayList<Invitation>());
            }
            undelivered.get(playerId).add(invitation);
        }
    }

    /**
     * With auto-match criteria the client takes a seat in a waiting room of the same variant if there
     * is one; otherwise a new room is made, and its invitees are invited.
     */
    static void create(GamesClient client, RoomConfig config) {
        Bundle criteria = config.autoMatchCriteria;
        if (criteria != null) {
            for (LiveRoom room : rooms) {
                if (room.variant == config.variant && room.openSlots > 0 && room.byPlayer(client.player.id) == null) {
                    room.openSlots--;
                    Member member = room.add(client.player.id, client.player.getDisplayName(), Participant.JOINED);
                    member.take(client, config);
                    // As with the service, the room it hears of first is the one made for its own
                    // request, so the players can tell whose request came first.
                    final Room snapshot = room.snapshot(now());
                    tell(member.roomListener, l -> l.onRoomCreated(0, snapshot));
                    seated(room, member);
                    return;
                }
            }
        }

        int slots = criteria == null ? 0 : criteria.getInt(RoomConfig.MAX_AUTOMATCH_PLAYERS);
        LiveRoom room = new LiveRoom(config.variant, slots);
        rooms.add(room);
        Member member = room.add(client.player.id, client.player.getDisplayName(), Participant.JOINED);
        member.take(client, config);
        final List<String> invited = new ArrayList<>();
        if (config.invitees != null) {
            for (String playerId : config.invitees) {
                GamesClient invitee = online.get(playerId);
                invited.add(room.add(playerId, invitee != null ? invitee.player.getDisplayName() : playerId, Participant.INVITED).id);
            }
            for (String playerId : config.invitees) {
                invite(room, member, playerId);
            }
        }

        final Room snapshot = room.snapshot();
        tell(member.roomListener, l -> l.onRoomCreated(0, snapshot));
        if (!invited.isEmpty()) {
            tell(member.statusListener, l -> l.onPeerInvitedToRoom(snapshot, invited));
        }
        if (slots > 0) {
            tell(member.statusListener, l -> l.onRoomAutoMatching(snapshot));
        }
        if (room.full()) {
            connect(room);
        }
    }

    /** Accepts the invitation named in the configuration: the client takes its seat in the inviter's room. */
    static void join(GamesClient client, RoomConfig config) {
        LiveRoom room = openInvitations.get(config.invitationId);
        Member member = room == null ? null : room.byPlayer(client.player.id);
        if (member == null || member.status != Participant.INVITED) {
            tell(config.roomListener, l -> l.onJoinedRoom(STATUS_FAILED, null));
            return;
        }
        openInvitations.remove(config.invitationId);
        member.take(client, config);
        final Room snapshot = room.snapshot();
        tell(member.roomListener, l -> l.onJoinedRoom(0, snapshot));
        seated(room, member);
    }

    /** Tells the others that the newcomer joined, and connects the room once every seat is taken. */
    private static void seated(LiveRoom room, Member newcomer) {
        final Room snapshot = room.snapshot();
        final List<String> ids = Collections.singletonList(newcomer.id);
        for (Member member : room.joined()) {
            if (member != newcomer) {
                tell(member.statusListener, l -> l.onPeerJoined(snapshot, ids));
            }
        }
        if (room.full()) {
            connect(room);
        }
    }

    private static void connect(LiveRoom room) {
        room.connected = true;
        final Room snapshot = room.snapshot();
        List<Member> joined = room.joined();
        for (Member member : joined) {
            final List<String> peers = new ArrayList<>();
            for (Member other : joined) {
                if (other != member) {
                    peers.add(other.id);
                }
            }
            tell(member.statusListener, l -> l.onRoomConnecting(snapshot));
            tell(member.statusListener, l -> l.onConnectedToRoom(snapshot));
            tell(member.roomListener, l -> l.onRoomConnected(0, snapshot));
            tell(member.statusListener, l -> l.onPeersConnected(snapshot, peers));
            for (final String peer : peers) {
                tell(member.statusListener, l -> l.onP2PConnected(peer));
            }
        }
    }

    /** The client leaves the room (if it is in it); the listener hears that it is out. */
    static void leave(GamesClient client, final String roomId, RoomUpdateListener listener) {
        LiveRoom room = room(roomId);
        Member member = room == null ? null : room.joinedBy(client);
        if (member != null) {
            leave(room, member);
        }
        tell(listener, l -> l.onLeftRoom(0, roomId));
    }

    /** Marks the member as left and tells the others; a room nobody is left in is closed. */
    private static void leave(LiveRoom room, final Member leaver) {
        leaver.status = Participant.LEFT;
        leaver.client = null;
        final Room snapshot = room.snapshot();
        final List<String> ids = Collections.singletonList(leaver.id);
        List<Member> joined = room.joined();
        for (Member member : joined) {
            tell(member.statusListener, l -> l.onPeerLeft(snapshot, ids));
            if (room.connected) {
                tell(member.statusListener, l -> l.onPeersDisconnected(snapshot, ids));
                tell(member.statusListener, l -> l.onP2PDisconnected(leaver.id));
            }
        }
        if (joined.isEmpty()) {
            rooms.remove(room);
            openInvitations.values().removeAll(Collections.singleton(room));
        }
    }

    /** Sends a reliable message to one participant of a connected room; returns its token. */
    static int send(GamesClient client, RealTimeReliableMessageSentListener sentListener, byte[] data, String roomId, final String recipientId) {
        final int token = nextId++;
        LiveRoom room = room(roomId);
        Member sender = room == null ? null : room.joinedBy(client);
        Member recipient = sender == null ? null : room.byParticipant(recipientId);
        final boolean delivered = recipient != null && room.connected && recipient.status == Participant.JOINED;
        if (delivered) {
            final RealTimeMessage message = new RealTimeMessage(data.clone());
            tell(recipient.messageListener, l -> l.onRealTimeMessageReceived(message));
        }
        tell(sentListener, l -> l.onRealTimeMessageSent(delivered ? 0 : STATUS_FAILED, token, recipientId));
        return token;
    }
}
