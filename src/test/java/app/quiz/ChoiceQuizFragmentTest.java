/*
 * Robolectric test of a type-11 question page in QuizActivityB. It rewrites f_4 of every q_11 row
 * to a '#'-separated word list whose first word has one letter, then starts the quiz with intent
 * extras. It taps two words into the page's slots and checks the slot texts and the activity's
 * correctAnswers count.
 */
package app.quiz;

import static org.junit.Assert.assertEquals;
import static testing.QuizTests.idle;
import static testing.QuizTests.page;
import static testing.QuizTests.tap;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.data.AppDatabase;
import atlas.english.learn.com.R;
import peltevan.QuizActivityB;
import utility.G;

/** The two-slot question (type 11) as a lesson's pager shows it. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceQuizFragmentTest {

    @Test
    public void aOneLetterWordKeepsItsSlot() {
        // Every media source reports 1000 ms with no preparation delay, so the quiz's players can
        // prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AppDatabase.getInstance(G.context).getWritableDatabase()
                .execSQL("update q_11 set f_4 = ?", new Object[]{"a#egg#book#pen"});
        Intent intent = new Intent(G.context, QuizActivityB.class)
                .putExtra("WEWEIIRDIIE", 1).putExtra("KJKDALSKD", 1).putExtra("WUIQEWEUIQ", 1)
                .putExtra("LLSDFEIFPA", 3).putExtra("ZXLOPDKWMNBN", 6).putExtra("wewexzppoppp", 7)
                .putExtra("zxcdsdsdsd", "11-1");
        QuizActivityB quiz = Robolectric.buildActivity(QuizActivityB.class, intent).setup().get();
        idle();
        View page = page(quiz, 0);
        // The one-letter word must fill tv_1 just as the longer word fills tv_2.
        tap(page, "a");
        tap(page, "egg");
        assertEquals("a", ((TextView) page.findViewById(R.id.tv_1)).getText().toString());
        assertEquals("egg", ((TextView) page.findViewById(R.id.tv_2)).getText().toString());
        quiz.findViewById(R.id.btn_check).performClick();
        idle();
        // A correctAnswers value of 1 after the check shows that the two filled slots were judged
        // right.
        assertEquals(1, quiz.correctAnswers);
    }
}
