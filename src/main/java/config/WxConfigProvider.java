package config;

/** Gives the app's WeChat app id (loaded with ServiceLoader). */
public interface WxConfigProvider {
    /**
     * ServiceLoader needs each implementation to have a public no-argument constructor.
     */
    String getWxAppId();
}
