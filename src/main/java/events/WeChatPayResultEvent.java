/*
 * Carries one flag telling subscribers whether the WeChat payment succeeded.
 */
package events;

/**
 * WeChat pay finished.
 */
public class WeChatPayResultEvent {
    public boolean success;

    public WeChatPayResultEvent(boolean success) {
        this.success = success;
    }
}
