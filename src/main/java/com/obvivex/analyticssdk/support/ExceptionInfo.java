package com.obvivex.analyticssdk.support;

import java.io.IOException;

/** A crash the CrashHandler stored: its row in the exceptions table. */
public class ExceptionInfo implements DataPackable {
    public long _id;
    /** The app version that crashed (not stored in the table). */
    public String appVersionCode;
    public long errorTime;
    /** The device facts and stack trace, UTF-8. */
    public byte[] message;
    public int repeat;
    public String shortHashCode;

    @Override
    public int getPackSize() {
        // This must match messagePack field for field: a 4-element header, then errorTime,
        // message, repeat and shortHashCode. _id and appVersionCode are not packed.
        return DataPacker.getPackSize(4) + DataPacker.getPackSize(errorTime) + DataPacker.getPackSize(message)
                + DataPacker.getPackSize((long) repeat) + DataPacker.getPackSize(shortHashCode);
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(4);
        packer.pack(errorTime);
        packer.pack(message);
        packer.pack(repeat);
        packer.pack(shortHashCode);
    }
}
