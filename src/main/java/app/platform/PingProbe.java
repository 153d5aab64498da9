/*
 * Measures round-trip time to a host. It runs the system ping command with two probes and a
 * one-second deadline and waits for it to exit. It then scans the output line by line until one
 * yields a time. parsePingTime takes the text between time= and the following ms and returns it as
 * a BigDecimal with trailing zeros stripped.
 */
package app.platform;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public abstract class PingProbe {
    public static BigDecimal parsePingTime(String line) {
        String pingTimeStr = null;
        String[] split = line.split("\n");
        for (String contentLinna : split) {
            if (contentLinna.contains("time=")) {
                contentLinna = contentLinna.substring(contentLinna.indexOf("time=") + "time=".length());
                // With several matching lines, the last one wins. For example, time=12.30 ms gives
                // "12.30 ", which is trimmed and stripped to 12.3.
                pingTimeStr = contentLinna.substring(0, contentLinna.indexOf("ms"));
                Log.e("Ping Time:", pingTimeStr);
            }
        }

        if (pingTimeStr != null) {
            BigDecimal time = new BigDecimal(pingTimeStr.trim()).stripTrailingZeros();
            return time;
        }
        return null;
    }


    public static BigDecimal ping(String ip) {
        // The value stays -1 only when no output line is read or the command fails. Any line read
        // without time= overwrites it with null.
        BigDecimal time = new BigDecimal(-1);

        try {
            // 执行ping命令
            Process p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "2", "-w", "1", String.valueOf(ip)});
            // The process is waited on before its output is read, so parsing only starts after
            // ping has exited.
            int status = p.waitFor();

            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String line = "";
            while ((line = in.readLine()) != null) {
                time = parsePingTime(line);
                if (time != null) break;
            }
            if (status == 0) {
            } else {
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return time;
    }
}
