package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import im.zego.zegoexpress.ZegoRoomRegistry;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import static server.BackEndServer.body;
import static server.BackEndServer.getInt;
import static server.BackEndServer.intQuery;
import static server.BackEndServer.now;

/**
 * Part of the back-end stand-in: the live-room endpoints of LiveApi. A room is opened by its host
 * ({@link BackEndServer#openRoom}); seats, control requests, chat, follows and gifts change it as the
 * app calls. A user's current room is the one last fetched, joined or applied to.
 * Seat status, as the app reads it: 1 free, 2 taken, 3 locked. A user has passed the real-name
 * check when its account holds is_auth (set by whoever checks it).
 * What a request changes for the others in the room reaches them as the room's message {action, data}
 * through the Zego stand-in: to the room, or as a command to the one user it is for.
 */
final class LiveRooms {
    private final BackEndServer owner;
    private final BackEndServer.Store store;
    private int applies;

    LiveRooms(BackEndServer owner) {
        this.owner = owner;
        this.store = owner.store;
    }

    boolean handles(String path) {
        return path.startsWith("/user/v1/room") || path.startsWith("/user/v1/live/") || path.startsWith("/user/v1/follow")
                || path.equals("/user/v1/info") || path.equals("/user/v1/account/valid");
    }

    JsonObject open(int roomId, JsonObject host, int seats) {
        JsonObject room = new JsonObject();
        room.addProperty("room_id", roomId);
        room.addProperty("room_name", "");
        room.addProperty("status", 3);
        room.addProperty("host_id", getInt(host, "id"));
        room.addProperty("host_name", host.get("nickname").getAsString());
        room.addProperty("lock_all_mic", false);
        room.addProperty("all_text_forbidden", false);
        room.addProperty("visitor_text_forbidden", false);
        room.addProperty("opened_at", now());
        // the room's video: the host's game, and its mix with the seats' voices that viewers watch
        room.addProperty("host_video_stream_id", roomId * 1000L + 900);
        room.addProperty("all_mix_stream_id", roomId * 1000L + 901);
        // the room's play session: the cloud PC the host's game runs on (its game port 6 below this server's)
        HttpUrl url = HttpUrl.get(owner.url());
        JsonObject pc = data("ip", url.host(), "port", url.port() - 6, "token", "room" + roomId, "transmitMode", "udp", "area_name", "Area 1",
                "mid", "pc-" + roomId, "game_info", "Desktop", "connect_time", "2026-01-01 10:00", "gameid", 1);
        JsonObject session = new JsonObject();
        session.add("data", pc);
        room.add("connect_seq", session);
        JsonArray mics = new JsonArray();
        for (int i = 0; i < seats; i++) {
            mics.add(seat(i, i == 0 ? host : null, roomId));
        }
        room.add("mic_sets", mics);
        room.add("applies", new JsonArray());
        room.add("messages", new JsonArray());
        room.add("viewers", new JsonArray());
        store.rooms.put(roomId, room);
        host.addProperty("room_id", roomId);
        return room;
    }

    private static JsonObject seat(int position, JsonObject user, int roomId) {
        JsonObject mic = new JsonObject();
        mic.addProperty("position", position);
        mic.addProperty("uid", user == null ? 0 : getInt(user, "id"));
        mic.addProperty("nickname", user == null ? "" : user.get("nickname").getAsString());
        mic.addProperty("head_img_url", user == null ? "" : user.get("head_img_url").getAsString());
        mic.addProperty("status", user == null ? 1 : 2);
        mic.addProperty("audio_stream_id", user == null ? 0L : roomId * 1000L + position);
        mic.addProperty("grant_control_priv", false);
        mic.addProperty("control_p_num", 0);
        mic.addProperty("sound_level_id", 0);
        mic.addProperty("friendship_id", 0);
        return mic;
    }

    BackEndServer.Answer answer(RecordedRequest request, String path, JsonObject user) {
        int uid = getInt(user, "id");
        JsonObject sent = request.getMethod().equals("GET") ? new JsonObject() : body(request);
        int roomId = sent.has("room_id") ? getInt(sent, "room_id") : request.getRequestUrl().queryParameter("room_id") != null
                ? intQuery(request, "room_id") : getInt(user, "room_id");
        JsonObject room = store.rooms.get(roomId);
        switch (request.getMethod() + " " + path) {
            case "GET /user/v1/info":
                return owner.ok(userInfo(user));
            case "GET /user/v1/account/valid":
                return owner.ok(new JsonPrimitive(store.gameAccounts.getOrDefault(intQuery(request, "game_id"), 0)));
            case "GET /user/v1/live/act/yun": {
                JsonObject balance = new JsonObject();
                balance.addProperty("yun", getInt(user, "yun"));
                return owner.ok(balance);
            }
            case "GET /user/v1/live/gifts":
                return owner.ok(rows(gifts(intQuery(request, "kind"))));
            case "GET /user/v1/live/gift/incomes":
                return owner.ok(rows(records(request, "to", uid)));
            case "GET /user/v1/live/gift/expends":
                return owner.ok(rows(records(request, "from", uid)));
            case "POST /user/v1/live/gift/give":
                return give(sent, user, room);
            case "GET /user/v1/room/zego/token": {
                JsonObject token = new JsonObject();
                token.addProperty("zego_user_id", String.valueOf(uid));
                token.addProperty("nickname", user.get("nickname").getAsString());
                token.addProperty("zego_token", Base64.getEncoder().encodeToString((uid + ":" + now()).getBytes(StandardCharsets.UTF_8)));
                return owner.ok(token);
            }
            case "PUT /user/v1/follow":
            case "PUT /user/v1/follow/off": {
                String follow = uid + ":" + sent.get("follower_id").getAsLong();
                store.follows.remove(follow);
                if (path.endsWith("/follow")) store.follows.add(follow);
                if (path.endsWith("/follow") && room != null) send(room, 18, data("nick_name", user.get("nickname").getAsString(), "friendship_id", 0));
                return owner.ok(new JsonPrimitive(true));
            }
            default:
                break;
        }
        if (room == null) return owner.notFound("room");
        boolean host = getInt(room, "host_id") == uid;
        JsonArray mics = room.getAsJsonArray("mic_sets");
        switch (request.getMethod() + " " + path) {
            case "GET /user/v1/room": {
                user.addProperty("room_id", roomId);
                if (!room.getAsJsonArray("viewers").contains(new JsonPrimitive(uid))) room.getAsJsonArray("viewers").add(uid);
                return owner.ok(detail(room, user, host));
            }
            case "GET /user/v1/room/mic/list": {
                JsonObject list = new JsonObject();
                list.add("lock_all_mic", room.get("lock_all_mic"));
                list.add("mic_sets", mics);
                return owner.ok(list);
            }
            case "POST /user/v1/room/mic/upper": {
                int num = getInt(sent, "mic_num");
                // seat 0 asked for: the first free seat
                for (int i = 1; num == 0 && i < mics.size(); i++) {
                    if (getInt(mics.get(i).getAsJsonObject(), "status") == 1) num = i;
                }
                if (num <= 0 || num >= mics.size() || getInt(mics.get(num).getAsJsonObject(), "status") != 1
                        || room.get("lock_all_mic").getAsBoolean() || seatOf(mics, uid) != null) {
                    return owner.json(1, "seat not free", null);
                }
                user.addProperty("room_id", roomId);
                JsonObject mic = seat(num, user, roomId);
                mics.set(num, mic);
                send(room, 4, new JsonObject());
                JsonObject res = new JsonObject();
                res.add("stream_id", mic.get("audio_stream_id"));
                return owner.ok(res);
            }
            case "DELETE /user/v1/room/mic/giveup": {
                JsonObject mic = seatOf(mics, uid);
                if (mic == null || host) return owner.json(1, "not on a seat", null);
                mics.set(getInt(mic, "position"), seat(getInt(mic, "position"), null, roomId));
                send(room, 4, new JsonObject());
                return owner.ok(new JsonPrimitive(true));
            }
            case "PUT /user/v1/room/mic/forcibly_giveup": {
                int num = getInt(sent, "mic_num");
                if (!host || num <= 0 || num >= mics.size()) return owner.json(1, "not allowed", null);
                long off = mics.get(num).getAsJsonObject().get("uid").getAsLong();
                mics.set(num, seat(num, null, roomId));
                send(room, 4, new JsonObject());
                if (off != 0) send(room, 10, data("user_id", off, "msg", "The host took you off your seat"), off);
                return owner.ok(new JsonPrimitive(true));
            }
            case "PUT /user/v1/room/mic/lock_or_unlock": {
                if (!host) return owner.json(1, "not allowed", null);
                boolean lock = getInt(sent, "lock_unlock") == 1;
                if (sent.has("is_all") && sent.get("is_all").getAsBoolean()) {
                    room.addProperty("lock_all_mic", lock);
                    for (JsonElement e : mics) {
                        if (getInt(e.getAsJsonObject(), "status") != 2) e.getAsJsonObject().addProperty("status", lock ? 3 : 1);
                    }
                } else {
                    JsonObject mic = mics.get(getInt(sent, "mic_num")).getAsJsonObject();
                    if (getInt(mic, "status") == 2) return owner.json(1, "seat taken", null);
                    mic.addProperty("status", lock ? 3 : 1);
                }
                send(room, 12, new JsonObject());
                return owner.ok(new JsonPrimitive(true));
            }
            case "PUT /user/v1/room/control/apply": {
                user.addProperty("room_id", roomId);
                JsonObject apply = new JsonObject();
                apply.addProperty("apply_id", ++applies);
                apply.addProperty("apply_expire_deadline", now() + 60);
                apply.addProperty("nickname", user.get("nickname").getAsString());
                apply.addProperty("uid", uid);
                room.getAsJsonArray("applies").add(apply);
                send(room, 2, apply, getInt(room, "host_id"));
                return owner.ok(apply);
            }
            case "DELETE /user/v1/room/control/apply": {
                JsonArray applies = room.getAsJsonArray("applies");
                for (int i = applies.size() - 1; i >= 0; i--) {
                    JsonObject apply = applies.get(i).getAsJsonObject();
                    if (getInt(apply, "uid") == uid && !apply.has("granted")) send(room, 3, applies.remove(i).getAsJsonObject(), getInt(room, "host_id"));
                }
                return owner.ok(new JsonPrimitive(true));
            }
            case "GET /user/v1/room/control/applying_list": {
                JsonArray pending = new JsonArray();
                for (JsonElement e : room.getAsJsonArray("applies")) {
                    JsonObject apply = e.getAsJsonObject();
                    if (!apply.has("granted") && apply.get("apply_expire_deadline").getAsLong() > now()) pending.add(apply);
                }
                return owner.ok(pending);
            }
            case "PUT /user/v1/room/control/apply/grant": {
                if (!host) return owner.json(1, "not allowed", null);
                for (JsonElement e : room.getAsJsonArray("applies")) {
                    JsonObject apply = e.getAsJsonObject();
                    if (getInt(apply, "apply_id") == getInt(sent, "apply_id") && apply.get("apply_expire_deadline").getAsLong() > now()) {
                        apply.addProperty("granted", true);
                        grant(room, getInt(apply, "uid"), true);
                        // the grantee gets the room's play session with the layout the host bound to its game
                        JsonObject session = room.getAsJsonObject("connect_seq");
                        JsonObject bound = store.bindings.get(getInt(room, "host_id") + ":" + session.getAsJsonObject("data").get("gameid").getAsString());
                        send(room, 5, data("connect_seq", session, "file_id", bound == null ? 0 : getInt(bound, "file_id"),
                                "file_type", bound == null ? 0 : getInt(bound, "file_type"), "file_uid", bound == null ? 0 : getInt(room, "host_id")), getInt(apply, "uid"));
                        send(room, 6, new JsonObject());
                        return owner.ok(new JsonPrimitive(true));
                    }
                }
                return owner.notFound("request");
            }
            case "PUT /user/v1/room/control/retrieve":
                if (!host) return owner.json(1, "not allowed", null);
                grant(room, sent.get("visitor_uid").getAsLong(), false);
                send(room, 13, data("user_id", sent.get("visitor_uid").getAsLong()));
                return owner.ok(new JsonPrimitive(true));
            case "PUT /user/v1/room/control/return":
                grant(room, uid, false);
                send(room, 7, data("user_nickname", user.get("nickname").getAsString()));
                return owner.ok(new JsonPrimitive(true));
            case "DELETE /user/v1/room/visitor": {
                JsonObject mic = seatOf(mics, uid);
                if (mic != null && !host) {
                    mics.set(getInt(mic, "position"), seat(getInt(mic, "position"), null, roomId));
                    send(room, 4, new JsonObject());
                }
                grant(room, uid, false);
                JsonArray applies = room.getAsJsonArray("applies");
                for (int i = applies.size() - 1; i >= 0; i--) {
                    if (getInt(applies.get(i).getAsJsonObject(), "uid") == uid) applies.remove(i);
                }
                user.remove("room_id");
                return owner.ok(new JsonPrimitive(true));
            }
            case "POST /user/v1/room/msg/speak_broadcast": {
                if (room.get("all_text_forbidden").getAsBoolean() || (!host && room.get("visitor_text_forbidden").getAsBoolean())) {
                    return owner.json(1, "speaking is off in this room", null);
                }
                JsonObject line = new JsonObject();
                line.addProperty("uid", uid);
                line.addProperty("nickname", user.get("nickname").getAsString());
                line.add("text", sent.get("send_text"));
                line.addProperty("time", now());
                room.getAsJsonArray("messages").add(line);
                JsonObject res = new JsonObject();
                res.add("filterd_text", sent.get("send_text"));
                return owner.ok(res);
            }
            case "DELETE /user/v1/room/summary": {
                JsonObject summary = close(room, host);
                if (host) send(room, 1, data("status", 5));
                return owner.ok(summary);
            }
            default:
                return owner.notFound("endpoint");
        }
    }

    /** The room's message {action, data}: to everyone in the room, or as a command to the one user given. */
    private static void send(JsonObject room, int action, JsonObject data, long... to) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("data", data);
        String roomID = room.get("room_id").getAsString();
        if (to.length == 0) ZegoRoomRegistry.sendServerBroadcast(roomID, message.toString());
        for (long uid : to) ZegoRoomRegistry.sendServerCustomCommand(roomID, message.toString(), String.valueOf(uid));
    }

    /** A message's data from key, value pairs, the values as text (the app reads them as a string map). */
    private static JsonObject data(Object... pairs) {
        JsonObject data = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) data.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
        return data;
    }

    private static JsonObject seatOf(JsonArray mics, long uid) {
        for (JsonElement e : mics) {
            if (getInt(e.getAsJsonObject(), "status") == 2 && e.getAsJsonObject().get("uid").getAsLong() == uid) return e.getAsJsonObject();
        }
        return null;
    }

    private static void grant(JsonObject room, long uid, boolean on) {
        JsonObject mic = seatOf(room.getAsJsonArray("mic_sets"), uid);
        if (mic != null) mic.addProperty("grant_control_priv", on);
        JsonArray granted = room.has("granted") ? room.getAsJsonArray("granted") : new JsonArray();
        granted.remove(new JsonPrimitive(uid));
        if (on) granted.add(uid);
        room.add("granted", granted);
    }

    /** The room as this user sees it: the host gets its pending requests, a visitor its own state. */
    private JsonObject detail(JsonObject room, JsonObject user, boolean host) {
        JsonObject detail = room.deepCopy();
        long uid = getInt(user, "id");
        if (host) {
            JsonObject hostPart = new JsonObject();
            hostPart.add("apply_control_list", room.getAsJsonArray("applies"));
            detail.add("host", hostPart);
        } else {
            JsonObject mic = seatOf(room.getAsJsonArray("mic_sets"), uid);
            JsonObject visitor = new JsonObject();
            visitor.addProperty("audio_stream_id", mic == null ? 0 : mic.get("audio_stream_id").getAsLong());
            visitor.addProperty("has_mic_set", mic != null);
            visitor.addProperty("has_control", room.has("granted") && room.getAsJsonArray("granted").contains(new JsonPrimitive(uid)) ? 1 : 0);
            visitor.addProperty("is_followed_host", store.follows.contains(uid + ":" + room.get("host_id").getAsLong()));
            visitor.addProperty("is_text_forbidden", false);
            visitor.addProperty("connect_seq", "");
            for (JsonElement e : room.getAsJsonArray("applies")) {
                JsonObject apply = e.getAsJsonObject();
                if (getInt(apply, "uid") == uid && !apply.has("granted")) {
                    visitor.add("control_apply_id", apply.get("apply_id"));
                    visitor.add("apply_expire_deadline", apply.get("apply_expire_deadline"));
                }
            }
            detail.add("visitor", visitor);
        }
        return detail;
    }

    /** Follows are kept as "fan:host". */
    private int fansOf(long uid) {
        int fans = 0;
        for (String follow : store.follows) {
            if (follow.endsWith(":" + uid)) fans++;
        }
        return fans;
    }

    private JsonObject userInfo(JsonObject user) {
        long uid = getInt(user, "id");
        int fans = fansOf(uid), following = 0;
        for (String follow : store.follows) {
            if (follow.startsWith(uid + ":")) following++;
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", uid);
        info.add("nickname", user.get("nickname"));
        info.add("head_img_url", user.get("head_img_url"));
        info.addProperty("coin", getInt(user, "yun"));
        info.addProperty("fans_count", fans);
        info.addProperty("followers_count", following);
        info.addProperty("phone", "");
        info.addProperty("is_auth", user.has("is_auth") && user.get("is_auth").getAsBoolean());
        info.addProperty("channel", "");
        return info;
    }

    private static JsonObject rows(List<JsonElement> list) {
        JsonArray rows = new JsonArray();
        list.forEach(rows::add);
        JsonObject page = new JsonObject();
        page.add("rows", rows);
        return page;
    }

    private List<JsonElement> gifts(int kind) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement gift : store.gifts) {
            if (kind == 0 || getInt(gift.getAsJsonObject(), "kind") == kind) found.add(gift);
        }
        return found;
    }

    /** Gift records of one side (to/from uid), newest first, older than pre_id when given, page_size of them. */
    private List<JsonElement> records(RecordedRequest request, String side, long uid) {
        int before = intQuery(request, "pre_id"), size = intQuery(request, "page_size");
        List<JsonElement> found = new ArrayList<>();
        for (int i = store.giftRecords.size() - 1; i >= 0 && found.size() < size; i--) {
            JsonObject record = store.giftRecords.get(i).getAsJsonObject();
            if (record.get(side).getAsLong() == uid && (before <= 0 || getInt(record, "id") < before)) {
                JsonObject row = record.deepCopy();
                JsonObject other = account(record.get(side.equals("to") ? "from" : "to").getAsLong());
                row.addProperty("uid", other == null ? 0 : getInt(other, "id"));
                row.addProperty("nickname", other == null ? "" : other.get("nickname").getAsString());
                found.add(row);
            }
        }
        return found;
    }

    private JsonObject account(long uid) {
        for (JsonObject user : store.accounts.values()) {
            if (getInt(user, "id") == uid) return user;
        }
        return null;
    }

    /** A free gift (kind 1) uses up the giver's free count, any other costs price yun per piece. */
    private BackEndServer.Answer give(JsonObject sent, JsonObject user, JsonObject room) {
        JsonObject gift = null;
        for (JsonElement e : store.gifts) {
            if (getInt(e.getAsJsonObject(), "id") == getInt(sent, "id")) gift = e.getAsJsonObject();
        }
        if (gift == null) return owner.notFound("gift");
        int pieces = 0;
        for (JsonElement e : sent.getAsJsonArray("users")) pieces += getInt(e.getAsJsonObject(), "count");
        if (getInt(gift, "kind") == 1) {
            JsonObject free = gift.getAsJsonObject("kind1");
            if (getInt(free, "cnt") < pieces) return owner.json(1, "no free gift left", null);
            free.addProperty("cnt", getInt(free, "cnt") - pieces);
        } else {
            int cost = pieces * getInt(gift, "price");
            if (getInt(user, "yun") < cost) return owner.json(70, "balance too low", null);
            user.addProperty("yun", getInt(user, "yun") - cost);
        }
        for (JsonElement e : sent.getAsJsonArray("users")) {
            JsonObject record = new JsonObject();
            record.addProperty("id", store.giftRecords.size() + 1);
            record.add("gift_id", gift.get("id"));
            record.add("gift_name", gift.get("name"));
            record.add("img_s", gift.get("img_s"));
            record.add("count", e.getAsJsonObject().get("count"));
            record.add("price", gift.get("price"));
            record.add("from", user.get("id"));
            record.add("to", e.getAsJsonObject().get("uid"));
            record.addProperty("room_id", room == null ? 0 : getInt(room, "room_id"));
            record.addProperty("create_time", now());
            store.giftRecords.add(record);
            JsonObject to = account(e.getAsJsonObject().get("uid").getAsLong());
            if (room != null) send(room, 14, data("to_uid", record.get("to").getAsLong(), "from_name", user.get("nickname").getAsString(),
                    "to_name", to == null ? "" : to.get("nickname").getAsString(), "gift_name", gift.get("name").getAsString(),
                    "gift_img_s", gift.get("img_s").getAsString(), "gift_cnt", record.get("count").getAsInt(), "gift_id", getInt(gift, "id"),
                    "from_uid", getInt(user, "id")));
        }
        return owner.ok(null);
    }

    /** Closes the room and sums it up from what happened since it opened. */
    private JsonObject close(JsonObject room, boolean host) {
        JsonObject result = new JsonObject();
        if (!host) return result;
        room.addProperty("status", 5);
        long hostId = room.get("host_id").getAsLong();
        int roomId = getInt(room, "room_id"), gifts = 0, light = 0;
        List<Long> payers = new ArrayList<>();
        for (JsonElement e : store.giftRecords) {
            JsonObject record = e.getAsJsonObject();
            if (getInt(record, "room_id") == roomId && record.get("to").getAsLong() == hostId) {
                gifts += getInt(record, "count");
                light += getInt(record, "count") * getInt(record, "price");
                if (!payers.contains(record.get("from").getAsLong())) payers.add(record.get("from").getAsLong());
            }
        }
        int fans = fansOf(hostId);
        JsonObject summary = new JsonObject();
        summary.addProperty("duration", (int) (now() - room.get("opened_at").getAsLong()));
        summary.addProperty("user_view", room.getAsJsonArray("viewers").size());
        summary.addProperty("new_fans", fans);
        summary.addProperty("gift_receive", gifts);
        summary.addProperty("pay_members", payers.size());
        summary.addProperty("star_light_receive", light);
        result.add("summary", summary);
        return result;
    }
}
