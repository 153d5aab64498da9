/*
 * Static entry points that wrap files, sockets and java.io streams as Source or Sink through
 * JvmStreams, and wrap a raw Source or Sink in a buffered one through Buffering. Only the socket
 * factories declare IOException; isAndroidGetsocknameError also just delegates to JvmStreams.
 */
package app.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class Okio {

    public static Source source(File file) {
        return JvmStreams.source(file);
    }

    public static Sink sink(Socket socket) throws IOException {
        return JvmStreams.sink(socket);
    }

    public static boolean isAndroidGetsocknameError(AssertionError e) {
        return JvmStreams.isAndroidGetsocknameError(e);
    }

    public static Source source(Socket socket) throws IOException {
        return JvmStreams.source(socket);
    }

    /**
     * Returns a buffered source that reads from {@code source}.
     */
    public static BufferedSource buffer(Source source) {
        return Buffering.buffer(source);
    }

    public static Sink sink(OutputStream out) {
        return JvmStreams.sink(out);
    }

    public static BufferedSink buffer(Sink sink) {
        return Buffering.buffer(sink);
    }

    public static Source source(InputStream inputStream) {
        return JvmStreams.source(inputStream);
    }
}
