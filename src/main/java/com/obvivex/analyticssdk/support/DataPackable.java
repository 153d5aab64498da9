package com.obvivex.analyticssdk.support;

import java.io.IOException;

/** A unit of upload data: it knows its packed size and writes itself with a DataPacker. */
public interface DataPackable {
    int getPackSize();

    void messagePack(DataPacker packer) throws IOException;
}
