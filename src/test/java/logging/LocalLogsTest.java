/*
 * Tests the local logs: lines written to a per-day file, the log folder zipped and sent as a
 * multipart upload to the file host, the upload outcome written back to the day file, and the
 * folder deleted no more than once a day. Before each test the file-host property points at a
 * MockWebServer and the log folder is removed; afterwards the property and file service are
 * restored, the log executor shut down and the static state, log folder and preferences reset, so
 * nothing carries into the next test.
 */
package logging;

import static app.network.HttpManagerTest.runMainLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnelor.cloudgame.application.CloudGameApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.network.ApiService;
import app.network.HttpManager;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import util.PreferenceUtils;


@RunWith(RobolectricTestRunner.class)
public class LocalLogsTest {
    private final MockWebServer server = new MockWebServer();
    private ApiService savedFileService;
    private String savedFileUrl;

    @Before
    public void pointFileHostAtTheServer() throws Exception {
        server.start();
        // Kept so leaveAsFound can restore it; null means the property was unset and must be
        // cleared, since setProperty rejects a null value.
        savedFileUrl = System.getProperty("app.file.url");
        savedFileService = HttpManager.getInstance().fileService;
        System.setProperty("app.file.url", server.url("/").toString());
        HttpManager.getInstance().fileService = null;
        // Starting with no log folder keeps files from earlier tests out of the zip and the day
        // file.
        LogManager.deleteRecursive(new File(LogPaths.BASE_DIR));
    }

    @After
    public void leaveAsFound() throws Exception {
        server.shutdown();
        HttpManager.getInstance().fileService = savedFileService;
        if (savedFileUrl == null) {
            System.clearProperty("app.file.url");
        } else {
            System.setProperty("app.file.url", savedFileUrl);
        }
        if (LogManager.executor != null) {
            LogManager.executor.shutdown();
            LogManager.executor = null;
        }
        LogManager.lastCheckTime = 0;
        LogUploader.instance = null;
        LogUploader.currentLogName = "";
        LogManager.deleteRecursive(new File(LogPaths.BASE_DIR));
        PreferenceUtils.getPreferences(CloudGameApplication.getInstance()).edit().clear().commit();
    }

    private static String dayLog() throws Exception {
        // The day file is named from the version prefix, today's date as yyyyMMdd and the user id
        // 4711, ending in _step.txt.
        File file = new File(LogPaths.LOG_DIR + "1.1.4_" + DateFormatter.formatNow("yyyyMMdd") + "_4711_step.txt");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void linesGoToTheDayFileAndTheFolderIsZippedAndUploaded() throws Exception {
        Context app = CloudGameApplication.getInstance();
        PreferenceUtils.putString(app, "user_id", "4711");
        assertTrue(LogManager.writeLogLine("initPlayData>>>playUrl>>"));
        // A code of 0 with a file URL is the answer the uploader reads as success.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"http://files/log.zip\"}}"));

        // as the splash screen starts it
        LogUploader.getInstance(app).prepare();
        LogUploader.getInstance(app).start();

        // Returns null if no request arrives within ten seconds, which the next check turns into a
        // failure.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/upload_server/up_collect_file", request.getPath());
        String name = LogUploader.currentLogName;
        // The zip name is the version, an eight-digit date, the user id and a number, ending in
        // .zip.
        assertTrue(name, name.matches("1\\.1\\.4_\\d{8}_4711_\\d+\\.zip"));
        Map<String, byte[]> parts = new HashMap<>();
        String fileName = null;
        // The multipart boundary is whatever follows boundary= in the Content-Type header.
        String boundary = request.getHeader("Content-Type").replaceAll(".*boundary=", "");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(request.getBody().readByteString()), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                // Each part is stored under its form field name; the file part also gives its file
                // name, which must match custom_name.
                String field = disposition.replaceAll(".*; name=\"([^\"]+)\".*", "$1");
                if (disposition.contains("filename=")) {
                    fileName = disposition.replaceAll(".*filename=\"([^\"]+)\".*", "$1");
                }
                parts.put(field, part.body().readByteArray());
            }
        }
        assertEquals("log", new String(parts.get("type"), StandardCharsets.UTF_8));
        assertEquals(name, new String(parts.get("custom_name"), StandardCharsets.UTF_8));
        assertEquals(name, fileName);
        String zipped = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(parts.get("file")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Only the day file's entry is read from the zip; the written line appears
                // followed by a newline.
                if (entry.getName().endsWith("_4711_step.txt")) {
                    zipped = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        assertNotNull(zipped);
        assertTrue(zipped, zipped.contains("initPlayData>>>playUrl>>\n"));

        // The uploader writes its success line to the day file afterwards; until the file exists
        // dayLog throws, which counts as not yet.
        runMainLooperUntil(() -> {
            try {
                return dayLog().contains("4.日志上传成功");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void failedUploadIsWrittenToTheLog() throws Exception {
        PreferenceUtils.putString(CloudGameApplication.getInstance(), "user_id", "4711");
        // A non-zero code makes the uploader write the failure line with the server's msg, and no
        // success line.
        server.enqueue(new MockResponse().setBody("{\"code\":7,\"msg\":\"too large\"}"));
        LogManager.compressAndUploadLogs();
        runMainLooperUntil(() -> {
            try {
                return dayLog().contains("6.日志上传失败：too large");
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(dayLog().contains("4.日志上传成功"));
    }

    @Test
    public void logFolderIsDeletedOnlyADayAfterTheLastDelete() throws Exception {
        Context app = CloudGameApplication.getInstance();
        assertTrue(LogManager.writeLogLine("first"));
        // A last delete one day and one second ago counts as expired, so the callback gets 1, the
        // whole folder goes and the stored time becomes the new delete time.
        PreferenceUtils.putLong(app, "delete_log_date", System.currentTimeMillis() - 86400000L - 1000);
        AtomicInteger result = new AtomicInteger(-1);
        LogManager.cleanIfExpired(result::set);
        runMainLooperUntil(() -> result.get() != -1);
        assertEquals(1, result.get());
        assertFalse(new File(LogPaths.BASE_DIR).exists());
        long deleted = PreferenceUtils.getLong(app, "delete_log_date", 0);
        assertEquals(LogManager.getLastDeleteTime(), deleted);

        // within the day the folder stays
        assertTrue(LogManager.writeLogLine("second"));
        result.set(-1);
        // Within the day the callback gets 0 right away, without the looper running, and neither
        // the folder nor the stored time changes.
        LogManager.cleanIfExpired(result::set);
        assertEquals(0, result.get());
        assertTrue(new File(LogPaths.LOG_DIR).exists());
        assertEquals(deleted, PreferenceUtils.getLong(app, "delete_log_date", 0));
    }
}
