/*
 * A WebView that is built on a context derived from the caller's, made with an empty
 * Configuration, instead of on the caller's context directly.
 */
package com.calnelor.cloudgame.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Passes a {@link Context} with a default
 * {@link Configuration} to the {@link WebView} constructor.
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(final Context context, final AttributeSet attrs) {
        super(withDefaultConfiguration(context), attrs);
    }

    //------------------------------------------------------------------------------------
    // Utilities
    //------------------------------------------------------------------------------------

    public static Context withDefaultConfiguration(final Context context) {
        // Returns a new context rather than changing the given one, so the caller's own
        // configuration is left as it was.
        return context.createConfigurationContext(new Configuration());
    }
}
