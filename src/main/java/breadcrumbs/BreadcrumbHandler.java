package breadcrumbs;

/**
 * Receives breadcrumb messages.
 */
public interface BreadcrumbHandler {
    /**
     * Each breadcrumb arrives as one string; this interface sets no rule on its format.
     */
    void handleBreadcrumb(String breadcrumb);
}
