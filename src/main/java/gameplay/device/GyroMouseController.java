/*
 * Turns gyroscope rotation into relative mouse moves for a `YokaCapturePlayer`. `setActive`
 * registers the sensor listener and starts a worker thread. `onSensorChanged` integrates angular
 * velocity into angles and turns large enough angle changes into pixel deltas. Those deltas go
 * through the synchronized `accumulate` into pending totals and a per-tick step. Every 5 ms the
 * worker, holding the same lock, takes one step off each pending total and sends it to the player,
 * so one rotation comes out as a spread of small moves.
 */
package gameplay.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public class GyroMouseController implements MouseModeListener, SensorEventListener, Runnable {

    /**
     * Rotation about each axis, in radians, summed over all events since construction; `setActive`
     * does not reset it.
     */
    public float[] angles;
    /**
     * Angles in degrees at the last move that was turned into a delta; a zero X entry means no
     * baseline yet.
     */
    public float[] lastAngles;
    public long lastTimestamp;
    public SensorManager sensorManager;
    /**
     * Movement still waiting to be sent, shared by the sensor thread and the worker under the
     * instance lock.
     */
    public AtomicInteger pendingDx;
    public AtomicInteger pendingDy;
    /**
     * Amount the worker sends per tick on each axis.
     */
    public AtomicInteger stepX;
    public AtomicInteger stepY;
    public boolean active;
    /**
     * Mode 1 sends steps with their sign as is; any other nonzero mode negates them.
     */
    public boolean inverted;
    public Thread worker;
    public YokaCapturePlayer player;
    /**
     * Number of worker ticks over which a pending amount is spread.
     */
    public int divisor;

    public GyroMouseController(Context ctx, YokaCapturePlayer player) {
        angles = new float[3];
        pendingDx = new AtomicInteger();
        pendingDy = new AtomicInteger();
        stepX = new AtomicInteger();
        stepY = new AtomicInteger();
        this.player = player;
        divisor = 15;
        sensorManager = (SensorManager) ctx.getSystemService("sensor");
    }

    /**
     * The interrupted worker exits at its next loop check or during its sleep.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
        sensorManager = null;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    @Override
    public void setActive(int mode) {
        // Sensor and thread setup happens only when going from inactive to active.
        if (!active && mode != 0) {
            lastAngles = new float[3];
            lastTimestamp = 0L;
            // Type 4 is the gyroscope and rate 3 is the normal sensor delay.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(4), 3);
            // A worker that is still referenced is reused rather than started twice.
            if (worker == null) {
                worker = new Thread(this);
                worker.start();
            }
        } else if (active && mode == 0) {
            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
            sensorManager.unregisterListener(this);
        }
        // These are set on every call, so switching between two nonzero modes only flips the
        // direction.
        active = mode != 0;
        inverted = mode == 1;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == 4) {
            Logger.debug("gyroscope", "onSensorChanged: ");
            // The first event after activation only records its timestamp, because `dt` needs a
            // previous one; e.g. stamps 20,000,000 ns apart give `dt` = 0.02 s.
            if (lastTimestamp != 0L) {
                // Convert nanoseconds to seconds
                float dt = (event.timestamp - lastTimestamp) * 1.0E-9f;
                // Integrate angular velocity to get orientation angles
                angles[0] += event.values[0] * dt;
                angles[1] += event.values[1] * dt;
                angles[2] += event.values[2] * dt;

                // Convert to degrees
                float degX = (float) Math.toDegrees(angles[0]);
                float degY = (float) Math.toDegrees(angles[1]);
                float degZ = (float) Math.toDegrees(angles[2]);

                // A zero X baseline is taken as unset, so this event only stores the current
                // degrees.
                if (lastAngles[0] != 0.0f) {
                    // Compute mouse delta from gyroscope changes
                    double dx = (lastAngles[0] - degX) * 11.0f;
                    double dy = (degY - lastAngles[1]) * 6.0f;

                    // Below one unit the baseline is kept, so slow rotation builds up until the
                    // change crosses the threshold.
                    if (Math.abs(dx) > 1.0 || Math.abs(dy) > 1.0) {
                        // The cast truncates toward zero, so 5.5 becomes 5 and the fraction is
                        // dropped.
                        accumulate((int) dx, (int) dy);
                        lastAngles[0] = degX;
                        lastAngles[1] = degY;
                        lastAngles[2] = degZ;
                    }
                } else {
                    lastAngles[0] = degX;
                    lastAngles[1] = degY;
                    lastAngles[2] = degZ;
                }
            }
            lastTimestamp = event.timestamp;
        }
    }

    /**
     * Recomputes the per-tick step as the pending total divided by divisor. Example: pending 45
     * with divisor 15 gives steps of 3. It holds the same lock as the worker's step, so no move is lost
     * between the two threads.
     */
    public final synchronized void accumulate(int dx, int dy) {
        pendingDx.set(pendingDx.get() + dx);
        pendingDy.set(pendingDy.get() + dy);
        // When both totals are zero, the previous steps are left as they are.
        if (pendingDx.get() != 0 || pendingDy.get() != 0) {
            int sx = pendingDx.get() / divisor;
            int sy = pendingDy.get() / divisor;
            // A total smaller than the divisor still moves one unit per tick in its own direction;
            // e.g. pending 7 with divisor 15 gives 7/15 = 0, so the step is 1.
            stepX.set(sx != 0 ? sx : Integer.signum(pendingDx.get()));
            stepY.set(sy != 0 ? sy : Integer.signum(pendingDy.get()));
        }
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            synchronized (this) {
                // If more remains than one step, one step is taken off; otherwise the remainder
                // becomes the step and pending is cleared. E.g. pending 7, step 3 sends 3, 3, then
                // 1. On the next tick the step becomes 0, so the worker goes idle.
                if (Math.abs(pendingDx.get()) > Math.abs(stepX.get())) {
                    pendingDx.set(pendingDx.get() - stepX.get());
                } else {
                    stepX.set(pendingDx.get());
                    pendingDx.set(0);
                }
                if (Math.abs(pendingDy.get()) > Math.abs(stepY.get())) {
                    pendingDy.set(pendingDy.get() - stepY.get());
                } else {
                    stepY.set(pendingDy.get());
                    pendingDy.set(0);
                }
                // No event is sent while both steps are zero.
                if (stepX.get() != 0 || stepY.get() != 0) {
                    if (inverted) {
                        // The cast to short keeps only the low 16 bits of each step.
                        player.sendMouseMoveEvent((short) stepX.get(), (short) stepY.get());
                    } else {
                        player.sendMouseMoveEvent((short) -stepX.get(), (short) -stepY.get());
                    }
                }
            }
            try {
                // At 5 ms per tick, a pending amount split into 15 steps takes at least about 75
                // ms to send.
                Thread.sleep(5L);
            } catch (InterruptedException ignore) {
                // An interrupt during the sleep ends the thread; an interrupt at any other time is
                // caught by the loop check.
                return;
            }
        }
    }
}
