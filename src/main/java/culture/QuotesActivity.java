/*
 * Lists quotes from AppDatabase and draws attention to a channel button by shaking it on a timer
 * for up to 100 seconds or until it is tapped. Tapping cancels the timer and opens a dialog whose
 * two buttons open Telegram and Instagram links. waveTimer is shared by the start, tap and destroy
 * paths, and each cancelling path nulls it so a second cancel is skipped.
 */
package culture;

import app.data.AppDatabase;
import app.idioms.CategoryItem;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyTextView;

import java.util.ArrayList;

import utility.G;

@SuppressLint("Registered")
public class QuotesActivity extends SettingsActivity {

    /**
     * Null until the posted start runs and again after any cancel.
     */
    CountDownTimer waveTimer;

    private void startWaveAnimation() {
        // Ticks every 10 seconds over 100 seconds, about ten ticks; each plays a wave that waits 2
        // s, lasts 1.2 s and repeats twice in reverse.
        waveTimer = new CountDownTimer(100000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                YoYo.with(Techniques.Wave)
                        .delay(2000)
                        .duration(1200)
                        .repeatMode(ValueAnimator.REVERSE)
                        .repeat(2)
                        .playOn(findViewById(R.id.btn_channel));
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void openTelegram(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_channel"));
        startActivity(intent);
    }

    private void openInstagram(View v) {
        Uri uri = Uri.parse("https://www.instagram.com/example_account");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        // Pinning the package sends the link to the Instagram app; without it installed,
        // startActivity throws ActivityNotFoundException and the catch opens the same link
        // unpinned, in any app that handles it.
        instagramIntent.setPackage("com.instagram.android");

        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_account")));
        }
    }


    private void showChannelDialog(View v) {
        if (waveTimer != null) {
            // Stops the shaking once the user has opened the dialog.
            waveTimer.cancel();
            waveTimer = null;
        }
        Dialog dialog = showDialog(R.layout.dialog_channel, true, null);
        MyTextView content = dialog.findViewById(R.id.tv_content);
        setHtmlText(content, getString(R.string.channel_content));

        dialog.findViewById(R.id.btn_tel).setOnClickListener(this::openTelegram);
        dialog.findViewById(R.id.btn_insta).setOnClickListener(this::openInstagram);
    }

    private void goBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        findViewById(R.id.btn_back).setOnClickListener(this::goBack);

        // Started from a posted message rather than inline, so it runs after onCreate has
        // returned.
        new Handler().postDelayed(this::startWaveAnimation, 10);

        findViewById(R.id.btn_channel).setOnClickListener(this::showChannelDialog);
        ArrayList<CategoryItem> quotes = AppDatabase.getInstance(G.context).getQuotes();

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setAdapter(new QuoteListAdapter(quotes, this));
        recyclerView.setLayoutManager(new LinearLayoutManager(G.context));

    }
    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no later tick tries to animate the button of a
        // finished activity.
        if (waveTimer != null) {
            waveTimer.cancel();
            waveTimer = null;
        }
        super.onDestroy();
    }


}
