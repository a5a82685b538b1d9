package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, the token-refresh service of
 * firebase-iid before 20.0; no served firebase-iid has it any more. Token refreshes now reach
 * FirebaseMessagingService.onNewToken, so this service has nothing to deliver.
 */
public class FirebaseInstanceIdService extends Service {

    /**
     * Nothing here calls this, while the library called it on each token refresh.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
