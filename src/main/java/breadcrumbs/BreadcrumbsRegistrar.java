/*
 * Implements BreadcrumbsListener with a register that ignores the handler and only logs a
 * registration-failure message.
 */
package breadcrumbs;

import logging.BreadcrumbsLogger;

public class BreadcrumbsRegistrar implements BreadcrumbsListener {

    @Override
    public void register(BreadcrumbHandler handler) {
        BreadcrumbsLogger.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}
