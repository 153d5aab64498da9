/*
 * Treats a quality value of 1 or below as good.
 */
package app.jitter;

public abstract class NetworkQuality {

    public static boolean isGoodQuality(int quality){
        return quality <= 1;
    }
}
