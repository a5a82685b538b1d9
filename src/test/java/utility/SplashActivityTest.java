/*
 * Follows the start path with Robolectric, taking each launch from the application's
 * started-activity queue. With no stored user, the splash opens the phone login, and its guest
 * button stores a fixed guest name and opens ParentActivity. With a value under wersdfvxvvvxsad,
 * the splash goes straight to ParentActivity.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import login.ActivityLoginPhone;

/** The start path: splash, then the login screen on a fresh install, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The application shadow's queue collects launches from every activity, so one queue serves
     * the splash and the login screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextScreen() {
        // Advances the main looper in 500 ms steps until a launch is queued, at most 40 steps or
        // 20 s of clock time. peek leaves the intent in place for getNextStartedActivity to take,
        // which returns null if none came.
        for (int i = 0; i < 40 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aFreshInstallGoesAsAGuestThroughLoginToTheMainScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent login = nextScreen();
        assertEquals(ActivityLoginPhone.class.getName(), login.getComponent().getClassName());

        // Built from the intent the splash sent, as Android would start it.
        ActivityLoginPhone loginScreen = Robolectric.buildActivity(ActivityLoginPhone.class, login).setup().get();
        loginScreen.findViewById(R.id.btn_guest).performClick();
        assertEquals(ParentActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The guest button writes a fixed guest name under wersdfvxvvvxsad, the key a later start
        // checks.
        assertEquals("کاربر مهمان", app.getSharedPreferences("ajsdklaksldk", 0).getString("wersdfvxvvvxsad", null));
    }

    @Test
    public void aStoredUserSkipsLogin() {
        // Any value under this key counts as a stored user, so the splash skips login.
        app.getSharedPreferences("ajsdklaksldk", 0).edit().putString("wersdfvxvvvxsad", "someone@example.com").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ParentActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
