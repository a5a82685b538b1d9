/*
 * Base activity for timed games: it keeps current and best points, runs an on-screen clock and
 * shows end-of-game dialogs. The clock task recomputes the time from SystemClock and reposts
 * itself each second on timerHandler. Best records are stored as "points#time" strings in a
 * private preferences file. loadBestRecord must run first because it assigns prefs, and
 * saveBestRecord must run before showGameRecordDialog, which resets currentPoints to zero. Dialog
 * buttons and cancellation report back through GameEndListener.
 */
package game;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyTextView;

public class ParentGameActivity extends SettingsActivity {
    /**
     * currentPoints is the running score; bestPoints starts from the stored record and rises when
     * saveBestRecord beats it.
     */
    public int currentPoints, bestPoints;

    public MyTextView timerView;

    /**
     * Uptime at which the current run began; elapsed time is measured from it, so it must be set
     * before timerTask is posted or the clock counts from boot.
     */
    public long startMillis = 0;

    public Handler timerHandler = new Handler();

    public int savedBestPoints;

    public SharedPreferences prefs;



    long elapsedMillis = 0, accumulatedMillis = 0, totalMillis = 0;

    public Runnable timerTask = new Runnable() {
        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        @Override
        public void run() {
            elapsedMillis = SystemClock.uptimeMillis() - startMillis;
            // totalMillis adds accumulatedMillis to the elapsed time of the current run.
            totalMillis = accumulatedMillis + elapsedMillis;
            // The display uses whole seconds. For example, 3,725,000 ms is 3725 s and shows as
            // "1:2:05".
            int seconds = (int) (totalMillis / 1000);
            int minutes = seconds / 60;
            int hours = minutes / 60;
            minutes = minutes % 60;
            seconds = seconds % 60;

            // Only the seconds are padded to two digits; hours and minutes are not.
            timerView.setText( hours + ":" + minutes + ":" + String.format("%02d", seconds));

            // Reposts itself, so the clock keeps running until timerTask is removed from
            // timerHandler.
            timerHandler.postDelayed(this, 1000);
        }
    };

    private static void handleDialogCancel(GameEndListener gameEndListener, DialogInterface dialogInterface) {
        gameEndListener.onExit();
    }


    private static void revealWithBounce(MyTextView tvPoint) {
        tvPoint.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.BounceIn)
                .duration(300)
                .playOn(tvPoint);
    }


    private void shareScore(View p) {
        String s = "بازی کن، یاد بگیر، رکورد بزن!\n\n" + "https://www.learnapp.example/app";
        shareImage(s, "game.jpg");
    }

    private static void retryGame(Dialog gameEndDialog, GameEndListener gameEndListener, View p) {
        gameEndDialog.dismiss();
        gameEndListener.onPlayAgain();
    }

    private static void exitGame(Dialog gameEndDialog, GameEndListener gameEndListener, View p) {
        gameEndDialog.dismiss();
        gameEndListener.onExit();
    }

    public interface GameEndListener {
        void onPlayAgain();
        void onExit();
    }

    @SuppressLint("SetTextI18n")
    public void showGameRecordDialog(MyTextView tvTimer, GameEndListener gameEndListener) {
        Dialog dialog = showDialog(R.layout.dialog_game_record, false, null);

        dialog.setCanceledOnTouchOutside(false);
        // A cancel, such as the back key where the dialog allows it, ends the game the same way as
        // the No button.
        dialog.setOnCancelListener(dialogInterface -> handleDialogCancel(gameEndListener, dialogInterface));

        MyTextView tvPoint = dialog.findViewById(R.id.tv_point);
        TextView tvBestPoint = dialog.findViewById(R.id.tv_best_point);
        TextView tvTime = dialog.findViewById(R.id.tv_time);

        tvPoint.setVisibility(View.INVISIBLE);
        tvPoint.setText(currentPoints + "");
        // Cleared once it is shown, so saveBestRecord must be called before this dialog or it
        // compares against zero.
        currentPoints = 0;
        // The points stay hidden for 500 ms, then bounce in.
        new Handler().postDelayed(() -> revealWithBounce(tvPoint), 500);

        tvTime.setText(tvTimer.getText() + "");
        tvBestPoint.setText(bestPoints + "");
        dialog.findViewById(R.id.btn_share).setOnClickListener(this::shareScore);
        dialog.findViewById(R.id.btn_again).setOnClickListener(view -> retryGame(dialog, gameEndListener, view));
        dialog.findViewById(R.id.btn_no).setOnClickListener(view -> exitGame(dialog, gameEndListener, view));
    }

    public void saveBestRecord(String key, String time) {
        // Only a strictly higher score is saved, so a tie keeps the older time; prefs must already
        // be set by loadBestRecord or this throws.
        if (currentPoints > bestPoints) {
            bestPoints = currentPoints;
            SharedPreferences.Editor editor = prefs.edit();
            // Stored as points, '#', then the time text, for example "14#0:1:05".
            editor.putString(key, currentPoints + "#" + time);
            editor.apply();
            playRawSound(R.raw.win_1);
        }
    }

    private static void showValueZoomIn(MyTextView tvPoint, int point, Animator animator) {
        tvPoint.setText(point + "");
        YoYo.with(Techniques.ZoomIn)
                .duration(200)
                .playOn(tvPoint);
    }

    @SuppressLint("SetTextI18n")
    public void animateValueUpdate(MyTextView tvPoint, int point) {
        // The text changes only after the 200 ms zoom-out ends and then zooms back in, about 400
        // ms in all.
        YoYo.with(Techniques.ZoomOut)
                .duration(200)
                .onEnd(animator -> showValueZoomIn(tvPoint, point, animator))
                .playOn(tvPoint);
    }

    public void loadBestRecord(String key) {
        prefs = getSharedPreferences("kjhsdkelrop", Context.MODE_PRIVATE);

        // With no record the default "0#00:00" gives a best of 0.
        savedBestPoints = Integer.parseInt(prefs.getString(key, "0#00:00").split("#")[0]);
        bestPoints = savedBestPoints;
    }

    /** نمایش دیالوگ پایان بازی جمله ساز */
    public Dialog createGameEndDialog(int imgRes, String msg, int soundRes, int colorRes) {
        // Sets the image, message and colour but wires no buttons; the caller handles the returned
        // dialog.
        playRawSound(soundRes);

        Dialog d = showDialog(R.layout.dialog_sentence_game_end, false, null);
        ((AppCompatImageView)d.findViewById(R.id.img)).setImageResource(imgRes);
        MyTextView tv = d.findViewById(R.id.tv_content);
        tv.setTextColor(getResources().getColor(colorRes));
        tv.setText(msg);

        return d;
    }
}
