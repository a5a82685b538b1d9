/*
 * Robolectric test of ParentActivity's startup messaging. A shadow makes
 * FirebaseMessaging.getToken return an already finished task, and a server from AppTests answers
 * the screen's requests. The test waits until the isToken preference turns true, then checks that
 * a counter preference reads 1 and that the activity is not finishing.
 */
package atlas.english.learn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import server.StandInServer;
import testing.AppTests;
import utility.G;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ParentActivityStartupTest.PlayServicesToken.class)
public class ParentActivityStartupTest {

    /** Play services, which this host lacks, hand the messaging library a token. */
    @Implements(FirebaseMessaging.class)
    public static class PlayServicesToken {
        /**
         * Tasks.forResult gives a completed task, so anything waiting on the token gets this value
         * at once.
         */
        @Implementation
        protected Task<String> getToken() {
            return Tasks.forResult("push-token-1");
        }
    }

    private StandInServer server;

    @After
    public void tearDown() {
        // The only test assigns server first, before any other step.
        server.stop();
    }

    @Test
    public void thePushTokenReachesTheServerAndTheTopicSubscriptionDoesNotStopTheScreen() throws Exception {
        server = AppTests.startServer();
        ParentActivity activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        // Polling lets the background work finish before the assertions run.
        AppTests.waitUntil(() -> G.context.getSharedPreferences("firebase", 0).getBoolean("isToken", false));
        assertEquals(1, G.context.getSharedPreferences("ASDWWERRTAA", 0).getInt("LKLAKSDLKWESADASDC", 0));
        assertFalse(activity.isFinishing());
    }
}
