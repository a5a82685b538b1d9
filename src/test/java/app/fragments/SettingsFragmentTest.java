/*
 * Robolectric tests of the settings tab: its switches write boolean preferences, its version row
 * opens a store link, and its download button starts DownLoadActivity for the bought levels.
 * settingsTab builds ParentActivity and finds the SettingsFragment among the added fragments to
 * get its view. The download test writes three small zips under a temporary folder, serves that
 * folder with StandInServer and points G.SERVER_URL at it. It then checks the downloaded flags
 * left in AppDatabase. tearDown stops the server through the shared field.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.data.AppDatabase;
import app.data.LessonEntry;
import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import server.StandInServer;
import settings.DownLoadActivity;
import testing.AppTests;
import utility.G;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * A new folder for each test, which JUnit deletes afterwards. It holds the files the server
     * hands out.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private ParentActivity activity;

    @After
    public void tearDown() {
        // Only the download test starts a server, so the null check keeps the other tests'
        // teardown from failing.
        if (server != null) server.stop();
    }

    /** The settings tab of the main screen. */
    private View settingsTab() {
        activity = Robolectric.buildActivity(ParentActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment is matched by type among all added fragments. If none matches, the error
        // turns a missing tab into a plain test failure rather than a null view.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) return fragment.requireView();
        }
        throw new AssertionError("no settings tab");
    }

    @Test
    public void togglesSwitchTheirSettingsAndTheVersionRowOpensTheStore() {
        View tab = settingsTab();
        int[] switches = {R.id.btn_switch_sound, R.id.btn_switch_mean, R.id.btn_switch_not, R.id.btn_switch_sound_effect};
        // One click on each switch turns it off. The keys below are read with a default of true,
        // so each false that is seen was written by a click.
        for (int id : switches) tab.findViewById(id).performClick();
        SharedPreferences prefs = G.context.getSharedPreferences("VXKCNAELLNAE", 0);
        for (String key : new String[]{"CZKXCLKWE", "CLKLMADAMSDAKJ", "aksjnkasdk", "qweweppolidls"})
            assertFalse(key, prefs.getBoolean(key, true));
        // A second click on the sound switch turns its key back to true, which shows the switch
        // toggles rather than only clearing.
        tab.findViewById(R.id.btn_switch_sound).performClick();
        assertTrue(prefs.getBoolean("CZKXCLKWE", false));

        TextView version = tab.findViewById(R.id.btn_app);
        assertTrue(version.getText().toString(), version.getText().toString().contains("Myket version : 7.0"));
        version.performClick();
        // The version row starts a view intent with the store details link for this package, and
        // the update row stays hidden.
        assertEquals("myket://details?id=atlas.english.learn.com", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, tab.findViewById(R.id.update_parent).getVisibility());
    }

    @Test
    public void downloadsTheContentOfTheBoughtLevels() throws Exception {
        // Marks level 2 as bought, so the list sent to the download screen is just [2].
        AppTests.buy(2);
        View tab = settingsTab();
        tab.findViewById(R.id.btn_download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DownLoadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(List.of(2), intent.getIntegerArrayListExtra("NUMBER_LIST"));

        // Lessons 1, 101 and 301 of level 2 each get a three-byte zip, laid out as
        // content/level_2/file_<lesson>.zip under the served root.
        for (int lesson : new int[]{1, 101, 301}) {
            File zip = new File(folder.getRoot(), "content/level_2/file_" + lesson + ".zip");
            zip.getParentFile().mkdirs();
            Files.write(zip.toPath(), new byte[]{1, 2, 3});
        }
        // Port 0 lets the server pick a free port, and url() gives its address. G.SERVER_URL must
        // hold that address before the download activity is built.
        server = new StandInServer(0, folder.getRoot().toPath()).start();
        G.SERVER_URL = server.url();
        DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
        TextView status = download.findViewById(R.id.tv_content);
        // Polls until the status line starts with the given word, the point this test treats as
        // the end of the download. The activity's result must then be RESULT_OK.
        AppTests.waitUntil(() -> status.getText().toString().startsWith("دانلود"));
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        List<String> downloaded = new ArrayList<>();
        // Scans both lesson lists and keeps a level/lesson pair for each entry marked downloaded.
        // The expected list holds exactly the three served files.
        for (String type : new String[]{"word_lessons", "grammar_lessons"})
            for (LessonEntry item : AppDatabase.getInstance(G.context).getLessonSections(type))
                if (item.isDownloaded()) downloaded.add(item.getLevel() + "/" + item.getLesson());
        assertEquals(List.of("2/1", "2/101", "2/301"), downloaded);
    }

    @Test
    public void withNothingBoughtTheDownloadShowsAnAlert() {
        // With nothing bought, the click starts no activity and shows a dialog instead.
        View tab = settingsTab();
        tab.findViewById(R.id.btn_download).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
