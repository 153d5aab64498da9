/*
 * Buffers writes in memory and passes them on to a wrapped Sink. Each write method checks that
 * this sink is open, appends to the buffer, then calls emitCompleteSegments, which forwards only
 * full segments and keeps a partial tail buffered. emit and flush forward everything, and flush
 * also flushes the wrapped sink. close forwards what remains, closes the wrapped sink and marks
 * this object closed. After that, writes fail with IllegalStateException, or with IOException
 * through the outputStream view.
 */
package app.io

import okio.Buffer
import okio.ByteString
import okio.Timeout
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

class RealBufferedSink2(val sink: Sink) : BufferedSink {

    /** 与返回给调用方 外部的 buffer 属于同一个*/
    val buffer: Buffer = Buffer()
    var closed: Boolean = false

    override fun buffer(): Buffer = buffer

    override fun writeUtf8(string: String): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeUtf8(string)
        return emitCompleteSegments()
    }

    override fun writeByteString(byteString: ByteString): BufferedSink {
        check(!closed) { "closed" }
        buffer.write(byteString)
        return emitCompleteSegments()
    }
    override fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.write(source, offset, byteCount)
        return emitCompleteSegments()
    }
    override fun write(source: ByteBuffer): Int {
        check(!closed) { "closed" }
        val result: Int = buffer.write(source)
        emitCompleteSegments()
        return result
    }
    /**
     * Reads the source in chunks of up to 8192 bytes until it returns -1, emitting full segments
     * after each chunk. The total counts bytes read, not bytes forwarded.
     */
    override fun writeAll(source: Source): Long {
        var totalBytesRead: Long = 0
        while (true) {
            val readCount: Long = source.read(buffer, 8192L)
            if (readCount == -1L) break
            totalBytesRead += readCount
            emitCompleteSegments()
        }
        return totalBytesRead
    }

    override fun writeFrom(source: Buffer, byteCount: Long) {
        check(!closed) { "closed" }
        buffer.write(source, byteCount)
        emitCompleteSegments()
    }
    override fun writeBytes(source: ByteArray): BufferedSink {
        check(!closed) { "closed" }
        buffer.write(source)
        return emitCompleteSegments()
    }
    override fun writeByte(b: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeByte(b)
        return emitCompleteSegments()
    }
    override fun writeShort(s: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeShort(s)
        return emitCompleteSegments()
    }

    override fun writeInt(i: Int): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeInt(i)
        return emitCompleteSegments()
    }

    override fun writeLong(v: Long): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeLong(v)
        return emitCompleteSegments()
    }
    override fun writeDecimalLong(v: Long): BufferedSink {
        check(!closed) { "closed" }
        buffer.writeDecimalLong(v)
        return emitCompleteSegments()
    }

    override fun emit(): BufferedSink {
        check(!closed) { "closed" }
        val byteCount: Long = buffer.size
        // Unlike emitCompleteSegments, this forwards every buffered byte, including a partial last
        // segment, but it does not flush the wrapped sink.
        if (byteCount > 0L) sink.writeFrom(buffer, byteCount)
        return this
    }

    override fun flush() {
        check(!closed) { "closed" }
        if (buffer.size > 0L) {
            sink.writeFrom(buffer, buffer.size)
        }
        sink.flush()
    }

    override fun timeout(): Timeout = sink.timeout()

    override fun isOpen(): Boolean {
        return !closed
    }

    override fun close() {
        // A second close returns at once, so the wrapped sink is closed only once.
        if (closed) return

        // Emit buffered data to the underlying sink. If this fails, we still need
        // to close the sink.
        var thrown: Throwable? = null
        try {
            if (buffer.size > 0L) {
                sink.writeFrom(buffer, buffer.size)
            }
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            // If both the write and the close fail, the write error is the one rethrown.
            if (thrown == null) thrown = e
        }
        // This is set before rethrowing, so even a failed close leaves this sink closed.
        closed = true
        if (thrown != null) throw thrown
    }
    /**
     * 将所有完整的段转入 sink（如果有的话），并保持所有不完整的段缓冲。
     */
    fun emitCompleteSegments(): BufferedSink {
        check(!closed) { "closed" }
        // Example: with 10000 bytes buffered as a full 8192-byte segment plus 1808 bytes, 8192
        // bytes go to the sink. The other 1808 stay buffered until the segment fills or emit,
        // flush or close runs.
        val byteCount: Long = buffer.completeSegmentByteCount()
        if (byteCount > 0L) sink.writeFrom(buffer, byteCount)
        return this
    }


    /**
     * Returns an OutputStream view that writes into the same buffer under the same emit rules.
     * Closing the view closes this sink.
     */
    override fun outputStream(): OutputStream {
        return object : OutputStream() {
            override fun write(data: ByteArray, offset: Int, byteCount: Int) {
                if (closed) throw IOException("closed")
                buffer.write(data, offset, byteCount)
                emitCompleteSegments()
            }
            override fun write(b: Int) {
                if (closed) throw IOException("closed")
                // Only the low 8 bits of b are written, as OutputStream.write requires.
                buffer.writeByte(b.toByte().toInt())
                emitCompleteSegments()
            }

            override fun flush() {
                // A flush() on a closed stream is a no-op.
                if (!closed) {
                    this@RealBufferedSink2.flush()
                }
            }
            override fun close() {
                this@RealBufferedSink2.close()
            }

            override fun toString(): String {
                return "${this@RealBufferedSink2}.outputStream()"
            }
        }
    }
    override fun toString(): String {
        return "buffer($sink)"
    }
}
