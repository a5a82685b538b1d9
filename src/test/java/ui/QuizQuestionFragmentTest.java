package ui;

import static org.junit.Assert.assertEquals;
import static testing.QuizTests.idle;
import static testing.QuizTests.page;
import static testing.QuizTests.tap;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import analyze.ActivityWordsPassedExam;
import app.data.AppDatabase;
import atlas.english.learn.com.R;
import utility.G;

/** The studied-words exam: each page grades the picked meaning and tells its host. */
@RunWith(RobolectricTestRunner.class)
public class QuizQuestionFragmentTest {

    @Test
    public void eachAnswerIsGradedAndReported() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // apple and book studied, as the word pages grade them
        AppDatabase.getInstance(G.context).updateWordField("f_10", "", 0, 1);
        AppDatabase.getInstance(G.context).updateWordField("f_10", "", 0, 2);
        ActivityWordsPassedExam exam = Robolectric.buildActivity(ActivityWordsPassedExam.class,
                new Intent().putExtra("QUESTION_COUNT_KEY", 2)).setup().get();
        idle();
        for (int i = 0; i < 2; i++) {
            View page = page(exam, i);
            String meaning = ((TextView) page.findViewById(R.id.tv_question)).getText().toString()
                    .endsWith("apple") ? "سیب" : "کتاب";
            if (i == 0) {
                tap(page, meaning);
            } else {
                for (int b : new int[]{R.id.btn_1, R.id.btn_2}) // one of the first two is not the meaning
                    if (!((TextView) page.findViewById(b)).getText().toString().equals(meaning)) {
                        page.findViewById(b).performClick();
                        break;
                    }
            }
            idle();
        }
        ViewGroup squares = exam.findViewById(R.id.square_parent);
        assertEquals(exam.getResources().getColor(R.color.green), ((ColorDrawable) squares.getChildAt(0).getBackground()).getColor());
        assertEquals(exam.getResources().getColor(R.color.red), ((ColorDrawable) squares.getChildAt(1).getBackground()).getColor());
        assertEquals("پاسخ های شما!", ((TextView) exam.findViewById(R.id.tv)).getText().toString());
    }
}
