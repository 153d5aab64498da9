/*
 * Fills a caller's Buffer from a java.io InputStream, writing straight into the buffer's tail
 * segment. Each call checks the Timeout first, then returns the byte count read or -1 at end of
 * stream.
 */
package app.io

import java.io.IOException
import java.io.InputStream

open class InputStreamSource constructor(
        val input: InputStream,
        val timeout: Timeout
) : Source {
    override fun read(sink: Buffer, byteCount: Long): Long {
        if (byteCount == 0L) return 0L
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        try {
            timeout.throwIfReached()
            val tail = sink.writableSegment(1)
            // A read never crosses the tail segment's 8192-byte end. With byteCount 10000 and
            // tail.limit 100, at most 8092 bytes are copied.
            val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
            val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1 ) {
                // At end of stream, a tail that holds no data is unlinked from the sink and
                // recycled, so the sink keeps no empty segment.
                if(tail.pos == tail.limit){
                    sink.head = tail.pop()
                    SegmentPool2.recycle(tail)
                }
                return -1L
            }
            tail.limit += bytesRead
            sink.size += bytesRead.toLong()
            return bytesRead.toLong()
        } catch (e: AssertionError) {
            if (e.isAndroidGetsocknameError) throw IOException(e)
            throw e
        }
    }

    override fun timeout(): Timeout {
        return timeout
    }

    @Throws(IOException::class)
    override fun close() {
        input.close()
    }

    override fun toString() = "source($input)"
}
