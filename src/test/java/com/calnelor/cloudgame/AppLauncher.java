package com.calnelor.cloudgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app as a user would and prints what is on screen (surefire's default includes don't match it).
 *   mvn -q test -Dtest='AppLauncher#run'          (text dump)      ./run-app.sh
 *   mvn -q test -Dtest='AppLauncher#screenshot'   (+ target/screen-N.png)
 * -Dapp.start=CLASS        start this Activity instead of the MAIN/LAUNCHER one (".X" = manifest package + ".X"), like am start -n
 * -Dapp.extras=k=v,k2:int=5,k3:bool=true   intent extras: String by default, typed with :int :long :bool :double
 *                                           (am start's --es/--ei/--el/--ez/--ed)
 * -Dapp.extra.KEY=VALUE    one String extra whose value may hold commas (JSON): -Dapp.extra.payload='{"a":1,"b":[2,3]}'
 * -Dapp.idleSeconds=N (default 5): main-looper time to let pass on each screen, in 100 ms steps with a short real
 *                                  pause each, so callbacks that other threads post (Retrofit, Glide) get delivered
 * -Dapp.hops=N (default 3): startActivity() hops to follow;  -Dapp.clicks=id1,id2: ids (entry names) to click on each screen
 *                     or its showing dialog (default, when the launcher activity starts: layout_ok, the privacy dialog's Agree)
 * -Dapp.dart=method=json;method2=json2   on the Flutter main page, make these method calls on its channel as the Dart app
 *                     would (json: the arguments; whole numbers arrive as Integer, or Long, as Flutter's codec gives them);
 *                     prints each reply and the calls native code made to Dart
 * -Dapp.room=ID: the back end has live room ID open (6 seats, its host another user), for a visitor to enter; the app is
 *                signed in as that visitor ("Visitor", token room-visitor), who has passed the real-name check
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Same channel name as FlutterHostCase.CHANNEL: the main page's method channel.
     */
    private static final String CHANNEL = "com.lingwoyun.game/native";
    /**
     * How many native-to-Dart calls have already been printed, so each print shows only the new
     * ones. It carries across screens.
     */
    private static int dartSeen;
    /**
     * The -Dapp.dart calls are made on the first Flutter screen only.
     */
    private static boolean dartPlayed;

    @Test
    public void run() throws Exception { launch(false); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception { launch(true); }

    private void launch(boolean png) throws Exception {
        System.out.println("== back end (stand-in) " + server.BackEndServer.atSetting().url());
        Application app = RuntimeEnvironment.getApplication();
        // With -Dapp.room, the visitor's token and id are stored before the first screen, so the
        // app starts already signed in as that visitor.
        if (Integer.getInteger("app.room") != null) {
            server.BackEndServer.atSetting().openRoom(Integer.getInteger("app.room"), "room-host", 6);
            com.google.gson.JsonObject visitor = server.BackEndServer.atSetting().account("room-visitor");
            visitor.addProperty("nickname", "Visitor");
            visitor.addProperty("is_auth", true);
            util.PreferenceUtils.putString(app, "user_flutter_token", "room-visitor");
            util.PreferenceUtils.putString(app, "user_id", visitor.get("id").getAsString());
        }
        System.out.println("== application " + app.getClass().getName());
        Intent intent = firstIntent(app);
        // a bind to one of the app's own services gets that service's binder, as the system would give it
        for (android.content.pm.ServiceInfo si : app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services)
            shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, si.name),
                    Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(si.name)).create().get().onBind(new Intent()));
        // Defaults are 5 s of idling per screen and 3 hops.
        int idle = Integer.getInteger("app.idleSeconds", 5), hops = Integer.getInteger("app.hops", 3);
        // The loop ends when no activity was started or the hop limit is reached.
        for (int screen = 1; intent != null && screen <= hops; screen++) {
            Class<? extends Activity> cls = resolve(app, intent);
            System.out.println("== screen " + screen + ": " + cls.getName() + " " + intent);
            if (intent.getExtras() != null)
                for (String k : intent.getExtras().keySet()) System.out.println("  extra " + k + " = " + intent.getExtras().get(k)
                        + " (" + intent.getExtras().get(k).getClass().getSimpleName() + ")");
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            // 5 s gives 50 steps of 100 ms of looper time, each with a 5 ms real sleep so posts
            // from other threads can land, about 250 ms of real time in all.
            for (int i = 0; i < idle * 10; i++) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(5); }
            if (a.isFinishing()) System.out.println("  (finished itself within " + idle + " s)");
            // layout_ok is the default only for a launcher start. With -Dapp.start and no
            // -Dapp.clicks there are no clicks.
            String clicks = System.getProperty("app.clicks", System.getProperty("app.start", "").isEmpty() ? "layout_ok" : "");
            for (String id : clicks.split(",")) {
                // An empty entry, such as the one "".split(",") yields, gives resId 0 and is
                // skipped.
                int resId = id.isEmpty() ? 0 : a.getResources().getIdentifier(id, "id", a.getPackageName());
                View target = resId == 0 ? null : a.findViewById(resId);
                Dialog shown = ShadowDialog.getLatestDialog();
                // The showing dialog is searched only when the activity itself has no view with
                // that id.
                if (target == null && resId != 0 && shown != null && shown.isShowing()) target = shown.findViewById(resId);
                if (target != null) { System.out.println("  -- click #" + id + ": " + target.performClick()); ShadowLooper.idleMainLooper(); }
            }
            // the clicks' answers arrive
            if (!clicks.isEmpty()) for (int i = 0; i < idle * 10; i++) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(5); }
            // Only Flutter screens have the main page's channel to play on.
            if (a instanceof FlutterFragmentActivity) playDart(idle);
            dump(a.getWindow().getDecorView(), "  ");
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                System.out.println("  -- dialog:");
                dump(d.getWindow().getDecorView(), "    ");
                if (png) save(d.getWindow().getDecorView(), "target/screen-" + screen + "-dialog.png");
            }
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
            if (png) save(a.getWindow().getDecorView(), "target/screen-" + screen + ".png");
            // The next startActivity() intent drives the next hop. Null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Plays the Dart side on the main page's channel: native code's calls to Dart so far, then (on the
     * first Flutter screen) the -Dapp.dart calls with their replies and what native code called back.
     */
    private static void playDart(int idle) throws InterruptedException {
        // No cached engine means no channel, so there is nothing to play.
        if (!FlutterEngineCache.getInstance().contains("flutter_lw_engine")) return;
        DartExecutor dart = FlutterEngineCache.getInstance().get("flutter_lw_engine").getDartExecutor();
        dartSeen = printToDart(dart, dartSeen);
        if (dartPlayed) return;
        dartPlayed = true;
        String calls = System.getProperty("app.dart", "");
        // An empty property means no calls. Calls are split on ';' so that the JSON in them may
        // hold commas.
        for (String call : calls.isEmpty() ? new String[0] : calls.split(";")) {
            int eq = call.indexOf('=');
            // A call without '=' is made with null arguments.
            String method = eq < 0 ? call.trim() : call.substring(0, eq).trim();
            Object args = eq < 0 ? null : dartValue(JsonParser.parseString(call.substring(eq + 1)));
            DartExecutor.Reply reply = dart.deliverMethodCall(CHANNEL, method, args);
            // Waits up to the idle time for a reply. kind stays null until one arrives.
            for (int i = 0; i < idle * 10 && reply.kind == null; i++) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(5); }
            // One more idle so that work posted while replying also runs before the print.
            ShadowLooper.idleMainLooper();
            System.out.println("  -- Dart calls " + method + "(" + args + "): " + (reply.kind == null ? "no reply" : reply));
            dartSeen = printToDart(dart, dartSeen);
        }
    }

    private static int printToDart(DartExecutor dart, int seen) {
        List<MethodCall> calls = dart.getInvokedMethods(CHANNEL);
        for (MethodCall call : calls.subList(seen, calls.size())) System.out.println("  -- to Dart: " + call);
        return calls.size();
    }

    /** A JSON value as Flutter's standard codec hands it over: Integer/Long/Double, String, Boolean, List, Map, null. */
    private static Object dartValue(JsonElement json) {
        if (json.isJsonNull()) return null;
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(dartValue(e));
            return list;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) map.put(e.getKey(), dartValue(e.getValue()));
            return map;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        BigDecimal n = p.getAsBigDecimal();
        // A number is a Double only if it keeps a fraction after trailing zeros are stripped:
        // "2.5" becomes 2.5, but "2.0" becomes the integer 2.
        if (n.scale() > 0 && n.stripTrailingZeros().scale() > 0) return n.doubleValue();
        // Throws ArithmeticException for whole numbers outside the long range.
        long l = n.longValueExact();
        // 5 becomes Integer 5, and 3000000000 becomes Long, as the codec decodes them.
        return l == (int) l ? (Object) (int) l : (Object) l;
    }

    /** The launcher intent, or -Dapp.start with -Dapp.extras / -Dapp.extra.KEY, as `am start -n ... --es/--ei/--ez` would. */
    private static Intent firstIntent(Application app) {
        String start = System.getProperty("app.start", "");
        // Without -Dapp.start, an implicit MAIN/LAUNCHER intent limited to the app's package.
        // resolve() picks its activity.
        if (start.isEmpty()) return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // ".X" becomes the manifest package followed by ".X". Any other name is used as it stands.
        Intent intent = new Intent().setClassName(app.getPackageName(), start.startsWith(".") ? app.getPackageName() + start : start);
        // Entries are split on ',', so these values cannot hold commas. -Dapp.extra.KEY is for
        // those.
        for (String kv : System.getProperty("app.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            // Entries without '=' are skipped, including the single empty one an unset property
            // gives.
            if (eq < 0) continue;
            String key = kv.substring(0, eq), value = kv.substring(eq + 1), type = "";
            // "k:int" gives key "k" and type "int". An unknown type falls through to a String
            // extra.
            if (key.contains(":")) { type = key.substring(key.indexOf(':') + 1); key = key.substring(0, key.indexOf(':')); }
            switch (type) {
                // A value that doesn't parse throws NumberFormatException and stops the launch.
                // For "bool", anything but "true" (in any case) is false.
                case "int": intent.putExtra(key, Integer.parseInt(value)); break;
                case "long": intent.putExtra(key, Long.parseLong(value)); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                case "double": intent.putExtra(key, Double.parseDouble(value)); break;
                default: intent.putExtra(key, value);
            }
        }
        // These are put after -Dapp.extras, so they win on a shared key.
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith("app.extra.")) intent.putExtra(name.substring("app.extra.".length()), System.getProperty(name));
        // the play screen's config, as MainChannelHandler's runGamePlay builds it from the cloud PC's JSON
        String playInfo = intent.getStringExtra("game_play_config");
        // The String extra is replaced by the bean built from it, under the same key.
        if (playInfo != null) intent.putExtra("game_play_config", com.calnelor.cloudgame.bean.GamePlayConfigBean.create(playInfo, true, 1, 0, 1, false, 0, false));
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Application app, Intent intent) throws ClassNotFoundException {
        // An explicit component is loaded as it stands, without looking it up in the manifest.
        if (intent.getComponent() != null) return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // Otherwise the first matching activity is used.
        if (found.isEmpty()) throw new IllegalStateException("no activity for " + intent);
        return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry throws. The line is then printed without a name.
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        if (v instanceof TextView) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) line.append(" drawable=").append(((ImageView) v).getDrawable().getClass().getSimpleName());
        if (v.getContentDescription() != null) line.append(" desc=\"").append(v.getContentDescription()).append('"');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static void save(View root, String file) throws Exception {
        // A view not yet laid out has size 0, so 480x800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // PNG is lossless, so the quality argument has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("  -- screenshot " + file + " (" + w + "x" + h + ")");
    }
}
