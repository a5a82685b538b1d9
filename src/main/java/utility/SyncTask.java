/*
 * Backs up the learner's progress to a server and brings it back. On upload, doInBackground reads
 * lesson, item, favourite, note and state data from AppDatabase and a chart string from
 * preferences, then writes them as one JSON object to a cache file named after the user token;
 * onPostExecute hands that path to uploadFile, which sends it as a multipart request. On restore,
 * fetchBackup downloads the JSON, fills the instance lists and backup_date, and opens one of two
 * confirmation dialogs whose confirm action writes the lists back into the database. The progress
 * bar and action button colour follow each request, and results go to SyncCallback: onError on
 * failures, showMessage on success or cancel.
 */
package utility;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import app.data.AppDatabase;

import helpers.DateUtils;

import api.ApiService;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import models.UploadResult;

public class SyncTask extends AsyncTask<String, Integer, String> {

    /**
     * These lists carry the decoded backup from fetchBackup to the write-back methods and are only
     * ever appended to. user_table and state_words hold strings split on '%' and '#' into an id
     * and a value, user_notes holds "id#text" strings, and f_words holds word ids. l_items holds
     * integers that the restore path writes as values and the save path treats as row ids.
     */
    private final ArrayList<String> user_table = new ArrayList<>();
    private final ArrayList<Integer> l_items = new ArrayList<>();
    private final ArrayList<Integer> f_words = new ArrayList<>();
    private final ArrayList<String> user_notes = new ArrayList<>();
    private final ArrayList<String> state_words = new ArrayList<>();
    /**
     * Ends with '/', so a file name can be appended directly to build the backup path.
     */
    private final String cacheDir;

    public interface SyncCallback {
        void showMessage(String message);

        void onError();
    }

    /**
     * Used for every outcome report. showMessage carries a status string such as "sent info" or
     * "updated info canceled".
     */
    private final SyncCallback callback;
    private final SettingsActivity activity;
    private ProgressBar progressBar;
    private MyTextViewClickable actionButton;
    private String user_token, backup_date, userCharts;
    /**
     * Set only when the fetched backup has a favoriteWords key. It decides which confirmation
     * dialog showConfirmDialog reopens.
     */
    private boolean fullBackup;

    /**
     * The constructor turns the button green and shows the progress bar at once, so the UI looks
     * busy as soon as the task is created. The token comes from preferences and is null when none
     * is stored. It names the backup file and is sent as the request parameter for both upload and
     * fetch.
     */
    SyncTask(SettingsActivity activity, MyTextViewClickable actionButton, ProgressBar progressBar, SyncCallback callback) {
        this.cacheDir = G.context.getCacheDir().getPath() + "/LearnEnglish/";
        this.activity = activity;
        this.callback = callback;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        actionButton.setTextColor(G.context.getResources().getColor(R.color.green));
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences preferences = G.context.getSharedPreferences("ajsdklaksldk", Context.MODE_PRIVATE);
        user_token = preferences.getString("wersdfvxvvvxsad", null);
    }

    @Override
    protected String doInBackground(String... strings) {
        // The five database reads run on the background thread. Each list becomes a JSON array
        // under a fixed key, and fetchBackup reads the arrays back under the same keys.
        ArrayList<String> startedLessons = AppDatabase.getInstance(G.context).getStartedLessons();
        ArrayList<Integer> lessonItems = AppDatabase.getInstance(G.context).getFinishedIds();
        ArrayList<Integer> favoriteWords = AppDatabase.getInstance(G.context).getIdsWithFlag("f_9");
        ArrayList<String> userNotes = AppDatabase.getInstance(G.context).getNotedWords();
        ArrayList<String> stateWords = AppDatabase.getInstance(G.context).getRatedItems();

        SharedPreferences preferences = G.context.getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE);

        JSONObject jsonObject = new JSONObject();
        JSONArray lessonTables = new JSONArray(startedLessons);
        JSONArray items = new JSONArray(lessonItems);
        JSONArray notes = new JSONArray(userNotes);
        JSONArray fav_words = new JSONArray(favoriteWords);
        JSONArray state = new JSONArray(stateWords);
        Writer output = null;
        try {
            String date = DateUtils.getCurrentDate();
            // The default of "" keeps the userCharts key present in every upload, so a fetched
            // full backup can call getString on it without failing.
            String charts = preferences.getString("ASDLLEEEOCOSD12", "");
            // The key names must match those read in fetchBackup. The presence of favoriteWords is
            // what marks a fetched backup as full.
            jsonObject.put("date", date);
            jsonObject.put("lessonTable", lessonTables);
            jsonObject.put("lessonItems", items);
            jsonObject.put("userNote", notes);
            jsonObject.put("favoriteWords", fav_words);
            jsonObject.put("userCharts", charts);
            jsonObject.put("stateWords", state);

            // mkdir creates only the final LearnEnglish directory, which is enough because its
            // parent is the app cache directory.
            File dir = new File(cacheDir);
            if (!dir.exists())
                dir.mkdir();

            // FileWriter without append truncates, so each run replaces the previous file for the
            // same token.
            output = new FileWriter(cacheDir + user_token + ".json");
            output.write(jsonObject.toString());
            // The finally block runs before this value is returned, so the file is flushed and
            // closed before onPostExecute uploads it.
            return cacheDir + user_token + ".json";
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("TAG_", "IO " + e.toString());
            // The null result makes onPostExecute call onError on the UI thread.
        } catch (JSONException e) {
            // A JSON failure also falls through to the null return, which takes the same error
            // path as an IO failure.
            Log.i("TAG_", "##### " + e.toString());
        } finally {
            // Flush and close sit in separate try blocks, so a failed flush still lets close run.
            if (output != null) {
                try {
                    output.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String path) {
        // A null path means the file was never written, so the busy UI is reset here because no
        // upload callback will follow.
        if (path == null) {
            progressBar.setVisibility(View.GONE);
            actionButton.setTextColor(G.context.getResources().getColor(R.color.extra_white));
            callback.onError();
            return;
        }
        Log.i("TAG_c", path);
        // Runs on the UI thread. The upload is asynchronous, and the UI is reset later in its
        // callbacks.
        uploadFile(path);
    }

    private void uploadFile(String path) {
        File file = new File(path);
        // The file goes in a form part named "file" with a wildcard media type. A second
        // plain-text part repeats the file name.
        RequestBody reqBody = RequestBody.create(MediaType.parse("*/*"), file);

        MultipartBody.Part partFile = MultipartBody.Part.createFormData("file", file.getName(), reqBody);
        RequestBody description = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        ApiService uploadFile = G.buildApiClient(G.SERVER_URL + "routing/").create(ApiService.class);
        // The action string "up_js_ac" and the token go with both parts, and the Retrofit
        // callbacks arrive on the main thread.
        uploadFile.uploadJs("up_js_ac", user_token, description, partFile)
                .enqueue(new Callback<UploadResult>() {
                    @Override
                    public void onFailure(Call<UploadResult> call, Throwable t) {
                        // Covers transport errors, where no response was received. The busy UI is
                        // reset before onError is called.
                        Log.i("TAG_o", t.toString());
                        progressBar.setVisibility(View.GONE);
                        actionButton.setTextColor(G.context.getResources().getColor(R.color.extra_white));
                        Toast.makeText(G.context, "خطا در ارتباط با سرور!", Toast.LENGTH_SHORT).show();
                        callback.onError();
                    }

                    @Override
                    public void onResponse(Call<UploadResult> call, Response<UploadResult> response) {
                        // body() is null for unsuccessful or empty responses. isSuccess then
                        // decides between showMessage and onError, and the UI is reset after every
                        // branch.
                        UploadResult result = response.body();
                        if (result != null) {
                            if (result.isSuccess()) {
                                callback.showMessage("sent info");
                                Toast.makeText(G.context, "اطلاعات با موفققیت ذخیره شد!", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(G.context, "خطایی در ذخیره سازی اطلاعات رخ داده است!", Toast.LENGTH_SHORT).show();
                                callback.onError();
                            }
                        } else {
                            Toast.makeText(G.context, "مشکل در ارتباط با سرور!", Toast.LENGTH_SHORT).show();
                            callback.onError();
                        }
                        progressBar.setVisibility(View.GONE);
                        actionButton.setTextColor(G.context.getResources().getColor(R.color.extra_white));
                    }
                });
    }

    void fetchBackup() {
        // light_gray marks a fetch in progress. Both callbacks set the button back to green,
        // unlike the upload path, which uses extra_white.
        actionButton.setTextColor(G.context.getResources().getColor(R.color.light_gray));
        ApiService fetch = G.buildApiClient(G.SERVER_URL + "routing/").create(ApiService.class);
        // The body is typed as Object, and its toString() text is both compared with "nothing" and
        // parsed as JSON.
        fetch.getUserJs("get_js", user_token)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        Log.i("vvvvf", "error : " + t.getMessage());
                        activity.showToast2(activity.getString(R.string.error_server), R.drawable.warning, Toast.LENGTH_LONG);
                        callback.onError();
                        progressBar.setVisibility(View.GONE);
                        actionButton.setTextColor(G.context.getResources().getColor(R.color.green));
                    }

                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        if (response.body() != null) {
                            // "nothing" is the server's answer when no backup is stored for this
                            // token.
                            if (response.body().toString().equals("nothing")) {
                                activity.showToast2("متاسفانه اطلاعاتی پیدا نشد!", R.drawable.warning, Toast.LENGTH_LONG);
                                callback.onError();
                            } else {

                                try {
                                    // date, lessonTable, lessonItems and userNote are required. A
                                    // missing key throws JSONException and ends in onError.
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    backup_date = jsonObject.getString("date");
                                    JSONArray userTable = jsonObject.getJSONArray("lessonTable");
                                    JSONArray lessonItems = jsonObject.getJSONArray("lessonItems");
                                    JSONArray notes = jsonObject.getJSONArray("userNote");

                                    for (int i = 0; i < userTable.length(); i++) {
                                        user_table.add(userTable.optString(i));
                                    }

                                    for (int i = 0; i < lessonItems.length(); i++) {
                                        // Entries must be numeric. optString turns a JSON number
                                        // 12 into "12", which parseInt then reads back as 12.
                                        l_items.add(Integer.parseInt(lessonItems.optString(i)));
                                    }

                                    for (int i = 0; i < notes.length(); i++) {
                                        user_notes.add(notes.optString(i));
                                    }

                                    if (jsonObject.has("favoriteWords")) {
                                        // Only a backup carrying favoriteWords also needs
                                        // stateWords and userCharts. Without it, restore proceeds
                                        // using only the three base arrays.
                                        fullBackup = true;
                                        JSONArray fav = jsonObject.getJSONArray("favoriteWords");
                                        JSONArray stateWords = jsonObject.getJSONArray("stateWords");
                                        // The charts string is kept until the user confirms, and
                                        // saveUpdatedRows writes it to preferences.
                                        userCharts = jsonObject.getString("userCharts");

                                        for (int i = 0; i < fav.length(); i++) {
                                            f_words.add(Integer.parseInt(fav.optString(i)));
                                        }
                                        for (int i = 0; i < stateWords.length(); i++) {
                                            state_words.add(stateWords.optString(i));
                                        }
                                        // The dialog opens from the response callback, so the
                                        // lists and backup_date are already filled when the user
                                        // sees it.
                                        showSaveConfirmDialog();
                                    } else showRestoreConfirmDialog();

                                } catch (JSONException e) {
                                    Log.i("vvvvf", "exception : " + e.getMessage());
                                    // Lists filled before the failing key keep their entries.
                                    callback.onError();
                                }

                            }
                        } else {
                            // A null body is a non-2xx answer, which is reported like a failure.
                            activity.showToast2(activity.getString(R.string.error_server), R.drawable.warning, Toast.LENGTH_LONG);
                            callback.onError();
                        }
                        // Runs after every non-failure response, including a null body.
                        progressBar.setVisibility(View.GONE);
                        actionButton.setTextColor(G.context.getResources().getColor(R.color.green));

                    }
                });

    }

    /**
     * Reopens the confirmation that fits the fetched backup.
     */
    void showConfirmDialog() {
        // Call this only after a successful fetch. Both dialogs pass backup_date to
        // String.replace, which throws NullPointerException on a null replacement.
        if (fullBackup) showSaveConfirmDialog();
        else showRestoreConfirmDialog();
    }

    void showRestoreConfirmDialog() {
        // The restore and save dialogs share a layout, message and labels. Only the confirm action
        // differs.
        Dialog mDialog = activity.showDialog(R.layout.dialog_grammar_history, false, null);
        MyTextViewClickable btn_next = mDialog.findViewById(R.id.btn_next);
        MyTextViewClickable btn_cancel = mDialog.findViewById(R.id.btn_restart);
        MyTextView tv_message = mDialog.findViewById(R.id.tv_content);

        String message = activity.getString(R.string.save_info_recovery_alert).replace("@", backup_date);
        activity.setHtmlText(tv_message, message);

        btn_next.setText("بله");
        btn_cancel.setText("خیر");

        // Hiding the button stops a second tap. The new thread only posts back to the UI thread,
        // so the database writes run on the main thread.
        btn_next.setOnClickListener(v -> {
            btn_next.setVisibility(View.GONE);
            new Thread(() -> runRestoreOnUiThread(mDialog)).start();
        });
        btn_cancel.setOnClickListener(v -> onCancelUpdate(mDialog, v));
    }

    private void runRestoreOnUiThread(Dialog mDialog) {
        activity.runOnUiThread(() -> {

            // Restore matches rows by position: entry i of user_table updates t_2 row i+1 and
            // ignores the id part before '%'.
            ArrayList<Integer> lessonIds = AppDatabase.getInstance(G.context).getLessonIds();
            for (int i = 0; i < user_table.size(); i++) {
                String[] data = user_table.get(i).split("%");
                ContentValues values = new ContentValues();
                String[] items = data[1].split("#");
                // If lessonIds.get(i) is below 100, only the first '#' field is kept and "#7" is
                // appended. For example, "3%12#4" with lesson id 50 stores "12#7" in row 1, while
                // lesson id 150 stores "12#4".
                values.put("f_5", lessonIds.get(i) < 100 ? items[0] + "#7" : data[1]);
                AppDatabase.getInstance(G.context).getWritableDatabase().update("t_2", values, "id=" + (i + 1), null);
            }

            Log.i("DDDDE", "" + l_items.size());

            // Each value in l_items is written to f_4 of the t_3 row at the same position plus
            // one.
            for (int i = 0; i < l_items.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("f_4", l_items.get(i));
                AppDatabase.getInstance(G.context).getWritableDatabase().update("t_3", values, "id=" + (i + 1), null);

            }

            // When exactly 623 values arrive, i runs from 623 to 780, setting f_4 to 0 for rows
            // 624 through 781.
            if (l_items.size() == 623) {
                for (int i = 623; i < 781; i++) {
                    ContentValues values = new ContentValues();
                    values.put("f_4", 0);
                    AppDatabase.getInstance(G.context).getWritableDatabase().update("t_3", values, "id=" + (i + 1), null);
                }
            }

            // Listed words get f_9 = 1. Words not in the list keep whatever value they already
            // had.
            for (int i = 0; i < f_words.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("f_9", 1);
                AppDatabase.getInstance(G.context).getWritableDatabase().update("t_4", values, "id=" + String.valueOf(f_words.get(i)), null);
            }
            for (int l = 0; l < user_notes.size(); l++) {
                if (user_notes.get(l) == null)
                    continue;
                // Each note has the form "id#text", and the text may itself contain '#'.
                String[] data = user_notes.get(l).split("#", 2);
                ContentValues values = new ContentValues();
                values.put("f_7", data[1]);
                AppDatabase.getInstance(G.context).getWritableDatabase().update("t_4", values, "id=?", new String[]{data[0]});
            }

            // The restore path skips state_words. It sets f_10 to -1 on every t_4 row that does
            // not already hold -1.
            ContentValues values = new ContentValues();
            values.put("f_10", -1);
            AppDatabase.getInstance(G.context).getWritableDatabase().update("t_4", values, "f_10 not like -1", null);


            callback.showMessage("updated info");
            Toast.makeText(G.context, "همگام سازی با موفقیت انجام شد!", Toast.LENGTH_SHORT).show();
            mDialog.dismiss();
        });
    }

    private void onCancelRecovery(Dialog mDialog, View v) {
        // Cancelling reports through showMessage rather than onError. The filled lists stay in
        // place, so showConfirmDialog can reopen the choice.
        mDialog.dismiss();
        callback.showMessage("updated info canceled");
    }

    private void onConfirmSave(MyTextViewClickable btn_next, Dialog mDialog, View v) {
        // Same thread handoff as the restore button: the thread only posts saveUpdatedRows to the
        // UI thread.
        btn_next.setVisibility(View.GONE);
        new Thread(() -> runSaveOnUiThread(mDialog)).start();
    }

    private void runSaveOnUiThread(Dialog mDialog) {
        // run code on UI thread
        activity.runOnUiThread(() -> saveUpdatedRows(mDialog));
    }

    private void saveUpdatedRows(Dialog mDialog) {
        // Unlike restore, this path matches rows by the ids inside each entry. For example,
        // "5%12#3" sets f_5 of t_2 row 5 to "12#3".
        for (int i = 0; i < user_table.size(); i++) {
            String[] data = user_table.get(i).split("%");
            ContentValues values = new ContentValues();
            values.put("f_5", data[1]);
            AppDatabase.getInstance(G.context).getWritableDatabase().update("t_2", values, "id=?", new String[]{data[0]});
        }

        Log.i("DDDDE", "" + l_items.size());

        // Here l_items holds row ids. [4, 9] sets f_4 = 1 on rows 4 and 9 and leaves every other
        // row unchanged.
        for (int i = 0; i < l_items.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("f_4", 1);
            AppDatabase.getInstance(G.context).getWritableDatabase().update("t_3", values, "id=" + String.valueOf(l_items.get(i)), null);

        }
        for (int i = 0; i < f_words.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("f_9", 1);
            AppDatabase.getInstance(G.context).getWritableDatabase().update("t_4", values, "id=" + String.valueOf(f_words.get(i)), null);
        }
        for (int l = 0; l < user_notes.size(); l++) {
            if (user_notes.get(l) == null)
                continue;
            String[] data = user_notes.get(l).split("#", 2);
            ContentValues values = new ContentValues();
            values.put("f_7", data[1]);
            AppDatabase.getInstance(G.context).getWritableDatabase().update("t_4", values, "id=?", new String[]{data[0]});
        }
        for (int i = 0; i < state_words.size(); i++) {
            // "17#2" sets f_10 of t_4 row 17 to "2".
            String[] data = state_words.get(i).split("#");
            ContentValues values = new ContentValues();
            values.put("f_10", data[1]);
            AppDatabase.getInstance(G.context).getWritableDatabase().update("t_4", values, "id=?", new String[]{data[0]});
        }
        // This is the same preference file and key that doInBackground reads, so the chart string
        // round-trips. apply() writes it asynchronously.
        SharedPreferences.Editor ed = G.context.getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE).edit();
        ed.putString("ASDLLEEEOCOSD12", userCharts);
        ed.apply();

        callback.showMessage("updated info");
        Toast.makeText(G.context, "همگام سازی با موفقیت انجام شد!", Toast.LENGTH_SHORT).show();
        mDialog.dismiss();
    }

    private void showSaveConfirmDialog() {
        Dialog mDialog = activity.showDialog(R.layout.dialog_grammar_history, false, null);
        MyTextViewClickable btn_next = mDialog.findViewById(R.id.btn_next);
        MyTextViewClickable btn_cancel = mDialog.findViewById(R.id.btn_restart);
        MyTextView tv_message = mDialog.findViewById(R.id.tv_content);

        String message = activity.getString(R.string.save_info_recovery_alert).replace("@", backup_date);
        activity.setHtmlText(tv_message, message);

        btn_next.setText("بله");
        btn_cancel.setText("خیر");

        // confirm button - save recovered info
        btn_next.setOnClickListener(v -> onConfirmSave(btn_next, mDialog, v));

        // cancel button - close the dialog
        btn_cancel.setOnClickListener(v -> onCancelRecovery(mDialog, v));
    }

    private void onCancelUpdate(Dialog mDialog, View v) {
        // Behaves the same as onCancelRecovery. The restore dialog uses this method and the save
        // dialog uses that one.
        mDialog.dismiss();
        callback.showMessage("updated info canceled");
    }
}
