package app.installid;

import android.content.Context;

import com.google.firebase.crashlytics.internal.common.h_2;

/**
 * Looks up the id once, on the first call, and returns the cached value after that.
 */
public class InstallationIdProvider implements IdProvider {
    private final Context context;
    /**
     * A separate flag means a null result is cached as well, so a null id is never looked up
     * twice.
     */
    private boolean fetched = false;
    private String installationId;

    public InstallationIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        if (!fetched) {
            installationId = h_2.E (context);
            fetched = true;
        }
        return installationId != null ? installationId : null;
    }
}
