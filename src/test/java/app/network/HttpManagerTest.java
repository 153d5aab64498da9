/*
 * Checks the HTTP client against a back end that the tests share, and against throwaway
 * MockWebServer instances: request bodies, the headers and cookies added to each request, and how
 * ModelCallback and ToastCallback sort replies into success and error. Retrofit runs calls on its
 * own threads and posts callbacks to the main looper. runMainLooperUntil therefore alternates
 * short sleeps with idling that looper, and call wraps it to turn an asynchronous call into a
 * returned model. Tests pick their own requests out of the shared back end by path, since other
 * tests' requests may be queued ahead of them.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.live.room.LiveApi;
import calratra.DirectionMode;
import calratra.DirectionScheme;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.IconConfig;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.http.model.KeyboardSettingBean;
import com.calnelor.cloudgame.http.model.MyControllerListModel;
import com.calnelor.cloudgame.http.model.PostPCControllerResponse;
import com.calnelor.live.bean.RoomDetailRes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Call;
import server.BackEndServer;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /** Retrofit posts its callbacks to the main looper: let it run until they have come. */
    public static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time; past it, the loop throws instead of
        // waiting forever for a callback that never comes.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no callback within 10 s");
            // The short real sleep gives Retrofit's worker thread time to finish and post; the
            // idle that follows then runs whatever it posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Enqueues the call and waits until onSuccess has stored a non-null model, then returns it.
     */
    static <T extends BaseModel> T call(Call<T> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        // Keeps the result in an AtomicReference so the callback can set a value the waiting
        // lambda can read.
        call.enqueue(new ModelCallback<T>() {
            @Override
            public void onSuccess(T model) {
                result.set(model);
            }

            @Override
            public void onError(ApiError error) {
                // Turns an error reply into an assertion failure carrying the error's code and
                // message.
                throw new AssertionError(error.code + " " + error.getMessage());
            }
        });
        // A success callback that hands over null never ends this loop, so it runs into the
        // ten-second limit.
        runMainLooperUntil(() -> result.get() != null);
        return result.get();
    }

    /** A request of this test, by path (the back end is shared by the tests of this run). */
    static RecordedRequest request(BackEndServer backEnd, String path) throws InterruptedException {
        RecordedRequest r;
        do {
            // Each request taken here is consumed, including the skipped ones, so a later lookup
            // cannot find a request skipped earlier.
            r = backEnd.takeRequest();
        } while (!r.getPath().startsWith(path));
        return r;
    }

    @Test
    public void savedLayoutComesBackThroughHttpManager() throws Exception {
        BackEndServer backEnd = BackEndServer.atSetting();
        // The token the client sends is read from preferences under this key, as the header test
        // below shows.
        PreferenceUtils.putString(RuntimeEnvironment.getApplication(), "user_flutter_token", "token-layout");
        KeyBoardModel.KeyBoardHalfScreenRockerBean rocker = new KeyBoardModel.KeyBoardHalfScreenRockerBean();
        rocker.rockerType = DirectionMode.DIRECTION_4_ROTATE_0;
        rocker.directionType = DirectionScheme.L_U_R_D_DIRECTION;
        rocker.areaWidth = 300;
        KeyboardSettingBean layout = new KeyboardSettingBean();
        layout.name = "racing";
        layout.listBean = new KeyBoardModel.KeyBoardListBean();
        layout.listBean.halfScreenRockerKeyList = Collections.singletonList(rocker);
        ApiService api = HttpManager.getInstance().getApiService();

        PostPCControllerResponse saved = call(api.saveKeyboard(layout));
        assertEquals(0, saved.mCode);
        assertEquals("", saved.mErrorMsg);
        // The new layout's id, which the list and load calls below must find again.
        int fileId = saved.data.controllerID;
        assertTrue(fileId > 0);
        // sent under the models' keys, the enum constants as the numbers of their keys
        JsonObject sent = JsonParser.parseString(request(backEnd, "/user/v1/app/setting/key/save").getBody().readUtf8()).getAsJsonObject();
        JsonObject sentRocker = sent.getAsJsonObject("app_key_setting_info").getAsJsonArray("half_screen_rocker_setting_infos").get(0).getAsJsonObject();
        // The test expects the rocker mode and direction scheme to go out as numbers, 3 and 1, and
        // areaWidth to be sent as rocker_width.
        assertEquals(3, sentRocker.get("type").getAsInt());
        assertEquals(1, sentRocker.get("keyboard_type").getAsInt());
        assertEquals(300, sentRocker.get("rocker_width").getAsInt());

        MyControllerListModel mine = call(api.list(0, 50, 1));
        // Takes the last entry of the list as the layout just saved.
        MyControllerBean listed = mine.getListData(true).get(mine.getListData(true).size() - 1);
        assertEquals(fileId, listed.controllerID);
        assertEquals("racing", listed.controllerName);

        // The load passes the id, 1 and the listed entry's file_uid, and the test expects the
        // rocker's enum values and width to survive the round trip.
        KeyBoardModel loaded = call(api.loadKeyboard(fileId, 1, listed.file_uid));
        KeyBoardModel.KeyBoardHalfScreenRockerBean back = loaded.data.keyBoardListBean.halfScreenRockerKeyList.get(0);
        assertEquals(DirectionMode.DIRECTION_4_ROTATE_0, back.rockerType);
        assertEquals(DirectionScheme.L_U_R_D_DIRECTION, back.directionType);
        assertEquals(300, back.areaWidth);
    }

    @Test
    public void errorCodeReachesTheFailurePathAndItsToast() throws Exception {
        // Makes sure the shared back end is running; its handle is not needed here.
        BackEndServer.atSetting();
        List<ApiError> errors = new ArrayList<>();
        // Deletes an id that has never been saved, so the back end answers with an error code.
        HttpManager.getInstance().getApiService().delete(987654).enqueue(new ModelCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                throw new AssertionError("deleted a file that does not exist");
            }

            @Override
            public void onError(ApiError error) {
                errors.add(error);
            }
        });
        runMainLooperUntil(() -> !errors.isEmpty());
        // The back end's 404 and message reach onError on the ApiError, not onSuccess.
        assertEquals(404, errors.get(0).code);
        assertEquals("file not found", errors.get(0).getMessage());

        LiveApi live = HttpManager.getInstance().getApiRetrofit().create(LiveApi.class);
        // ToastCallback is given only onSuccess; its own failure path shows the server's message
        // as a toast.
        live.getRoomDetail(987654).enqueue(new ToastCallback<RoomDetailRes>() {
            @Override
            public void onSuccess(RoomDetailRes result) {
                throw new AssertionError("a room that does not exist");
            }
        });
        runMainLooperUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("room not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestsCarryTheStoredTokenAppHeadersAndCookies() throws Exception {
        BackEndServer backEnd = BackEndServer.atSetting();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(app, "user_flutter_token", "token-headers");
        ApiService api = HttpManager.getInstance().getApiService();
        // Reads the client's cookie jar through the shared HttpManager client; setting its cookies
        // to null empties the jar before the first request.
        CookieStore jar = (CookieStore) HttpManager.getInstance().okHttpClient.cookieJar();
        jar.cookies = null;
        call(api.getIconConfig("icon-app"));
        RecordedRequest first = request(backEnd, "/user/v1/icon/clocked");
        assertEquals("token-headers", first.getHeader("x-token"));
        assertEquals("2", first.getHeader("x-client"));
        assertEquals("1.1.4", first.getHeader("x-version"));
        assertEquals("cloudgame", first.getHeader("x-appid"));
        // With an empty jar the first request carries no Cookie header.
        assertNull(first.getHeader("Cookie"));

        // The back end's reply to the first request left a session cookie at index 0 of the jar.
        Cookie set = (Cookie) jar.cookies.get(0);
        call(api.getIconConfig("icon-app"));
        // The next request to the back end sends that cookie back as name=value.
        assertEquals(set.name() + "=" + set.value(), request(backEnd, "/user/v1/icon/clocked").getHeader("Cookie"));

        // another host's cookie is kept beside the session, and each goes back only to its own host
        try (MockWebServer other = new MockWebServer()) {
            for (int i = 0; i < 2; i++) {
                // Two replies are queued because otherApi is called twice; each one sets a theme
                // cookie.
                other.enqueue(new MockResponse().addHeader("Set-Cookie", "theme=dark; Path=/").setBody("{\"code\":0,\"msg\":\"\",\"data\":[]}"));
            }
            other.start();
            // Builds a second Retrofit on the same shared client but with the other server's URL,
            // its host rewritten to localhost.
            ApiService otherApi = HttpManager.getInstance().getRetrofit(other.url("/").newBuilder().host("localhost").build().toString()).create(ApiService.class);
            call(otherApi.getIconConfig("a"));
            call(api.getIconConfig("icon-app"));
            // After the other host's cookie is stored, the back end still gets only its session
            // cookie.
            assertEquals(set.name() + "=" + set.value(), request(backEnd, "/user/v1/icon/clocked").getHeader("Cookie"));
            call(otherApi.getIconConfig("b"));
            // Throws away the first request to the other server, made before its cookie existed,
            // so the next takeRequest is the one that must carry theme=dark.
            other.takeRequest();
            assertEquals("theme=dark", other.takeRequest().getHeader("Cookie"));
        }
    }

    @Test
    public void modelCallbackRules() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(500));
            server.enqueue(new MockResponse().setBody("{\"code\":3,\"msg\":\"busy\"}"));
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"\",\"data\":[]}"));
            server.start();
            ApiService api = HttpManager.getInstance().getRetrofit(server.url("/").toString()).create(ApiService.class);
            // Synchronized because the callbacks add to it while the test thread's waiting lambda
            // reads its size.
            List<Object> outcomes = Collections.synchronizedList(new ArrayList<>());
            ModelCallback<IconConfig> callback = new ModelCallback<IconConfig>() {
                @Override
                public void onSuccess(IconConfig result) {
                    outcomes.add(result);
                }

                @Override
                public void onError(ApiError error) {
                    outcomes.add(error);
                }
            };
            api.getIconConfig("a").enqueue(callback);
            runMainLooperUntil(() -> outcomes.size() == 1);
            // The 500 reply arrives at onError with code 504.
            assertEquals(504, ((ApiError) outcomes.get(0)).code);   // any HTTP status but 200
            // A body with code 3 leads to neither callback, so only c's success can bring the
            // count to 2.
            api.getIconConfig("b").enqueue(callback);                 // code 3: neither callback
            api.getIconConfig("c").enqueue(callback);
            runMainLooperUntil(() -> outcomes.size() == 2);
            assertEquals(0, ((BaseModel) outcomes.get(1)).mCode);
            // Three requests prove that b was sent even though it produced no outcome.
            assertEquals(3, server.getRequestCount());
        }
    }
}
