/*
 * Waits for ExamActivity to call back with the result, then shows a star, a pass or fail title and
 * hint, the total question count, and a count-up of the correct answers. A pass also starts star
 * particles and plays the win sound. The listener lambda captures the inflated view, so the result
 * can only fill a view that onCreateView has already made.
 */
package exam;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import atlas.english.learn.com.R;

import custom_clsses.MyTextView;

import particles.ParticleAnimator;

import utility.G;

/**
 * The exam's result page, the last page of ExamActivity's pager. ExamActivity sends
 * {correct, wrong, examMode} through the callback registered here.
 */
public class ExamFinishFragment extends Fragment {
    /**
     * The counter is a field so the anonymous timer can change it. It is reset to 0 before each
     * count-up.
     */
    private int tick;

    private void showResult(View view, Object[] result) {
        int correctCount = (int) result[0];
        int wrongCount = (int) result[1];
        // examMode only decides the star: mode 1 shows the yellow star even on a fail. With 10
        // questions, 8 correct passes (8 ≥ 8.0) and 7 fails.
        int examMode = (int) result[2];
        // The same pass rule as ExamActivity: at least 80% correct
        boolean passed = correctCount >= (correctCount + wrongCount) * 0.8f;
        ((AppCompatImageView) view.findViewById(R.id.img)).setImageResource(passed || examMode == 1 ? R.drawable.star_yellow : R.drawable.star_gray);
        ((MyTextView) view.findViewById(R.id.tv_title)).setText(passed ? "تبریک! در آزمون قبول شدید." : "در آزمون قبول نشدید.");
        ((MyTextView) view.findViewById(R.id.tv_desc)).setText(passed ? "" : "برای قبولی باید دست کم ۸۰ درصد پاسخ ها درست باشد.");
        ((MyTextView) view.findViewById(R.id.tv_total_count)).setText(" / " + (correctCount + wrongCount));
        MyTextView tvCount = view.findViewById(R.id.tv_count_correct);
        if (passed) {
            new ParticleAnimator(getActivity(), 80, R.drawable.star_yellow, 1500L)
                    .setSpeedRange(0, 0.3f, 0, 180)
                    .setRotationSpeed(144)
                    .setFadeOut(300)
                    .setAcceleration(0.0001f, 90)
                    .emit(view.findViewById(R.id.cc), 0, 50, 2000);
            G.playResource(R.raw.win_3);
        }
        tick = 0;
        // The count-up adds one per 50 ms tick, so 12 correct answers take about 600 ms. Ticks can
        // be skipped or end early, so onFinish writes the exact count. With 0 correct the timer
        // just shows 0.
        new CountDownTimer(correctCount * 50L, 50) {
            @Override
            public void onTick(long l) {
                tick++;
                tvCount.setText(tick + "");
            }

            @Override
            public void onFinish() {
                tvCount.setText(correctCount + "");
            }
        }.start();
    }

    public static ExamFinishFragment newInstance() {
        return new ExamFinishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The answer listener registered after this captures this view, so ExamActivity has to
        // send the result after onCreateView.
        View view = inflater.inflate(R.layout.fragment_finish_test_level, container, false);
        ((ExamActivity) getActivity()).setAnswerListener(params -> showResult(view, params));
        return view;
    }
}
