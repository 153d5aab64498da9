/*
 * Reports the bytes received and sent by an app uid. The TrafficStats counters are used first.
 * When they report -1 or 0, the first line of tcp_rcv or tcp_snd under /proc/uid_stat/<uid> is
 * read instead. getAppUid supplies the uid of the calling package. Each proc reader returns 0 when
 * the uid entry or its first line is missing.
 */
package app.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

public abstract class TrafficStatsReader {
    public static long getRxBytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        // TrafficStats returns -1 when unsupported. Both -1 and 0 fall through to the proc file
        // reader.
        if (bytes != -1 && bytes != 0) return bytes;
        return readTcpRxFromProc(uid);
    }

    public static int getAppUid(Context context) {
        // The uid stays 0 if the package lookup throws NameNotFoundException.
        int uid = 0;

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            uid = applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return uid;
    }

    public static long getTxBytes(int uid) {
        long bytes = TrafficStats.getUidTxBytes(uid);
        if (bytes != -1 && bytes != 0) return bytes;
        // Same fallback rule as for received bytes, but using the send counter and tcp_snd.
        return readTcpTxFromProc(uid);
    }

    public static long readTcpRxFromProc(int uid) {
        String rx = "0";
        try {
            File file = new File("/proc/uid_stat/");
            String[] childs = file.list();
            // The uid directory is matched by name in the listing first, so a uid with no entry
            // returns 0 without opening any file.
            if (childs != null && Arrays.asList(childs).contains(String.valueOf(uid))) {
                File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));
                File uidActualFileReceived = new File(uidFileDir, "tcp_rcv");
                BufferedReader bufferedReader = new BufferedReader(new FileReader(uidActualFileReceived));

                String receivedData;
                // Only the first line is read; Long.valueOf at the end parses it as a decimal
                // count.
                if ((receivedData = bufferedReader.readLine()) != null) {
                    rx = receivedData;
                }

                try {
                    // The reader is closed in its own try so that a close failure does not discard
                    // the value already read.
                    bufferedReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable ex) {
            // errors keep the value read so far
        }
        return Long.valueOf(rx);
    }

    public static long readTcpTxFromProc(int uid) {
        String tx = "0";
        try {
            File file = new File("/proc/uid_stat/");
            String[] childs = file.list();
            if (childs != null && Arrays.asList(childs).contains(String.valueOf(uid))) {
                File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));
                // Same steps as readTcpRxFromProc, but reading the tcp_snd file for bytes sent.
                File uidActualFileReceived = new File(uidFileDir, "tcp_snd");
                BufferedReader bufferedReader = new BufferedReader(new FileReader(uidActualFileReceived));

                String sentData;
                if ((sentData = bufferedReader.readLine()) != null) {
                    tx = sentData;
                }

                try {
                    bufferedReader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable ex) {
            // errors keep the value read so far
        }
        // tx is still "0" unless a line was read, so a missing uid entry or an empty file yields
        // 0.
        return Long.valueOf(tx);
    }
}
