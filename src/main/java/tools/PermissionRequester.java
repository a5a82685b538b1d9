package tools;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for one runtime permission, explaining first why it is needed when the system says so.
 * The activity forwards its onRequestPermissionsResult here, which runs the callback of the
 * request that is waiting.
 */
public class PermissionRequester {

    public interface PermissionCallback {
        void onGranted();
    }

    private static final int REQUEST_CODE = 7301;
    /**
     * Static, so a result forwarded through the static method still finds its callbacks. Only one
     * request can wait: a new request replaces any callbacks still pending.
     */
    private static PermissionCallback pendingGranted;
    private static Runnable pendingDenied;

    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs granted at once when the permission is already held; otherwise asks for it, and the
     * result reaches granted or denied (either may be null) through onRequestPermissionsResult.
     */
    public void request(String rationale, String permission, PermissionCallback granted, Runnable denied) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            if (granted != null) granted.onGranted();
            return;
        }
        // Stored before asking, because the answer arrives later through
        // onRequestPermissionsResult.
        pendingGranted = granted;
        pendingDenied = denied;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Cancel on the rationale is reported through the same path as a denial, so denied
            // still runs, once.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> onRequestPermissionsResult(
                            REQUEST_CODE, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED}))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        // Copied and cleared before running, so a repeated result runs nothing. A callback that
        // starts a new request keeps its own pending callbacks.
        PermissionCallback granted = pendingGranted;
        Runnable denied = pendingDenied;
        pendingGranted = null;
        pendingDenied = null;
        // An empty grantResults, as for an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (granted != null) granted.onGranted();
        } else if (denied != null) {
            denied.run();
        }
    }
}
