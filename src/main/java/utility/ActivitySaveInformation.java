/*
 * Lets the user send their data to a backup through SyncTask and fetch it back, with this activity
 * as the task's callback. The sending flag turns away a second send or restore while one is
 * running: onError clears it, and so does showMessage for a cancelled restore. A send first asks
 * for confirmation in a dialog. A restore creates a task that fetches the backup, and after the
 * user cancels that task's confirmation, the next tap reuses the same task. When a send succeeds,
 * the current date is stored in preferences and shown at once, and onCreate reads it back on later
 * visits.
 */
package utility;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import helpers.DateUtils;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

public class ActivitySaveInformation extends SettingsActivity implements SyncTask.SyncCallback {

    /**
     * Preferences holding the date of the last successful send. They are opened in onCreate and
     * written in showMessage, so showMessage relies on onCreate having run first.
     */
    private SharedPreferences prefs;
    private MyTextView dateView;
    /**
     * True from the moment a send or restore starts until onError, or a cancelled-restore message,
     * resets it. While it is true, both buttons only show a wait toast.
     */
    private boolean sending;
    /**
     * After a cancelled restore, the next retry reopens the confirm dialog on the same restoreTask
     * instead of fetching the backup again.
     */
    private boolean cancelled;
    private SyncTask restoreTask;


    private void closeScreen(View v) {
        finish();
    }


    /**
     * Runs once the user confirms the send dialog. It marks the screen busy before the task
     * starts, so a quick second tap on the save button is turned away, and then it closes the
     * dialog. The task is given the button and progress bar that were passed in.
     */
    private void sendInfo(View button, ProgressBar progressBar, Dialog dialog, View view) {
        sending = true;
        new SyncTask(this, (MyTextViewClickable) button, progressBar, this).execute();
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Reuses the generic two-button dialog layout with a warning icon and relabels its buttons as
     * yes and no. Only yes starts the send; no just dismisses the dialog.
     */
    private void onSendClick(ProgressBar progressBar, View button) {
        if (sending) {
            showToast2("لطفا کمی صبر کنید!", R.drawable.warning, Toast.LENGTH_LONG);
        } else {
            Dialog dialog = showDialog(R.layout.dialog_grammar_history, false, null);
            ((AppCompatImageView) dialog.findViewById(R.id.img)).setImageResource(R.drawable.warning_yellow);

            MyTextViewClickable yesButton = dialog.findViewById(R.id.btn_next);
            MyTextViewClickable cancel = dialog.findViewById(R.id.btn_restart);
            setHtmlText((MyTextView) dialog.findViewById(R.id.tv_content), getString(R.string.save_info_desc));
            yesButton.setText("بله");
            cancel.setText("خیر");

            yesButton.setOnClickListener((v) -> {
                sendInfo(button, progressBar, dialog, v);
            });
            cancel.setOnClickListener((v) -> {
                dismissDialog(dialog, v);
            });
        }
    }

    /**
     * Uses the same busy check as the send button. A restore either resumes at the confirmation
     * step of the earlier task, or starts a new task whose first step is fetching the backup.
     */
    private void onRetryClick(ProgressBar progressBar, View v) {
        if (sending) {
            showToast2("لطفا کمی صبر کنید!", R.drawable.warning, Toast.LENGTH_LONG);
        } else {
            sending = true;
            // restoreTask is non-null here, because cancelled is set only through the callback of a
            // task created below.
            if (cancelled) {
                restoreTask.showConfirmDialog();
            } else {
                restoreTask = new SyncTask(ActivitySaveInformation.this, (MyTextViewClickable) v, progressBar, ActivitySaveInformation.this);
                restoreTask.fetchBackup();
            }
        }
    }


    private void exitAfterSuccess(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_layout);

        findViewById(R.id.btn_back).setOnClickListener(v -> {
            closeScreen(v);
        });

        prefs = G.context.getSharedPreferences("ajsdklaksldk", MODE_PRIVATE);
        // The stored string is the date of the last send, or "0" when nothing has been sent yet;
        // in that case the date label keeps its layout text.
        String lastSent = prefs.getString("ASDJKNCNCNNCN", "0");
        setHtmlText((MyTextView) findViewById(R.id.tv_top), getString(R.string.save_information_desc));

        ProgressBar sendProgress = findViewById(R.id.progress_bar_1);
        ProgressBar restoreProgress = findViewById(R.id.progress_bar_2);
        MyTextViewClickable saveBtn = findViewById(R.id.btn_save_info);
        MyTextViewClickable retryBtn = findViewById(R.id.btn_return_info);

        dateView = findViewById(R.id.tv_date);
        if (!lastSent.equals("0")) {
            // The label shows the stored date of the last send.
            setHtmlText(dateView, getString(R.string.save_info_date).replace("#", lastSent));
        }

        // Each button drives its own progress bar, so send and restore show their progress in
        // separate places.
        saveBtn.setOnClickListener(v -> {
            onSendClick(sendProgress, v);
        });
        retryBtn.setOnClickListener(v -> {
            onRetryClick(restoreProgress, v);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callback from SyncTask with a result tag. A cancelled restore only resets the flags and
     * shows nothing. Every other tag opens the success dialog, whose exit button closes this
     * screen. An updated restore also returns RESULT_OK to the caller, and a completed send stores
     * today's date.
     */
    @Override
    public void showMessage(String additionalMessage) {
        if (additionalMessage.equals("updated info canceled")) {
            cancelled = true;
            sending = false;
            return;
        }

        Dialog dialog = showDialog(R.layout.dialog_success_save_info, false, null);
        dialog.findViewById(R.id.btn_exit).setOnClickListener((view) -> {
            exitAfterSuccess(dialog, view);
        });

        if (additionalMessage.equals("updated info")) {
            setResult(RESULT_OK);
        } else if (additionalMessage.equals("sent info")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ASDJKNCNCNNCN", DateUtils.getCurrentDate());
            // The label is set from a fresh call rather than from the stored value, so it shows
            // the new date straight away.
            setHtmlText(dateView, getString(R.string.save_info_date).replace("#", DateUtils.getCurrentDate()));
            editor.apply();
        }
    }

    /**
     * Only releases the busy flag, so that the user can tap send or restore again.
     */
    @Override
    public void onError() {
        sending = false;
    }
}
