/*
 * Returns a fresh VibrationAttributes.Builder on each call, nothing preset.
 */
package app.device;

import android.os.VibrationAttributes;

public abstract class VibrationHelper {
    public static VibrationAttributes.Builder createBuilder() {
        return new VibrationAttributes.Builder();
    }
}
