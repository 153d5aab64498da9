package gameplay.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The gyro mouse as the play screen builds it (initGamePlayView) and switches it (the auxiliary
 * settings' mode 0/1/2 through setActive): turning the phone moves the remote mouse.
 */
@RunWith(RobolectricTestRunner.class)
public class GyroMouseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final YokaCapturePlayer capturePlayer = new YokaCapturePlayer();
    private final Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    private ShadowSensorManager sensors;
    /**
     * Sensor timestamps are in nanoseconds: this is 1 s, and each sample adds 0.1 s.
     */
    private long time = 1_000_000_000L;

    @Test
    public void turningMovesTheMouseInModesOneAndTwoAndModeZeroStopsIt() throws Exception {
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(gyroscope);
        GyroMouseController gyroController = new GyroMouseController(app, capturePlayer);

        gyroController.setActive(1);
        turn();
        // 0.1 rad about x and 0.05 rad about y past the reference: 63 and 17 counts, as they are
        awaitTotal(63, 17);

        gyroController.setActive(0);
        // Mode 0 removes the sensor listener.
        assertFalse(sensors.hasListener(gyroController));
        // Cleared so only moves made after mode 0 are counted.
        capturePlayer.clearInputLog();
        turn();
        // Moves arrive in worker steps every 5 ms, so 100 ms would show any.
        Thread.sleep(100);
        assertEquals(0, capturePlayer.getInputLog().size());

        // mode 2 moves the other way
        gyroController.setActive(2);
        turn();
        awaitTotal(-63, -17);
        // Ends the worker so it does not outlive the test.
        gyroController.stop();
    }

    /**
     * Samples 0.1 s apart at -1 rad/s about x and 0.5 rad/s about y: the first gives the time, the
     * second the reference angles, the third the move.
     */
    private void turn() {
        for (int i = 0; i < 3; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                    .setValues(new float[]{-1f, 0.5f, 0f}).setTimestamp(time).build());
            time += 100_000_000L;
        }
    }

    /** Waits for the worker's steps (every 5 ms) to add up to the move. */
    private void awaitTotal(int dx, int dy) throws InterruptedException {
        int[] total = new int[2];
        // Up to 200 passes of 20 ms, about 4 s, before the assert reports the last total.
        for (int i = 0; i < 200; i++) {
            // Recounted from the whole log on each pass, since steps keep arriving.
            total = new int[2];
            for (String move : capturePlayer.getInputLog()) {
                // Each entry reads "sendMouseMoveEvent(dx, dy)".
                String[] xy = move.substring("sendMouseMoveEvent(".length(), move.length() - 1).split(", ");
                total[0] += Integer.parseInt(xy[0]);
                total[1] += Integer.parseInt(xy[1]);
            }
            if (total[0] == dx && total[1] == dy) {
                break;
            }
            Thread.sleep(20);
        }
        // Compared as one string so a failure shows both components.
        assertEquals(dx + "," + dy, total[0] + "," + total[1]);
        // Cleared so the next wait counts only its own moves.
        capturePlayer.clearInputLog();
    }
}
