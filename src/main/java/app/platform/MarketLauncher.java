/*
 * Provides the app's install channel and opens store pages. getChannelId resolves the install
 * channel once: a stored preference wins; otherwise the channel read from the package is used,
 * falling back to huawei, and the value is saved. openMarket builds a market details intent,
 * optionally pinned to one store package, and starts it only when some activity can handle it.
 */
package app.platform;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import channel.ChannelUtils;

import com.calnelor.cloudgame.application.CloudGameApplication;

import util.PreferenceUtils;

import log.Logger;

/** Reads the install channel id and opens app-store pages. */
public abstract class MarketLauncher {
    public static String getChannelId() {
        String channel = PreferenceUtils.getString(CloudGameApplication.getInstance(), "channel_id", "");
        if (channel.length() == 0) {
            channel = ChannelUtils.readChannel(CloudGameApplication.getInstance().getApplicationContext());
            // An empty read is replaced before saving, so the preference never holds an empty
            // value and later calls skip the read.
            if (TextUtils.isEmpty(channel)) channel = "huawei";
            PreferenceUtils.putString(CloudGameApplication.getInstance(), "channel_id", channel);
        }
        return channel;
    }

    public static void openMarket(String appId, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appId)) return;
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(CloudGameApplication.getInstance().getPackageManager()) != null) {
                CloudGameApplication.getInstance().startActivity(intent);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
