/*
 * Packs one stored page visit as a five-element MessagePack array for upload: name, start time,
 * duration, refer page and realtime; _id and sessionId are not packed, and the session that lists
 * the visit carries its id.
 */
package com.obvivex.analyticssdk.support;

import java.io.IOException;

/** A page visit: its row in the activitys table. */
public class ActivityInfo implements DataPackable {
    public long _id;
    public String name;
    public long startTime;
    public int duration;
    public String sessionId;
    /** The page it was opened from. */
    public String refer;
    public long realtime;

    @Override
    public int getPackSize() {
        // The (long) cast picks the integer size, because getPackSize(int) would count an array
        // header instead.
        return DataPacker.getPackSize(5) + DataPacker.getPackSize(name) + DataPacker.getPackSize(startTime)
                + DataPacker.getPackSize((long) duration) + DataPacker.getPackSize(refer) + DataPacker.getPackSize(realtime);
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(5);
        packer.pack(name);
        packer.pack(startTime);
        packer.pack(duration);
        packer.pack(refer);
        packer.pack(realtime);
    }
}
