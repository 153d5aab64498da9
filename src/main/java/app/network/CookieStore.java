package app.network;

import android.text.TextUtils;

import com.calnelor.cloudgame.application.CloudGameApplication;

import java.util.ArrayList;
import java.util.List;

import util.PreferenceUtils;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Holds only the cookie list from the latest response and replays it on every request, whatever
 * the host.
 */
public class CookieStore implements CookieJar {

    public List cookies;

    @Override
    public void saveFromResponse(HttpUrl url, List cookies) {

        // Replaced before the domain check, so a response without cookies clears what later
        // requests send.
        this.cookies = cookies;
        // 本地存储cookie
        if (cookies.size() > 0) {
            for (Object item : cookies) {
                Cookie cookie = (Cookie) item;
                // Only the first cookie for this domain with a non-empty value is persisted; the
                // loop stops after it.
                if (cookie.domain().equals("appdomain.example") && !TextUtils.isEmpty(cookie.value())) {
                    CookieBean oldCookie = (CookieBean) PreferenceUtils.getObject(CloudGameApplication.getInstance(), "cookie");
                    // If the stored cookie already has this value, nothing is written again.
                    if (oldCookie != null && !TextUtils.isEmpty(oldCookie.getValue()) && oldCookie.getValue().equals(cookie.value())) {
                        break;
                    }
                    CookieBean saveCookie = new CookieBean();
                    saveCookie.setDomain(cookie.domain());
                    saveCookie.setExpiresAt(cookie.expiresAt());
                    saveCookie.setHostOnly(cookie.hostOnly());
                    saveCookie.setHttpOnly(cookie.httpOnly());
                    saveCookie.setName(cookie.name());
                    saveCookie.setPath(cookie.path());
                    saveCookie.setPersistent(cookie.persistent());
                    saveCookie.setSecure(cookie.secure());
                    saveCookie.setValue(cookie.value());
                    PreferenceUtils.saveObject(CloudGameApplication.getInstance(), "cookie", saveCookie);
                    break;
                }
            }
        }
    }

    @Override
    public List loadForRequest(HttpUrl url) {
        // Empty until the first response has set cookies.
        if (this.cookies != null) {
            return this.cookies;
        }
        return new ArrayList<>();
    }

}
