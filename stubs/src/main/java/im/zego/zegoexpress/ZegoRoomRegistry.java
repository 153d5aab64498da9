package im.zego.zegoexpress;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoBroadcastMessageInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

/**
 * Part of the Zego Express stand-in (see ZegoExpressEngine): the rooms of this process, by room id,
 * with the engines logged into each. It also plays the room service's server side: messages the
 * back end sends into a room, and what a test reads about a room.
 */
public final class ZegoRoomRegistry {
    /** The sender of messages that come from the server rather than a user. */
    public static final ZegoUser SERVER = new ZegoUser("server", "server");

    private static final Map<String, List<ZegoExpressEngine>> rooms = new LinkedHashMap<>();
    private static long lastMessageID;

    private ZegoRoomRegistry() {
    }

    /** Adds the engine to the room and returns the engines that were there before it. */
    static synchronized List<ZegoExpressEngine> join(String roomID, ZegoExpressEngine engine) {
        List<ZegoExpressEngine> members = rooms.computeIfAbsent(roomID, k -> new ArrayList<>());
        List<ZegoExpressEngine> others = new ArrayList<>(members);
        members.add(engine);
        return others;
    }

    /** Removes the engine from the room and returns the engines still there. */
    static synchronized List<ZegoExpressEngine> leave(String roomID, ZegoExpressEngine engine) {
        List<ZegoExpressEngine> members = rooms.get(roomID);
        if (members == null) {
            return new ArrayList<>();
        }
        members.remove(engine);
        if (members.isEmpty()) {
            rooms.remove(roomID);
        }
        return new ArrayList<>(members);
    }

    static synchronized void notifyCount(String roomID) {
        List<ZegoExpressEngine> members = members(roomID);
        int count = members.size();
        for (ZegoExpressEngine member : members) {
            member.deliver(h -> h.onRoomOnlineUserCountUpdate(roomID, count));
        }
    }

    static synchronized void streamUpdate(String roomID, ZegoExpressEngine from, ZegoUpdateType type, ZegoStream stream) {
        for (ZegoExpressEngine member : members(roomID)) {
            if (member != from) {
                ArrayList<ZegoStream> list = new ArrayList<>();
                list.add(stream);
                member.deliver(h -> h.onRoomStreamUpdate(roomID, type, list, new JSONObject()));
            }
        }
    }

    /** Delivers a message to every engine in the room except the sender; returns its id. */
    static synchronized long broadcast(String roomID, ZegoExpressEngine from, String message, ZegoUser fromUser) {
        long messageID = ++lastMessageID;
        long sendTime = System.currentTimeMillis();
        for (ZegoExpressEngine member : members(roomID)) {
            if (member != from) {
                ArrayList<ZegoBroadcastMessageInfo> list = new ArrayList<>();
                list.add(new ZegoBroadcastMessageInfo(message, messageID, sendTime, fromUser));
                member.deliver(h -> h.onIMRecvBroadcastMessage(roomID, list));
            }
        }
        return messageID;
    }

    /** The engine in the room that publishes the stream, or null. */
    static synchronized ZegoExpressEngine publisher(String roomID, String streamID) {
        for (ZegoExpressEngine member : members(roomID)) {
            if (streamID.equals(member.getPublishingStreamID())) {
                return member;
            }
        }
        return null;
    }

    private static List<ZegoExpressEngine> members(String roomID) {
        List<ZegoExpressEngine> members = rooms.get(roomID);
        return members == null ? new ArrayList<>() : new ArrayList<>(members);
    }

    // ---- server side ----------------------------------------------------------------------------

    /** A broadcast message from the server to everyone in the room; returns its id. */
    public static long sendServerBroadcast(String roomID, String message) {
        return broadcast(roomID, null, message, SERVER);
    }

    /** A custom command from the server to the user in the room with the given id. */
    public static synchronized void sendServerCustomCommand(String roomID, String command, String userID) {
        for (ZegoExpressEngine member : members(roomID)) {
            if (userID.equals(member.getUser().userID)) {
                member.deliver(h -> h.onIMRecvCustomCommand(roomID, SERVER, command));
            }
        }
    }

    // ---- inspection, for tests ------------------------------------------------------------------

    public static synchronized List<ZegoUser> getUsers(String roomID) {
        List<ZegoUser> users = new ArrayList<>();
        for (ZegoExpressEngine member : members(roomID)) {
            users.add(member.getUser());
        }
        return users;
    }

    public static synchronized List<String> getStreamIDs(String roomID) {
        List<String> ids = new ArrayList<>();
        for (ZegoExpressEngine member : members(roomID)) {
            if (member.getPublishingStreamID() != null) {
                ids.add(member.getPublishingStreamID());
            }
        }
        return ids;
    }

    /** Destroys the app's engine and empties every room, leaving no state for the next test. */
    public static synchronized void reset() {
        ZegoExpressEngine.destroyEngine(null);
        for (List<ZegoExpressEngine> members : new ArrayList<>(rooms.values())) {
            for (ZegoExpressEngine member : new ArrayList<>(members)) {
                member.destroyPeerEngine();
            }
        }
        rooms.clear();
        lastMessageID = 0;
    }
}
