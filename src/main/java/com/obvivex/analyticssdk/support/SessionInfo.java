/*
 * Packs a session as an eight-element array whose last two items are nested arrays of its page
 * visits and events, each written by its own messagePack. setActivityIds and setEventIds record
 * which stored rows went into the pack, so those rows can be deleted after the upload.
 */
package com.obvivex.analyticssdk.support;

import java.io.IOException;
import java.util.List;

/**
 * One use of the app: its row in the sessions table and, when it is uploaded, the page visits
 * (activitys) and events recorded under its sessionId.
 */
public class SessionInfo implements DataPackable {
    public long _id;
    public String sessionId;
    public long startTime;
    public int duration;
    public int isLaunch;
    public long interval;
    public int isConnected;
    public List<DataPackable> activitys;
    public List<DataPackable> events;
    /** The _ids of the activitys and events packed with it, comma-separated (for deleting them once sent). */
    public String activityIds;
    public String eventIds;

    /** Nothing was recorded under it. */
    public boolean isEmpty() {
        return (activitys == null || activitys.isEmpty()) && (events == null || events.isEmpty());
    }

    public void setActivityIds() {
        activityIds = ids(activitys);
    }

    public void setEventIds() {
        eventIds = ids(events);
    }

    private static String ids(List<DataPackable> list) {
        StringBuilder ids = new StringBuilder();
        if (list != null) {
            for (DataPackable item : list) {
                // Lists must hold only ActivityInfo or EventInfo; any other item fails the
                // EventInfo cast.
                long id = item instanceof ActivityInfo ? ((ActivityInfo) item)._id : ((EventInfo) item)._id;
                // No comma goes before the first id, so _ids 3, 7 and 9 give "3,7,9"; a null or
                // empty list gives "".
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
        }
        return ids.toString();
    }

    @Override
    public int getPackSize() {
        // Int fields are cast to long so they are sized as integers, not as array headers.
        return DataPacker.getPackSize(8) + DataPacker.getPackSize(sessionId) + DataPacker.getPackSize(startTime)
                + DataPacker.getPackSize((long) duration) + DataPacker.getPackSize((long) isLaunch)
                + DataPacker.getPackSize(interval) + DataPacker.getPackSize((long) isConnected)
                + listSize(activitys) + listSize(events);
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(8);
        packer.pack(sessionId);
        packer.pack(startTime);
        packer.pack(duration);
        packer.pack(isLaunch);
        packer.pack(interval);
        packer.pack(isConnected);
        // A null list is packed as an empty array, so the session always has eight elements.
        packList(packer, activitys);
        packList(packer, events);
    }

    private static int listSize(List<DataPackable> list) {
        // A null list is sized as an empty array header, one byte, which matches packList.
        int size = DataPacker.getPackSize(list == null ? 0 : list.size());
        if (list != null) {
            for (DataPackable item : list) {
                size += item.getPackSize();
            }
        }
        return size;
    }

    private static void packList(DataPacker packer, List<DataPackable> list) throws IOException {
        packer.packArray(list == null ? 0 : list.size());
        if (list != null) {
            for (DataPackable item : list) {
                item.messagePack(packer);
            }
        }
    }
}
