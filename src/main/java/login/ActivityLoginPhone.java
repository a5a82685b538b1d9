/*
 * Offers two ways in, and both end in finishLogin. The guest button stores a fixed guest name at
 * once. The Google button launches the Google sign-in screen, and its answer comes back through
 * onActivityResult, which stores the account's e-mail. The fromApp flag is read once in onCreate
 * and decides what finishing means: handing a result code to the caller, or starting
 * ParentActivity. A failed Google sign-in stores nothing and leaves this screen open with a
 * warning toast.
 */
package login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Login: as a guest or with a Google account. The user name goes to prefs
 * "ajsdklaksldk":"wersdfvxvvvxsad" (a Google account is stored as its e-mail). Opened from the app
 * (extra "DASDKMNMMZNNSD") it returns RESULT_OK after a sign-in; opened at start it goes on to
 * ParentActivity.
 */
public class ActivityLoginPhone extends SettingsActivity {

    /**
     * Ties the sign-in intent to its answer in onActivityResult; results that carry any other
     * request code are ignored there.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;
    private boolean fromApp;

    private void saveUserName(String name) {
        SharedPreferences.Editor editor = getSharedPreferences("ajsdklaksldk", MODE_PRIVATE).edit();
        editor.putString("wersdfvxvvvxsad", name);
        editor.apply();
    }

    private void finishLogin(int resultCode) {
        if (fromApp) {
            setResult(resultCode);
        } else {
            startActivity(new Intent(this, ParentActivity.class));
        }
        finish();
    }

    private void onGuestClick(View v) {
        saveUserName("کاربر مهمان");
        // A guest finishes with RESULT_CANCELED, so a caller that opened this screen sees no
        // sign-in, although the guest name has already replaced any stored name.
        finishLogin(RESULT_CANCELED);
    }

    private void onGoogleClick(View v) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_GOOGLE_SIGN_IN)
            return;
        try {
            // getResult throws ApiException when the sign-in failed, so the name is saved and the
            // screen closed only on success.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            saveUserName(account.getEmail());
            finishLogin(RESULT_OK);
        } catch (ApiException e) {
            Log.i("TAG_L", "google sign in failed: " + e.getStatusCode());
            showToast2("ورود با حساب گوگل انجام نشد!", R.drawable.warning, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        fromApp = getIntent().getBooleanExtra("DASDKMNMMZNNSD", false);

        findViewById(R.id.btn_guest).setOnClickListener(this::onGuestClick);
        findViewById(R.id.btn_google).setOnClickListener(this::onGoogleClick);
    }
}
