/*
 * Declares a byte sink that gathers writes in an okio Buffer before passing them on, with typed
 * write methods returning the sink for chaining. It is also a WritableByteChannel, so it can serve
 * NIO callers.
 */
package app.io;

import okio.Buffer;
import okio.ByteString;
import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

/**
 * 可以缓存的数据出口。
 */
public interface BufferedSink extends Sink, WritableByteChannel {
    BufferedSink emit();

    BufferedSink writeByte(int b);


    Buffer buffer();

    @Override
    void flush();

    BufferedSink writeUtf8(String v);

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeByteString(ByteString byteString);

    OutputStream outputStream();

    BufferedSink writeShort(int v);

    BufferedSink writeBytes(byte[] source);

    BufferedSink writeLong(long v);

    long writeAll(Source source);

    BufferedSink writeInt(int v);

    BufferedSink write(byte[] source, int offset, int byteCount);


}
