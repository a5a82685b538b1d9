/*
 * Shows the result screen of the level test. onCreateView gives LevelTestActivity a callback that
 * receives the results array. The callback turns the correct-answer count into one of five level
 * titles and fills the title and description. It then plays a win sound, starts a star particle
 * burst and counts the score up on screen. The fragment works only inside a LevelTestActivity,
 * since it casts its host to that type.
 */
package finishtest;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import custom_clsses.MyTextView;

import level_test.LevelTestActivity;

import utility.G;

import particles.ParticleAnimator;

public class FinishTestFragment extends Fragment {
    private int tick;

    private void animateStars(View view) {
        ParticleAnimator particleAnimator = new ParticleAnimator(getActivity(), 80, atlas.english.learn.com.R.drawable.star_yellow, 1500L);
        particleAnimator.setSpeedRange(0, 0.3f, 0, 180).setRotationSpeed(144).setFadeOut(300).setAcceleration(0.0001f, 90).emit(view.findViewById(atlas.english.learn.com.R.id.cc), 0, 50, 2000);
    }

    /**
     * results must hold boxed Integers at indices 0 to 2 (correct, wrong, exam mode). Any other
     * type fails the int casts with ClassCastException.
     */
    private void showResult(View view, Object[] results) {
        int correctCount = (int) results[0];
        int wrongCount = (int) results[1];
        int examMode = (int) results[2];
        MyTextView tvTitle = view.findViewById(atlas.english.learn.com.R.id.tv_title);
        MyTextView tvDesc = view.findViewById(atlas.english.learn.com.R.id.tv_desc);
        AppCompatImageView imageView = view.findViewById(atlas.english.learn.com.R.id.img);
        imageView.setImageResource(atlas.english.learn.com.R.drawable.placement_256);

        String title = "";
        // Bands by correct answers are 23 and up, 20 to 22, 15 to 19, 11 to 14, and below 11. For
        // example, 21 fails the first test and takes the second title.
        if (correctCount >= 23) title = "پیشرفته";
        else if (correctCount >= 20) title = "متوسط دو";
        else if (correctCount >= 15) title = "متوسط یک";
        else if (correctCount >= 11) title = "مقدماتی دو";
        else title = "مقدماتی یک";
        tvTitle.setText(title);
        // The @ placeholder in the description string is replaced with the chosen title.
        String desc = getString(atlas.english.learn.com.R.string.placement_test_desc).replace("@", title);
        ((LevelTestActivity)getActivity()).setHtmlText(tvDesc, desc);

        // Handler() binds to the calling thread's looper, so the burst runs in a later message on
        // that thread.
        new Handler().postDelayed(() -> animateStars(view), 10);
        G.playResource(atlas.english.learn.com.R.raw.win_3);
        MyTextView tvCount = view.findViewById(atlas.english.learn.com.R.id.tv_count_correct);
        MyTextView tvTotal = view.findViewById(atlas.english.learn.com.R.id.tv_total_count);
        // Reset so that a second result call counts up from zero again.
        tick = 0;

        // Counts up once per 50 ms for correctCount ticks, e.g. 20 gives a 1000 ms timer; onFinish
        // writes the exact final value, since the tick count may fall short.
        new CountDownTimer(correctCount * 50, 50) {
            @Override
            public void onTick(long l) {
                tick++;
                tvCount.setText(tick+"");
            }
            @Override
            public void onFinish() {
                tvCount.setText(correctCount+"");
            }
        }.start();
    }

    public static FinishTestFragment newInstance() {
        Bundle args = new Bundle();
        FinishTestFragment fragment = new FinishTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(atlas.english.learn.com.R.layout.fragment_finish_test_level, container, false);
        ((LevelTestActivity)getActivity()).setResultCallback((params) -> {
            showResult(view, params);
        });
        return view;
    }

}
