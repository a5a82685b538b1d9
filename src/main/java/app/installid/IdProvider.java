package app.installid;

/**
 * Supplies an id string, or null when there is none.
 */
public interface IdProvider {
    /**
     * Callers must handle null, which means no id is available.
     */
    String getId();
}
