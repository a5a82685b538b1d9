/*
 * Supplies an id that is read once from a string resource and cached for later calls.
 */
package app.installid;

import android.content.Context;

public class InstallationIdProvider implements IdProvider {
    private final Context context;
    private boolean fetched = false;
    private String installationId;

    public InstallationIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        // The fetched flag caches a missing resource too: getIdentifier returns 0, the id stays
        // null, and later calls return null without another lookup.
        if (!fetched) {
            // The id is the string resource com.google.firebase.crashlytics.unity_version, if the app has one.
            int id = context.getResources().getIdentifier("com.google.firebase.crashlytics.unity_version", "string", context.getPackageName());
            installationId = id != 0 ? context.getString(id) : null;
            fetched = true;
        }
        return installationId;
    }
}
