/*
 * Wraps the system vibrator so callers can give a duration and an amplitude. On API 26 and above
 * it builds a one-shot effect. On older versions it vibrates for the duration only.
 */
package gameplay.device;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorHelper {

    public Vibrator vibrator;

    public VibratorHelper(Context ctx) {
        vibrator = (Vibrator) ctx.getSystemService("vibrator");
    }

    public void vibrate(long duration, int amplitude) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Only the low 8 bits are used; e.g. 256 masks to 0 and nothing happens, since a
            // one-shot effect rejects amplitude 0.
            if ((amplitude & 255) == 0) {
                return;
            }
            VibrationEffect effect = VibrationEffect.createOneShot(duration, amplitude & 255);
            vibrator.vibrate(effect);
        } else {
            // Below API 26 there is no amplitude control, so the amplitude is ignored.
            vibrator.vibrate(duration);
        }
    }
}
