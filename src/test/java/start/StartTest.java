/*
 * Walks the app from its launcher intent through up to six activities. Each activity is built from
 * the current intent, and the main looper is idled in steps until the activity starts another one
 * or the wait runs out. The screen's visible text is then printed and a picture saved, and the
 * next started intent becomes the next step. Two kinds of screen that start nothing get extra
 * handling: one with tl_1 tabs has its last tab opened and is photographed again once img_default
 * hides, and one with btn_guest has that button clicked so the walk continues. The walk ends when
 * there is no next intent, after six screens, or at a class that cannot be loaded.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;
import testing.AppTests;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app in Robolectric from the manifest's launcher activity as Android
 * does, follows each activity it hands on to, prints each screen's visible text and saves
 * target/screens/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Assigned inside the test and stopped after it.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server = AppTests.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher activity; a null intent skips the
        // loop.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers the pictures with two digits, for example 01-Name.png, and caps the walk at
        // six screens.
        for (int n = 1; intent != null && n <= 6; n++) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                // A class missing from the build ends the test without failing, after printing its
                // name.
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== " + name + ": not in the build yet");
                return;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Up to 20 rounds of 500 ms looper time, about ten seconds in all, ending early once a
            // start is recorded. The 50 ms real sleep lets background threads make progress
            // between rounds.
            for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            show(activity, new File(dir, String.format("%02d-%s.png", n, type.getSimpleName())));
            // Takes the queued intent off the queue; null means this screen started nothing.
            intent = shadowOf(app).getNextStartedActivity();
            // Ids are looked up by name at run time. getIdentifier gives 0 for an unknown name,
            // and findViewById then returns null, so the branch is skipped.
            int tabs = app.getResources().getIdentifier("tl_1", "id", app.getPackageName());
            if (intent == null && activity.findViewById(tabs) != null) {
                // The main screen: its last tab shows the home menu, whose banner comes from the server.
                ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(tabs)).getChildAt(0);
                // Clicks the last tab in the strip, which is the first child of the tab layout.
                strip.getChildAt(strip.getChildCount() - 1).performClick();
                View banner = activity.findViewById(app.getResources().getIdentifier("img_default", "id", app.getPackageName()));
                // Polls up to 40 rounds of 200 ms while the default banner image is still visible.
                for (int i = 0; i < 40 && banner.getVisibility() == View.VISIBLE; i++) {
                    ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
                    Thread.sleep(50);
                }
                show(activity, new File(dir, String.format("%02d-%s-home.png", n, type.getSimpleName())));
            }
            int guest = app.getResources().getIdentifier("btn_guest", "id", app.getPackageName());
            // Applies only when the screen started nothing and has a guest button; the intent
            // started by the guest click continues the loop.
            if (intent == null && activity.findViewById(guest) != null) {
                // The login screen waits for its user: go on as a guest.
                activity.findViewById(guest).performClick();
                ShadowLooper.idleMainLooper();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void show(Activity activity, File picture) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + picture.getName() + "\n" + text);
        save(root, picture);
    }

    private static void collectText(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty text is printed on its own line, indented by two spaces, in the order the
        // tree is walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Rows wait for their entry animation's first frame, which no frame here gives: show them as they end. */
    private static void endAnimations(View view) {
        // Clears each view's animation and each group's layout animation, all the way down the
        // tree.
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setLayoutAnimation(null);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A root that has not been laid out has size 0, so 480 by 800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Animations are ended before drawing so that the rows are drawn in their final state.
        endAnimations(root);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
