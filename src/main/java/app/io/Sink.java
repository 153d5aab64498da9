/*
 * Byte destination fed from an okio Buffer, with a Timeout; flush and close drop the checked
 * IOException.
 */
package app.io;

import okio.Buffer;
import okio.Timeout;
import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {

    void writeFrom(Buffer source, long byteCount);

    @Override
    void flush();

    Timeout timeout();

    @Override
    void close();
}
