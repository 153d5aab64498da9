package provider;

/**
 * Supplies the live-room SDK's app id; the Zego engine helper takes the first one that ServiceLoader
 * finds.
 */
public interface AppIdProvider {
    /**
     * An implementation must be listed for ServiceLoader and have a public no-argument
     * constructor.
     */
    long getId();
}
