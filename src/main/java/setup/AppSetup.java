package setup;

import android.app.Application;

/**
 * Set-up that runs in every process of the application, after the main-process set-up of
 * CloudGameApplication.
 */
public class AppSetup {

    /**
     * This runs in every process, so any work put here is repeated in each process.
     */
    public static void init(Application application) {
    }
}
