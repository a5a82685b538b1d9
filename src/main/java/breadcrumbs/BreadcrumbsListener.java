package breadcrumbs;

/**
 * A source of breadcrumbs that hands them to a registered handler.
 */
public interface BreadcrumbsListener {
    /**
     * Takes the handler that later breadcrumbs are passed to.
     */
    void register(BreadcrumbHandler handler);
}
