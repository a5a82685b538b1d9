/*
 * Checks Google sign-in on ActivityLoginPhone and sign-out on ParentActivity by reading the user
 * name kept in shared preferences. Each sign-in test clicks the Google button, captures the
 * SignInHubActivity intent started for a result, and feeds back a result intent: either an account
 * with a success status, or no account with a cancelled status. The sign-out test stores a name
 * first, confirms the dialog, and checks the stored name and the button label afterwards.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import login.ActivityLoginPhone;

/** Sign-in with a Google account from the start's login screen, and sign-out from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when no name is stored, which is what the cancelled sign-in expects.
     */
    private String userName() {
        return app.getSharedPreferences("ajsdklaksldk", 0).getString("wersdfvxvvvxsad", null);
    }

    /** What the sign-in screen hands back: the account, or only a failed status (Google's extras). */
    private static Intent signInResult(GoogleSignInAccount account, Status status) {
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", status);
    }

    @Test
    public void theGoogleButtonSignsInWithTheAccountsEmail() {
        ActivityLoginPhone login = Robolectric.buildActivity(ActivityLoginPhone.class).setup().get();
        login.findViewById(R.id.btn_google).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());

        // fromAccount builds a sign-in account from the Android Account, carrying its email as the
        // name.
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("learner@example.com", "com.google"));
        // receiveResult delivers the result to onActivityResult with the request code that the
        // matching start used.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signInResult(account, Status.RESULT_SUCCESS));
        assertEquals("learner@example.com", userName());
        // After success, the main screen is started; it is read from the application's queue of
        // started activities.
        assertEquals(ParentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledSignInKeepsTheGuest() {
        // The boolean extra is set to true for this run only.
        ActivityLoginPhone login = Robolectric.buildActivity(ActivityLoginPhone.class,
                new Intent(app, ActivityLoginPhone.class).putExtra("DASDKMNMMZNNSD", true)).setup().get();
        login.findViewById(R.id.btn_google).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, signInResult(null, Status.RESULT_CANCELED));
        // The toast uses a custom view, so its message is read from R.id.text inside that view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("ورود با حساب گوگل انجام نشد!", toast.getText().toString());
        assertEquals(null, userName());
    }

    @Test
    public void signOutStoresTheGuestName() {
        // commit writes synchronously, so the name is stored before ParentActivity reads it during
        // setup.
        app.getSharedPreferences("ajsdklaksldk", 0).edit().putString("wersdfvxvvvxsad", "learner@example.com").commit();
        ParentActivity main = Robolectric.buildActivity(ParentActivity.class).setup().get();
        TextView profile = main.findViewById(R.id.btn_user_profile);
        // With a name stored, the profile button shows the sign-out label; after the confirm
        // dialog and an idle, both the name and the label change.
        assertEquals("خروج", profile.getText().toString());
        profile.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("کاربر مهمان", userName());
        assertEquals("ورود", profile.getText().toString());
    }
}
