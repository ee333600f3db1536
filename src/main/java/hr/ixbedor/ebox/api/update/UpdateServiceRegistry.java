/*
 * Holds the process-wide update provider in a static field; registering a provider replaces the
 * current one.
 */
package hr.ixbedor.ebox.api.update;

public final class UpdateServiceRegistry {

    private static UpdateServiceProvider provider;

    // Prevent instantiation
    private UpdateServiceRegistry() {
    }

    public static void registerUpdateServiceProvider(UpdateServiceProvider updateServiceProvider) {
        provider = updateServiceProvider;
    }

    static UpdateServiceProvider updateServiceProvider() {
        // Created lazily, so registering null makes the next lookup install a new
        // EboxUpdateServiceProvider.
        if (provider == null) {
            provider = new EboxUpdateServiceProvider();
        }

        return provider;
    }
}
