/*
 * Checks that PreferenceUtils keeps one preference file for the whole app. Values stored through
 * any context are read back through the application. Objects survive a round trip through
 * saveObject and getObject, and an absent or unreadable entry reads as null.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.calnelor.cloudgame.application.CloudGameApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @After
    public void clear() {
        // Clearing after each test stops keys such as the saved cookie from leaking into the next
        // test; commit writes synchronously, so the clear is finished before the next test starts.
        PreferenceUtils.getPreferences(CloudGameApplication.getInstance()).edit().clear().commit();
    }

    @Test
    public void valueWrittenWithAnActivityIsReadWithTheApplication() {
        // the main page stores the login with its activity; the HTTP header and the logs read it
        // with the application
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PreferenceUtils.putString(activity, "user_id", "4711");
        PreferenceUtils.putInt(activity, "LAST_CONNECT_TYPE", 2);
        Context app = CloudGameApplication.getInstance();
        assertEquals("4711", PreferenceUtils.getString(app, "user_id", "000000"));
        assertEquals(2, PreferenceUtils.getInt(app, "LAST_CONNECT_TYPE", 0));
        // Opening the raw file by FILE_NAME with MODE_PRIVATE shows that the activity's write
        // landed in that named file itself, whichever context did the writing.
        assertEquals("4711", app.getSharedPreferences(PreferenceUtils.FILE_NAME, Context.MODE_PRIVATE).getString("user_id", null));
    }

    @Test
    public void savedObjectComesBackEqualAndAMissingOneIsNull() {
        Context app = CloudGameApplication.getInstance();
        // Before anything is saved under the key, getObject gives null rather than failing.
        assertNull(PreferenceUtils.getObject(app, "cookie"));
        PreferenceUtils.saveObject(app, "cookie", new ArrayList<>(Arrays.asList("sid", "abc")));
        assertEquals(Arrays.asList("sid", "abc"), PreferenceUtils.getObject(app, "cookie"));
        // Overwriting the same key with plain text shows that getObject returns null instead of
        // throwing when the stored string cannot be turned back into an object.
        PreferenceUtils.putString(app, "cookie", "not base64 of an object");
        assertNull(PreferenceUtils.getObject(app, "cookie"));
    }
}
