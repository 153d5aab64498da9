package ping;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Times one HTTP request to a cloud PC's address and hands the handler a message: arg1 is the
 * entry's index, obj the text "{delay:<ms>,ip:<ip>}" (delay -1 when the address does not answer).
 */
public class PingTask implements Runnable {
    private final String url;
    private final String ip;
    private final int index;
    private final Handler handler;

    public PingTask(String url, String ip, int index, Handler handler) {
        this.url = url;
        this.ip = ip;
        this.index = index;
        this.handler = handler;
    }

    @Override
    public void run() {
        long delay;
        // Wall-clock milliseconds, covering the connect and the wait for the first response.
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 2 s, so a dead address reports -1 after about 2 s, and a slow one
            // after up to about 4 s.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            // any HTTP answer, whatever its status, means the address is reachable
            connection.getResponseCode();
            delay = System.currentTimeMillis() - start;
            connection.disconnect();
        } catch (Exception e) {
            // Any failure gives -1, including a malformed URL.
            delay = -1;
        }
        // A message is sent even on failure, so the handler gets one for every task.
        Message message = Message.obtain();
        message.obj = "{delay:" + delay + ",ip:" + ip + "}";
        message.arg1 = index;
        handler.sendMessage(message);
    }
}
