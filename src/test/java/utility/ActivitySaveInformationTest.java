/*
 * Tests the backup screen against the server started by AppTests. A backup is sent and confirmed;
 * then the database is reset, and the backup is fetched back and restored. A cancelled restore
 * must leave local values alone, while the retry that follows restores them. The stored date of
 * the last backup must show on the screen. Each test gets a fresh server and a value under
 * wersdfvxvvvxsad, and the server is stopped afterwards.
 */
package utility;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import server.StandInServer;
import testing.AppTests;

@RunWith(RobolectricTestRunner.class)
public class ActivitySaveInformationTest {

    /**
     * Started in setUp on a free port and stopped in tearDown, so no test reuses another's server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTests.startServer();
        // commit writes synchronously, so the activities built later in the test read the value at
        // once.
        G.context.getSharedPreferences("ajsdklaksldk", 0).edit().putString("wersdfvxvvvxsad", "user-12").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Drops the app's database, as a new install has it; the next use copies the asset again. */
    private static void freshDatabase() {
        // Nulling the field makes the next AppDatabase.getInstance start over on the deleted file
        // instead of reusing the open handle.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        G.context.deleteDatabase("cdf.db");
    }

    private static SQLiteDatabase db() {
        return AppDatabase.getInstance(G.context).getWritableDatabase();
    }

    /**
     * Joins three tables' values with spaces. The first is f_5 of t_2 row 2, the second f_4 of t_3
     * row 3, and the third t_4 row 2's f_7, f_9 and f_10. ifnull matters because || with a null
     * gives null in SQLite, which would blank the whole string. The fresh asset reads "0#7 0 0-1";
     * after the test's updates it reads "5#7 1 my note12".
     */
    private static String progress() {
        try (Cursor c = db().rawQuery("select (select f_5 from t_2 where id=2) || ' ' || (select f_4 from t_3 where id=3)"
                + " || ' ' || (select ifnull(f_7, '') || f_9 || f_10 from t_4 where id=2)", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * The confirmation choices live in the most recently shown dialog, so clicks go there.
     */
    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void aBackupSentIsRestoredIntoAFreshDatabase() {
        // Each changed table proves later that the restore wrote that table, not just one of them.
        db().execSQL("update t_2 set f_5='5#7' where id=2");
        db().execSQL("update t_3 set f_4=1 where id=3");
        db().execSQL("update t_4 set f_7='my note', f_9=1, f_10=2 where id=2");
        ActivitySaveInformation send = Robolectric.buildActivity(ActivitySaveInformation.class).setup().get();
        send.findViewById(R.id.btn_save_info).performClick();
        // Saving first asks for confirmation; btn_next accepts, and the send finishes in the
        // background.
        click(R.id.btn_next);
        // Waiting for ASDJKNCNCNNCN, the value the screen later shows as the last save, marks the
        // end of the send.
        AppTests.waitUntil(() -> G.context.getSharedPreferences("ajsdklaksldk", 0).contains("ASDJKNCNCNNCN"));

        freshDatabase();
        // Proves the reset worked before restoring: none of the changed values are in the copied
        // asset.
        assertEquals("0#7 0 0-1", progress());
        ActivitySaveInformation restore = Robolectric.buildActivity(ActivitySaveInformation.class).setup().get();
        restore.findViewById(R.id.btn_return_info).performClick();
        // The dialog with btn_restart appears only after the fetch returns, so waiting on it waits
        // for the fetch.
        AppTests.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_restart) != null);
        // a cancel, then the retry asks again and restores the backup it fetched
        click(R.id.btn_restart);
        restore.findViewById(R.id.btn_return_info).performClick();
        click(R.id.btn_next);
        // The database itself is polled, since the restore writes in the background.
        AppTests.waitUntil(() -> progress().equals("5#7 1 my note12"));
        // A completed restore sets RESULT_OK on the screen.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(restore).getResultCode());
    }

    @Test
    public void aCancelledRestoreLeavesTheChartsAsTheyWere() {
        // The preferences file INCASLDXCVNQWKADSL travels with the backup; key ASDLLEEEOCOSD12
        // lets the test tell the backed-up value from a later local one.
        SharedPreferences charts = G.context.getSharedPreferences("INCASLDXCVNQWKADSL", 0);
        charts.edit().putString("ASDLLEEEOCOSD12", "backed up").commit();
        ActivitySaveInformation send = Robolectric.buildActivity(ActivitySaveInformation.class).setup().get();
        send.findViewById(R.id.btn_save_info).performClick();
        click(R.id.btn_next);
        AppTests.waitUntil(() -> G.context.getSharedPreferences("ajsdklaksldk", 0).contains("ASDJKNCNCNNCN"));

        // Changed after the backup, so a restore brings back "backed up" and a skipped one leaves
        // "local".
        charts.edit().putString("ASDLLEEEOCOSD12", "local").commit();
        ActivitySaveInformation restore = Robolectric.buildActivity(ActivitySaveInformation.class).setup().get();
        restore.findViewById(R.id.btn_return_info).performClick();
        AppTests.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_restart) != null);
        click(R.id.btn_restart);
        // Checked right after the cancel, before any retry, so nothing fetched may have been
        // written yet.
        assertEquals("local", charts.getString("ASDLLEEEOCOSD12", null));
        // the retry asks again, and a yes restores them
        restore.findViewById(R.id.btn_return_info).performClick();
        click(R.id.btn_next);
        AppTests.waitUntil(() -> "backed up".equals(charts.getString("ASDLLEEEOCOSD12", null)));
    }

    @Test
    public void showsTheDateOfTheLastBackup() {
        // The screen shows whatever string is stored here after its "Last saved: " label.
        G.context.getSharedPreferences("ajsdklaksldk", 0).edit().putString("ASDJKNCNCNNCN", "1400/01/02").commit();
        ActivitySaveInformation activity = Robolectric.buildActivity(ActivitySaveInformation.class).setup().get();
        assertEquals("Last saved: 1400/01/02", ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());
    }
}
