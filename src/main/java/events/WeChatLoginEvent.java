package events;

/**
 * WeChat login answered with an auth code.
 */
public class WeChatLoginEvent {
    /**
     * The auth code exactly as received from WeChat.
     */
    public String code;

    public WeChatLoginEvent(String code) {
        this.code = code;
    }
}
