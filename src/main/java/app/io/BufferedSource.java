/*
 * Declares a byte source read through an okio Buffer, offering typed reads in plain and
 * Le-suffixed forms, UTF-8 and line reads, plus peek, skip and require. The fixed-size reads
 * declare EOFException for running short of bytes, while skip, readUtf8Line and readUtf8LineStrict
 * declare no checked exception.
 */
package app.io;

import okio.Buffer;
import okio.ByteString;
import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;

/**
 * 可缓存的数据源。
 */
public interface BufferedSource extends Source, ReadableByteChannel {
    long drainTo(Sink sink);

    Buffer buffer();

    byte[] readByteArray(long byteCount) throws EOFException;

    long readDecimalLong() throws EOFException;

    boolean exhausted();

    boolean rangeEquals(long offset, ByteString bytes);

    InputStream inputStream();

    String readUtf8(long byteCount) throws EOFException;

    Buffer peek();

    void readInto(Buffer sink, long byteCount) throws EOFException;

    byte readByte() throws EOFException;

    void readFully(byte[] sink) throws EOFException;

    int readInt() throws EOFException;

    long readLong() throws EOFException;

    short readShort() throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    void skip(long byteCount);

    short readShortLe() throws EOFException;

    long readLongLe() throws EOFException;

    int readIntLe() throws EOFException;

    String readUtf8LineStrict(long limit);

    void require(long byteCount) throws EOFException;

    String readUtf8Line();
}
