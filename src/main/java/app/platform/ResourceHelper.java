/*
 * Resource lookups through the application context. formatColoredHtml wraps content in a font tag
 * coloured with a colour resource, inserts it into a format template, and parses the result as
 * HTML.
 */
package app.platform;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calnelor.cloudgame.application.CloudGameApplication;

public abstract class ResourceHelper {
    public static CharSequence formatColoredHtml(String template, int colorRes, String content) {
        Object[] args;
        try {
            int color = getColor(colorRes);
            // The colour is ARGB, so dropping the first two hex digits removes alpha. For example,
            // 0xFF3366CC gives ff3366cc, which becomes 3366cc.
            String hex = Integer.toHexString(color).substring(2);
            String coloredContent = "<font color=#" + hex + ">" + content + "</font>";
            args = new Object[]{coloredContent};
        } catch (Exception e) {
            // If the colour lookup fails, the template is filled with the plain, uncoloured
            // content instead.
            return Html.fromHtml(String.format(template, content));
        }

        String formattedString = String.format(template, args);
        return Html.fromHtml(formattedString);
    }

    public static Drawable getDrawable(int resourceId) {
        return CloudGameApplication.getInstance().getResources().getDrawable(resourceId);
    }

    public static int getMipmapId(String name) {
        String pkg = CloudGameApplication.getInstance().getPackageName();
        // getIdentifier returns 0 when no mipmap with that name exists in this package.
        return CloudGameApplication.getInstance().getResources().getIdentifier(name, "mipmap", pkg);
    }

    public static String getString(int resId) {
        return CloudGameApplication.getInstance().getString(resId);
    }

    public static int getColor(int colorRes) {
        return CloudGameApplication.getInstance().getResources().getColor(colorRes);
    }

}
