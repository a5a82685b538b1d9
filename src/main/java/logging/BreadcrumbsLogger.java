package logging;

import android.util.Log;

/**
 * Writes breadcrumb diagnostics to the debug log.
 */
public class BreadcrumbsLogger {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final BreadcrumbsLogger instance = new BreadcrumbsLogger();

    public static BreadcrumbsLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d("Breadcrumbs", message);
    }
}
