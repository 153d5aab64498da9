/*
 * Tracks one task's progress: byte counts, percent, state, a code, a label and a failure cause.
 * `start` and `fail` both clear the counters through `reset` and then set the state. `fail` also
 * stores the error. `advance` adds bytes, recomputes the percent and blocks the caller while
 * `paused` is true.
 */
package task;

public class TaskProgress {

    public static final int STATE_RUNNING   =  0;
    public static final int STATE_FAILED    =  2;

    public String label;
    public int position;
    public long total;
    public long bytesDone;
    public int percent;
    public int state;
    /**
     * Nothing here sets this field; it only reports what outside code stores.
     */
    public boolean finished;
    public Throwable error;
    public boolean paused;
    public int code;

    public TaskProgress() {
        reset();
        percent = 0;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Because `reset` runs first, `percent`, `total` and `bytesDone` read 0 after a failure.
     */
    public void fail(Throwable err) {
        reset();
        state = STATE_FAILED;
        error = err;
    }

    public int getPercent() {
        return percent;
    }

    public void setCode(int cod) {
        code = cod;
    }

    public void advance(long val) {
        bytesDone += val;
        if (total > 0L) {
            // E.g. total 200 and 50 bytes done gives 25; when total is 0, the percent is left
            // unchanged.
            percent = (int)(bytesDone * 100L / total);
            // Clamped when more bytes are reported than the total, e.g. 250 of 200 would give 125.
            if (percent > 100) {
                percent = 100;
            }
        }
        // Polls every 150 ms while paused; an interrupt is swallowed, so only clearing `paused`
        // ends the wait.
        while (paused) {
            try {
                Thread.sleep(150L);
            } catch (InterruptedException ignore) {}
        }
    }

    public int getState() {
        return state;
    }

    public void setLabel(String s) {
        label = s;
    }

    public int getCode() {
        return code;
    }

    public void setTotal(long x) {
        total = x;
    }

    public void start() {
        reset();
        state = STATE_RUNNING;
    }

    public void setPosition(int x) {
        position = x;
    }

    public void setState(int x) {
        state = x;
    }

    /**
     * Leaves `state`, `error`, `finished` and `paused` untouched, so callers set those themselves.
     */
    public void reset() {
        position = -1;
        code = 0;
        label = null;
        total = 0L;
        bytesDone = 0L;
        percent = 0;
    }
}
