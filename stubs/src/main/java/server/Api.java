/*
 * Routes each request by method and path to a handler that reads or changes the shared store;
 * unmatched paths answer 404, except GETs under /files/ naming a stored upload. Layouts sit in
 * store.files by file_id, a new one taking one above the highest id; rename, delete and the share
 * upload act only on the caller's own, and saving someone else's id makes a new layout. Likes and
 * collections are uid:file_id keys changed only when the sent flag differs, likes also moving
 * thumb_up_num. A hang-up stores when it was set, so remaining_time counts down from time.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static server.BackEndServer.body;
import static server.BackEndServer.form;
import static server.BackEndServer.getInt;
import static server.BackEndServer.intQuery;
import static server.BackEndServer.now;

/**
 * Part of the back-end stand-in: the endpoints of ApiService, DeviceApi and HangUpApi, the file
 * host (log upload) and the analytics collector, answered from the store.
 */
final class Api {
    private final BackEndServer owner;
    private final BackEndServer.Store store;

    Api(BackEndServer owner) {
        this.owner = owner;
        this.store = owner.store;
    }

    BackEndServer.Answer answer(RecordedRequest request, String path, JsonObject user) {
        int uid = getInt(user, "id");
        switch (request.getMethod() + " " + path) {
            case "POST /user/v1/app/setting/key/save":
                return saveFile(body(request), 0, "app_key_setting_info", user);
            case "POST /user/v1/app/setting/handle/save":
                return saveFile(body(request), 1, "app_handpad_setting_info", user);
            case "GET /user/v2/app/setting/key_handle/list":
                return list(request, uid);
            case "GET /user/v1/app/setting/key/info":
                return load(request, "status_app", 0, "app_key_setting_info");
            case "GET /user/v1/app/setting/handle/info":
                return load(request, "gameid", 0, "app_handpad_setting_info");
            case "PUT /user/v1/app/setting/key_handle/rename": {
                Map<String, String> fields = form(request);
                JsonObject file = ownFile(Integer.parseInt(fields.get("file_id")), uid);
                if (file == null) return owner.notFound("file");
                file.addProperty("name", fields.get("name"));
                return owner.ok(null);
            }
            case "DELETE /user/v1/app/setting/key_handle/del": {
                JsonObject file = ownFile(intQuery(request, "file_id"), uid);
                if (file == null) return owner.notFound("file");
                store.files.remove(getInt(file, "file_id"));
                return owner.ok(null);
            }
            case "GET /app/user/handpad/detail": {
                // the gamepad layout bound to the game, if any
                int game = intQuery(request, "gameid");
                JsonObject data = new JsonObject();
                data.addProperty("gameid", game);
                JsonObject bound = store.bindings.get(uid + ":" + game);
                JsonObject file = bound == null || getInt(bound, "file_type") != 1 ? null : store.files.get(getInt(bound, "file_id"));
                if (file != null) data.add("app_handpad_setting_info", file.get("setting"));
                return owner.ok(data);
            }
            case "GET /user/v1/tips":
                return owner.ok(store.tips.size() == 0 ? null : store.tips.get(store.tips.size() - 1));
            case "GET /user/v1/app/setting/key_handle/bind_info": {
                int game = intQuery(request, "game_id");
                JsonObject bound = store.bindings.get(uid + ":" + game);
                JsonObject data = new JsonObject();
                data.addProperty("uid", uid);
                data.addProperty("game_id", game);
                data.addProperty("app_panel_setting_file_id", bound == null ? 0 : getInt(bound, "file_id"));
                data.addProperty("app_panel_setting_file_type", bound == null ? 0 : getInt(bound, "file_type"));
                data.addProperty("is_bind_keyboard", bound != null);
                return owner.ok(data);
            }
            case "POST /user/v1/app/setting/key_handle/bind": {
                // do_operation 1 binds the layout to the game, anything else unbinds
                JsonObject info = body(request);
                String key = uid + ":" + getInt(info, "game_id");
                if (getInt(info, "do_operation") == 1) {
                    if (!store.files.containsKey(getInt(info, "keyboard_id"))) return owner.notFound("file");
                    JsonObject bound = new JsonObject();
                    bound.addProperty("file_id", getInt(info, "keyboard_id"));
                    bound.addProperty("file_type", getInt(info, "keyboard_type"));
                    store.bindings.put(key, bound);
                } else {
                    store.bindings.remove(key);
                }
                return owner.ok(null);
            }
            case "POST /user/v2/app/setting/key_handle/add_use":
                return count(getInt(body(request), "id"), "used_num", 1);
            case "POST /user/v2/app/setting/key_handle/upload": {
                // shared for review: verify_status 1 until an operator decides
                JsonObject info = body(request);
                JsonObject file = ownFile(getInt(info, "file_id"), uid);
                if (file == null) return owner.notFound("file");
                file.addProperty("name", info.get("name").getAsString());
                file.addProperty("verify_status", 1);
                return owner.ok(null);
            }
            case "POST /user/v2/app/setting/key_handle/like":
                return mark(body(request), "is_like", store.likes, uid, "thumb_up_num");
            case "POST /user/v2/app/setting/key_handle/collect":
                return mark(body(request), "is_coll", store.collections, uid, null);
            case "GET /user/v1/icon/clocked":
                return owner.ok(store.icons.getOrDefault(request.getRequestUrl().queryParameter("kind"), new JsonArray()));
            case "POST /auth/login/user_bind_qq":
                user.addProperty("qq_auth_code", form(request).get("auth_code"));
                return owner.ok(null);
            case "POST /upload_server/up_collect_file":
                return upload(request);
            case "POST /analytics/collect":
                store.collected.add(request.getBody().clone().readByteArray());
                return owner.ok(null);
            case "GET /user/v1/device/online":
                store.devices.put(request.getRequestUrl().queryParameter("access_token"), intQuery(request, "status"));
                return owner.ok(null);
            case "PUT /api/v2/dispatcher/client/hang_up": {
                JsonObject hangUp = body(request);
                hangUp.addProperty("since", now());
                store.hangUps.put(uid, hangUp);
                return owner.ok(null);
            }
            case "GET /api/v2/dispatcher/client/hang_up": {
                JsonObject hangUp = store.hangUps.get(uid);
                int time = hangUp == null ? 0 : getInt(hangUp, "time");
                JsonObject state = new JsonObject();
                state.addProperty("time", time);
                state.addProperty("remaining_time", hangUp == null ? 0 : (int) Math.max(0, time - (now() - hangUp.get("since").getAsLong())));
                state.addProperty("auto", time <= 0);
                return owner.ok(state);
            }
            default:
                if (request.getMethod().equals("GET") && path.startsWith("/files/") && store.uploads.containsKey(path.substring(7))) {
                    return new BackEndServer.Answer(200, "application/zip", new Buffer().write(store.uploads.get(path.substring(7))));
                }
                return new BackEndServer.Answer(404, "text/plain", new Buffer().writeUtf8("no such endpoint: " + path));
        }
    }

    /** A new layout (file_id 0 or unknown) or a new version of the user's own one; answers its file_id. */
    private BackEndServer.Answer saveFile(JsonObject sent, int type, String settingKey, JsonObject user) {
        int uid = getInt(user, "id");
        JsonObject file = ownFile(getInt(sent, "file_id"), uid);
        if (file == null) {
            file = new JsonObject();
            int id = store.files.isEmpty() ? 1 : store.files.keySet().stream().max(Integer::compare).get() + 1;
            file.addProperty("file_id", id);
            file.addProperty("file_type", type);
            file.addProperty("file_uid", uid);
            file.addProperty("author", user.get("nickname").getAsString());
            file.addProperty("type", 1);
            file.addProperty("verify_status", 0);
            file.addProperty("thumb_up_num", 0);
            file.addProperty("used_num", 0);
        }
        file.add("name", sent.get("name"));
        file.add("setting", sent.get(settingKey));
        // a new one is listed only once whole: the tests read the store while the server answers
        store.files.put(getInt(file, "file_id"), file);
        JsonObject data = new JsonObject();
        data.add("file_id", file.get("file_id"));
        return owner.ok(data);
    }

    private JsonObject ownFile(int id, int uid) {
        JsonObject file = store.files.get(id);
        return file != null && getInt(file, "file_uid") == uid ? file : null;
    }

    /** operation_type 1: the user's own layouts, 2: those collected, 0: the official ones (type 0); search filters by name. */
    private BackEndServer.Answer list(RecordedRequest request, int uid) {
        int kind = intQuery(request, "operation_type");
        String search = request.getRequestUrl().queryParameter("search");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject file : store.files.values()) {
            int id = getInt(file, "file_id");
            boolean listed = kind == 1 ? getInt(file, "file_uid") == uid
                    : kind == 2 ? store.collections.contains(uid + ":" + id) : getInt(file, "type") == 0;
            if (listed && (search == null || file.get("name").getAsString().contains(search))) {
                JsonObject item = file.deepCopy();
                item.remove("setting");
                item.addProperty("is_like", store.likes.contains(uid + ":" + id));
                item.addProperty("is_coll", store.collections.contains(uid + ":" + id));
                found.add(item);
            }
        }
        // index is the first row wanted, offset how many
        int from = Math.min(intQuery(request, "index"), found.size());
        JsonArray items = new JsonArray();
        found.subList(from, Math.min(found.size(), from + intQuery(request, "offset"))).forEach(items::add);
        JsonObject data = new JsonObject();
        data.addProperty("count", found.size());
        data.add("items", items);
        return owner.ok(data);
    }

    private BackEndServer.Answer load(RecordedRequest request, String extraKey, int extra, String settingKey) {
        JsonObject file = store.files.get(intQuery(request, "file_id"));
        if (file == null) return owner.notFound("file");
        JsonObject data = new JsonObject();
        data.addProperty(extraKey, extra);
        data.add(settingKey, file.get("setting"));
        return owner.ok(data);
    }

    private BackEndServer.Answer count(int id, String counter, int step) {
        JsonObject file = store.files.get(id);
        if (file == null) return owner.notFound("file");
        file.addProperty(counter, getInt(file, counter) + step);
        return owner.ok(null);
    }

    private BackEndServer.Answer mark(JsonObject state, String flag, List<String> marks, int uid, String counter) {
        int id = getInt(state, "file_id");
        if (!store.files.containsKey(id)) return owner.notFound("file");
        String key = uid + ":" + id;
        boolean on = state.get(flag).getAsBoolean();
        if (on != marks.contains(key)) {
            if (on) marks.add(key); else marks.remove(key);
            if (counter != null) count(id, counter, on ? 1 : -1);
        }
        return owner.ok(null);
    }

    /** Keeps the multipart part "file" under its file name and answers the URL it is served at. */
    private BackEndServer.Answer upload(RecordedRequest request) {
        String boundary = request.getHeader("Content-Type").replaceAll(".*boundary=", "");
        try (MultipartReader reader = new MultipartReader(request.getBody().clone(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String head = String.valueOf(part.headers().get("Content-Disposition"));
                if (!head.contains("name=\"file\"")) continue;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                String name = m.find() ? m.group(1) : "upload";
                store.uploads.put(name, part.body().readByteArray());
                JsonObject data = new JsonObject();
                data.addProperty("url", owner.url() + "files/" + name);
                return owner.ok(data);
            }
        } catch (java.io.IOException e) {
            // not a readable multipart body: no file
        }
        return owner.json(400, "no file", null);
    }
}
