package provider;

/**
 * Supplies the API base URL; HttpManager takes the first one that ServiceLoader finds.
 */
public interface BaseUrlProvider {
    /**
     * When several are listed, ServiceLoader's listing order decides which one HttpManager takes.
     */
    String getBaseUrl();
}
