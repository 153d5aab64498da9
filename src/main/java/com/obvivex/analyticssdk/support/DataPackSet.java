package com.obvivex.analyticssdk.support;

import android.content.Context;

import com.obvivex.analyticssdk.entry.AppContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One upload: the app (AppContext), the device id, whether it is the first upload of the day, then
 * the packs, each with its type (1 device detail, 2 session, 3 exception).
 */
public class DataPackSet implements DataPackable {
    /** Set once a day at start-up (setActiveApps); the next pack set carries it, so the server counts the app active that day. */
    private static boolean activeToday;

    private final AppContext appContext;
    private final String deviceId;
    private final List<DataPack> packs = new ArrayList<>();
    private boolean active;

    public DataPackSet(AppContext appContext, DeviceInfo deviceInfo) {
        this.appContext = appContext;
        // mid is read now; setting it on the DeviceInfo later does not reach this set.
        this.deviceId = deviceInfo.mid;
    }

    public static synchronized void setActiveApps(Context context) {
        activeToday = true;
    }

    public void addPack(int type, DataPackable data) {
        packs.add(new DataPack(type, data));
    }

    public List<DataPack> getPacks() {
        return packs;
    }

    public boolean isEmpty() {
        return packs.isEmpty();
    }

    @Override
    public int getPackSize() {
        int size = DataPacker.getPackSize(4) + appContext.getPackSize() + DataPacker.getPackSize(deviceId)
                + DataPacker.getPackSize(true) + DataPacker.getPackSize(packs.size());
        for (DataPack pack : packs) {
            // type is cast to long to be sized as an integer, not as an array header.
            size += DataPacker.getPackSize(2) + DataPacker.getPackSize((long) pack.type) + pack.data.getPackSize();
        }
        return size;
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        // Same lock as the static synchronized setActiveApps, so the flag is neither lost nor
        // taken twice.
        synchronized (DataPackSet.class) {
            // Once a set has taken the flag it keeps it, so packing the same set again still
            // reports active.
            active = active || activeToday;
            activeToday = false;
        }
        packer.packArray(4);
        appContext.messagePack(packer);
        packer.pack(deviceId);
        packer.pack(active);
        packer.packArray(packs.size());
        for (DataPack pack : packs) {
            packer.packArray(2);
            packer.pack(pack.type);
            pack.data.messagePack(packer);
        }
    }

    public static class DataPack {
        public final int type;
        public final DataPackable data;

        public DataPack(int type, DataPackable data) {
            this.type = type;
            this.data = data;
        }
    }
}
