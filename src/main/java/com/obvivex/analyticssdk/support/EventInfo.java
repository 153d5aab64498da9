/*
 * Converts an event's value map to and from JSON bytes for storage, and packs the event for upload
 * as a four-element array of id, label, time and map; _id and sessionId are not packed.
 */
package com.obvivex.analyticssdk.support;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A custom event: its row in the events table. The map is stored as JSON bytes; a null value stays
 * null.
 */
public class EventInfo implements DataPackable {
    public long _id;
    public String eId;
    /** The event's label (alias). */
    public String ext;
    public Map<String, Object> map;
    public long time;
    public String sessionId;

    public byte[] mapToBytes() {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                try {
                    // Values are stored as text, so a round trip turns 5 into "5"; JSONObject.NULL
                    // marks a null value so bytesToMap can give it back as null.
                    json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : String.valueOf(entry.getValue()));
                } catch (JSONException e) {
                    // An entry the JSON object rejects is skipped, and the rest are still stored.
                    e.printStackTrace();
                }
            }
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static Map<String, Object> bytesToMap(byte[] bytes) {
        Map<String, Object> map = new HashMap<>();
        if (bytes == null) {
            // With no stored bytes the result is an empty map, never null.
            return map;
        }
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.isNull(key) ? null : json.getString(key));
            }
        } catch (JSONException e) {
            // On unreadable JSON, the returned map holds only what was read before the error.
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public int getPackSize() {
        return DataPacker.getPackSize(4) + DataPacker.getPackSize(eId) + DataPacker.getPackSize(ext)
                + DataPacker.getPackSize(time) + DataPacker.getPackSize(map);
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(4);
        packer.pack(eId);
        packer.pack(ext);
        packer.pack(time);
        // The map is packed with its values as strings, the same form mapToBytes stores.
        packer.pack(map);
    }
}
