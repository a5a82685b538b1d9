/*
 * Shows the launch screen and, before leaving it, brings stored data up to date. It copies an old
 * preference file for saved versions up to 45, resends purchase records waiting in a preference
 * file, and patches one database row for versions below 39. Until a done flag is set, it also
 * rebuilds the database on a background task while carrying over user progress;
 * checkDatabaseExists must run before that task because it sets the static DB_PATH the task
 * deletes. Logo, title and progress animations run in a chain, and 1.5 seconds later the login
 * screen or ParentActivity opens, after polling every 500 ms for the done flag if a sync is
 * running.
 */
package utility;

import android.animation.Animator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.data.AppDatabase;

import java.util.ArrayList;
import java.util.Map;

import velnezo.ShopActivityGP;

import login.ActivityLoginPhone;

import api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends SettingsActivity{
    /**
     * Set by checkDatabaseExists; together with syncDone it decides whether the sync runs and
     * whether navigation waits for it.
     */
    private boolean databaseExists;
    /**
     * VERSION_KEY from the shared preference file, 1 when absent, so a missing key enables every
     * version-gated step below.
     */
    private int savedVersion;
    /**
     * Self-reposting poll, created only when navigation must wait for the sync.
     */
    Runnable syncPoll;
    // Runs the delayed start and the sync polling, so that onDestroy can drop what is pending.
    private final Handler handler = new Handler();

    /**
     * Copy of the done flag; the poll re-reads it from prefs because the background task writes
     * the file, not this field.
     */
    private boolean syncDone;
    /**
     * Static so that DatabaseSyncTask, a static nested class, can reach the path it deletes.
     */
    private static String DB_PATH;
    private SharedPreferences prefs;

    /**
     * Overwrites column f_5 of the row with id 525 in t_4 with a fixed string; onCreate calls it
     * only for saved versions below 39 when the database file already exists.
     */
    private void resetStoredRecord() {
        ContentValues cv = new ContentValues();
        String feetness =
                "4epDOxR9nI2jMRECPohJ7gTBCbk96n11XPOcRdmCGxnS5TEv3II0JriTPwCGAeu" +
                        "f72Y/ps+5rIjF8EH+gF5jLA==";
        cv.put("f_5", feetness);
        SQLiteDatabase db = AppDatabase.getInstance(G.context).getWritableDatabase();
        db.update("t_4", cv, " id = 525", null);
    }

    private void checkDatabaseExists() {
        // Path of the app-private database file cdf.db; openDatabase with OPEN_READONLY throws
        // SQLiteException when the file is absent or cannot be opened, and that case counts as no
        // database.
        DB_PATH = getApplicationContext().getApplicationInfo().dataDir + "/databases/cdf.db";
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
            databaseExists = true;
        } catch (SQLiteException e) {
            databaseExists = false;
        }
    }

    /**
     * Static nested, so it holds no reference to the activity; the preference file and saved
     * version come in through the constructor.
     */
    private static class DatabaseSyncTask extends AsyncTask<String, String, String> {
        SharedPreferences prefs;
        int appVersion;

        DatabaseSyncTask(SharedPreferences prefs, int appVersion) {
            this.prefs = prefs;
            this.appVersion = appVersion;
        }

        @Override
        protected String doInBackground(String... params) {
            // Snapshots user progress before the file is deleted; rated items and favorites are
            // read only for saved versions 60 and up.
            ArrayList<String> wrong_ids = AppDatabase.getInstance(G.context).getStartedLessons();
            ArrayList finished_ids = AppDatabase.getInstance(G.context).getFinishedIds();
            ArrayList<String> noted_ids = AppDatabase.getInstance(G.context).getNotedWords();
            ArrayList<String> rated_items = new ArrayList<>();
            ArrayList favorite_ids = new ArrayList<>();

            if (appVersion >= 60) {
                rated_items = AppDatabase.getInstance(G.context).getRatedItems();
                favorite_ids = AppDatabase.getInstance(G.context).getIdsWithFlag("f_9");
            }

            // Deleting the file and clearing the singleton makes the next getInstance build a new
            // helper, and getWritableDatabase opens the new database before the restore loops
            // write to it.
            G.context.deleteDatabase(DB_PATH);
            AppDatabase.instance = null;

            AppDatabase.getInstance(G.context).getWritableDatabase();

            for (int i = 0; i < wrong_ids.size(); i ++) {
                // Entries have the form id%value, so "12%3" sets f_5 to "3" in the t_2 row with id
                // 12; an entry without % throws ArrayIndexOutOfBoundsException.
                String[] s_wrong = wrong_ids.get(i).split("%");
                ContentValues cv = new ContentValues();
                cv.put("f_5", s_wrong[1]);

                SQLiteDatabase db =  AppDatabase.getInstance(G.context).getWritableDatabase();
                db.update("t_2", cv, "id=" + s_wrong[0], null);
            }

            for (int i = 0; i < finished_ids.size(); i ++) {
                ContentValues cv = new ContentValues();
                cv.put("f_4", 1);

                SQLiteDatabase db =  AppDatabase.getInstance(G.context).getWritableDatabase();
                db.update("t_3", cv, "id=" + finished_ids.get(i), null);
            }

            for (int i = 0; i < noted_ids.size(); i ++) {
                ContentValues cv = new ContentValues();
                // Noted words, and below the ratings, are id#value pairs split the same way into
                // f_7 and f_10 of t_4; finished lessons and favorites are bare ids marked with 1.
                String[] parts = noted_ids.get(i).split("#");
                cv.put("f_7", parts[1]);

                SQLiteDatabase db =  AppDatabase.getInstance(G.context).getWritableDatabase();
                db.update("t_4", cv, "id=" + parts[0], null);
            }

            if (appVersion >= 60) {
                for (int i = 0; i < rated_items.size(); i ++) {
                    ContentValues cv = new ContentValues();
                    String[] parts = rated_items.get(i).split("#");
                    cv.put("f_10", parts[1]);

                    SQLiteDatabase db =  AppDatabase.getInstance(G.context).getWritableDatabase();
                    db.update("t_4", cv, "id=" + parts[0], null);
                }

                for (int i = 0; i < favorite_ids.size(); i ++) {
                    ContentValues cv = new ContentValues();
                    cv.put("f_9", 1);

                    SQLiteDatabase db =  AppDatabase.getInstance(G.context).getWritableDatabase();
                    db.update("t_4", cv, "id=" + favorite_ids.get(i), null);
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            // The done flag is written only after every restore loop has run, and the splash poll
            // waits on this key.
            editor.putBoolean("LAKSJDLkjadKASCZXCZ_70", true);
            editor.apply();
            Log.i("aaaa", "finish");
            // Returns null, so onPostExecute logs "null post".
            return null;
        }

        @Override
        protected void onPostExecute( String s ) {
            super.onPostExecute(s);
            Log.i("aaaa", s + " post");
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(0);
        window.setStatusBarColor(getResources().getColor(R.color.main_color));
        setContentView(R.layout.splash_activity);
        // Runs before anything below uses G.context or G.buildApiClient.
        G.initialize();

        prefs= getSharedPreferences("ERTLAJSDLK", Context.MODE_PRIVATE);
        syncDone = prefs.getBoolean("LAKSJDLkjadKASCZXCZ_70", false);

        SharedPreferences sharedPreferences = getSharedPreferences("asdnwzxcjkwLkw,nasdlk", Context.MODE_PRIVATE);
        savedVersion = sharedPreferences.getInt("VERSION_KEY", 1);

        // Copies every entry of the old preference file into the new one as a string via toString,
        // so non-string values change type; the old file is left as it was.
        if (savedVersion <= 45) {
            SharedPreferences old_prefs = G.context.
                    getSharedPreferences("IOIEWQOIZXCIO", Context.MODE_PRIVATE);
            SharedPreferences new_prefs = G.context.
                    getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = new_prefs.edit();
            Map<String, ?> stringMap = old_prefs.getAll();

            for (Map.Entry<String, ?> entrySet : stringMap.entrySet()) {
                Log.i("preference", entrySet.getKey() + ": " + entrySet.getValue().toString());
                editor.putString(entrySet.getKey(), entrySet.getValue().toString());
            }

            editor.apply();
        }

        SharedPreferences sp_ins  = getSharedPreferences("ajsdklaksldk",
                Context.MODE_PRIVATE);

        // Each SKU index has a slot holding either "-1" or a pending record of the form a#b#n,
        // which is split by # and sent to the register_purchase endpoint with n as an integer.
        for (int i = 0; i < ShopActivityGP.skuCodes.length; i ++) {
            String info = sp_ins.getString("OIO541W1QE23D21A" + i, "-1");
            if (!info.equals("-1")) {
                String[] parts = info.split("#");
                ApiService apiService = G.buildApiClient(G.SERVER_URL + "develop/").create(ApiService.class);
                apiService.sendSms("register_purchase", parts[0], parts[1],
                        Integer.parseInt(parts[2])).
                        enqueue(new Callback<Object>() {
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Log.i("TAG_S", "splash error : " + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        Log.i("TAG_S", "splash response : " + response.body());
                        // The reset goes to "ajsdklaksldk" (sp_ins), where the record was read.
                        SharedPreferences.Editor editor = getSharedPreferences("ajsdklaksldk", Context.MODE_PRIVATE).edit();
                        // The slot cleared is the one named by parts[2], not by the loop index i.
                        editor.putString("OIO541W1QE23D21A" +
                                Integer.parseInt(parts[2]), "-1");
                        editor.apply();
                    }

                });
            }
        }

        // Must run before the sync task starts, because it sets the static DB_PATH that the task
        // deletes.
        checkDatabaseExists();

        if (databaseExists && savedVersion < 39) {
            resetStoredRecord();
            Log.i("dddddd", "update memorise");
        }

        if (databaseExists && !syncDone) {
            // Runs in the background; navigation below polls the done flag instead of waiting on
            // the task.
            new DatabaseSyncTask(prefs, savedVersion).execute();
        }

        sp_ins = getSharedPreferences("ajsdklaksldk", Context.MODE_PRIVATE);
        // An absent key gives the login marker, so the login screen is the default next screen.
        final String current_screen = sp_ins.getString("wersdfvxvvvxsad", "POPASDZXCAAAWKJ");
        final AppCompatImageView imageView = findViewById(R.id.logo_part_1);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {

            // Shows the progress bar, then picks the next screen 1500 ms later.
            private void startNextScreen( String s, Animator animator ) {
                findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceIn).duration(300).playOn(findViewById(R.id.progressbar));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run () {
                        // syncDone here is still the value read in onCreate, so polling happens
                        // only if a sync was pending at launch.
                        if (databaseExists && !syncDone) {
                            // Poll until the background database sync has finished
                            syncPoll = new Runnable() {
                                @Override
                                public void run() {
                                    Log.i("aaaa", " ui");
                                    // Reposts itself before checking, so the poll repeats every
                                    // 500 ms until removeCallbacks below drops the next run.
                                    handler.postDelayed(this, 500);
                                    syncDone = prefs.getBoolean("LAKSJDLkjadKASCZXCZ_70", false);

                                    if (syncDone) {
                                        if (s.equals("POPASDZXCAAAWKJ"))
                                            startActivity(new Intent(SplashActivity.this,
                                                    ActivityLoginPhone.class));
                                        else
                                            startActivity(new Intent(SplashActivity.this,
                                                    ParentActivity.class));

                                        handler.removeCallbacks(syncPoll);
                                        finish();
                                    }
                                }
                            };

                            // Already on the main thread, so the first check runs at once.
                            runOnUiThread(syncPoll);
                        } else {
                            switch (s) {

                                case "POPASDZXCAAAWKJ" :
                                    startActivity(new Intent(SplashActivity.this,
                                            ActivityLoginPhone.class));
                                    break;

                                default :
                                    startActivity(new Intent(SplashActivity.this,
                                            ParentActivity.class));
                                    break;

                            }

                            finish();
                        }
                    }
                }, 1500);
            }

            private void showTitleThenContinue( String s, Animator animator ) {
                findViewById(R.id.tv_name).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).duration(400).onEnd(lbl -> startNextScreen(s, lbl))
                        .playOn(findViewById(R.id.tv_name));
            }

            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps the animation chain from starting again on
                // later layout passes.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imageView.setVisibility(View.VISIBLE);
                // Chain: logo FadeInDown for 600 ms, then title FadeInUp for 400 ms, then progress
                // BounceIn with the 1500 ms navigation delay.
                YoYo.with(Techniques.FadeInDown).duration(600).onEnd(lbl -> showTitleThenContinue(current_screen, lbl)).playOn(imageView);

            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed start and any pending poll, so neither starts an activity after this
        // one is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
