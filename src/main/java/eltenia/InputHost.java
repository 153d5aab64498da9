/*
 * Callbacks a host provides: set cursor mode flags, report mouse capture, run tasks.
 */
package eltenia;

public interface InputHost {
    void setCursorMode(int flags);
    boolean isMouseCaptured();
    void runTask(Runnable task);
}
