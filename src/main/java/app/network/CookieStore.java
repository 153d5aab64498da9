/*
 * Keeps cookies in memory for the shared OkHttp client and persists one of them to preferences.
 * Each response replaces held cookies by name, domain and path and drops new ones already expired,
 * and each request gets a fresh list of the held cookies that match its URL.
 */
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
 * Holds the cookies received from responses and replays those that match each request's host,
 * path and scheme.
 */
public class CookieStore implements CookieJar {

    /**
     * Null until saveFromResponse first runs; each save swaps in a newly built list of okhttp3
     * Cookie objects rather than editing this one.
     */
    public List cookies;

    @Override
    public void saveFromResponse(HttpUrl url, List cookies) {

        // Merged before the domain check: a new cookie replaces a held one with the same name,
        // domain and path, and other held cookies are kept.
        List merged = new ArrayList<>();
        if (this.cookies != null) {
            for (Object held : this.cookies) {
                Cookie heldCookie = (Cookie) held;
                boolean replaced = false;
                for (Object item : cookies) {
                    Cookie newCookie = (Cookie) item;
                    if (newCookie.name().equals(heldCookie.name()) && newCookie.domain().equals(heldCookie.domain())
                            && newCookie.path().equals(heldCookie.path())) {
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    merged.add(heldCookie);
                }
            }
        }
        // An expired new cookie is not added, yet it has already removed any held cookie with the
        // same name, domain and path, so a server can clear a cookie by resending it with a past
        // expiry. Example: sid is held for path /, the response sends sid expiring in the past,
        // and the merged list ends up with no sid.
        for (Object item : cookies) {
            if (((Cookie) item).expiresAt() > System.currentTimeMillis()) {
                merged.add(item);
            }
        }
        this.cookies = merged;
        // 本地存储cookie
        if (cookies.size() > 0) {
            for (Object item : cookies) {
                Cookie cookie = (Cookie) item;
                // Only the first cookie of this response on the fixed domain with a non-empty
                // value counts; it is written under the key cookie unless the stored copy has the
                // same value, and the loop stops either way.
                if (cookie.domain().equals("appdomain.example") && !TextUtils.isEmpty(cookie.value())) {
                    CookieBean oldCookie = (CookieBean) PreferenceUtils.getObject(CloudGameApplication.getInstance(), "cookie");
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
        // Returns a new empty list, not null, when nothing is held or nothing matches.
        List matching = new ArrayList<>();
        if (this.cookies != null) {
            for (Object item : this.cookies) {
                if (((Cookie) item).matches(url)) {
                    matching.add(item);
                }
            }
        }
        return matching;
    }

}
