/*
 * Runs QuizActivityB once for each question type from 1 to 12, each time with the single question
 * "type-1", through the shared run method. Each test passes an Answer that responds to a page
 * either wrongly or rightly. run answers page 0 wrongly and checks the wrong counter, the label,
 * and that the t_3 flag is still 0. It then moves to page 1, where the same question comes back,
 * answers it rightly, and checks the counters, both stored flags, RESULT_OK and the cup. Question
 * types differ only in how they are answered: tapping text, clicking a tagged picture, tapping
 * chips then pressing check, or simulated drag and drop.
 */
package peltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.QuizTests.flag;
import static testing.QuizTests.idle;
import static testing.QuizTests.page;
import static testing.QuizTests.tap;

import android.app.Activity;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;

import atlas.english.learn.com.R;
import utility.G;

/**
 * A lesson's exercises: each question type as QuizActivityB's pager creates it, answered wrongly
 * (the question is asked again at the end), then rightly, which ends the run and marks the item
 * and, with the lesson's last item, the lesson done.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityBTest {

    /**
     * page is the question page to answer; right selects the right or the wrong response. The
     * answer must leave the quiz ready for run's assertions.
     */
    private interface Answer {
        void give(View page, boolean right);
    }

    /**
     * Set by run before any Answer runs; chips reaches the check button through it.
     */
    private QuizActivityB quiz;

    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * A container of 0 means the chips are tapped on the page itself, as type 11 does. Strings are
     * tapped in order, so order decides the result: for type 6, "p" then "l" is right and "l" then
     * "p" is wrong.
     */
    private Answer chips(int container, String[] right, String[] wrong) {
        return (page, ok) -> {
            for (String s : ok ? right : wrong) {
                tap(container == 0 ? page : page.findViewById(container), s);
                idle();
            }
            quiz.findViewById(R.id.btn_check).performClick();
            idle();
        };
    }

    /** Drops a top word on a bottom target as the drag and drop framework delivers it. */
    static void drop(View top, View bottom) throws Exception {
        // Looks for a static obtain overload on DragEvent with at least six parameters, uses the
        // first one found, and returns after a single dispatch.
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            if (!m.getName().equals("obtain") || m.getParameterCount() < 6) continue;
            Object[] args = new Object[m.getParameterCount()];
            boolean action = false;
            for (int i = 0; i < args.length; i++) {
                Class<?> t = m.getParameterTypes()[i];
                // The first int parameter gets ACTION_DROP and any later ints get 0. Floats get 0
                // and booleans false, the Object parameter carries the dragged top view, and other
                // types stay null.
                if (t == int.class) { args[i] = action ? 0 : DragEvent.ACTION_DROP; action = true; }
                else if (t == float.class) args[i] = 0f;
                else if (t == boolean.class) args[i] = false;
                else if (t == Object.class) args[i] = top;
            }
            // setAccessible lets the reflective call go through whatever the method's access
            // modifier is.
            m.setAccessible(true);
            bottom.dispatchDragEvent((DragEvent) m.invoke(null, args));
            return;
        }
    }

    private void run(int type, Answer answer) {
        // The question list extra is type + "-1", for example "7-1" for the letter puzzle; the
        // other extras stay the same for every type.
        Intent intent = new Intent(G.context, QuizActivityB.class)
                .putExtra("WEWEIIRDIIE", 1).putExtra("KJKDALSKD", 1).putExtra("WUIQEWEUIQ", 1)
                .putExtra("LLSDFEIFPA", 3).putExtra("ZXLOPDKWMNBN", 6).putExtra("wewexzppoppp", 7)
                .putExtra("zxcdsdsdsd", type + "-1");
        quiz = Robolectric.buildActivity(QuizActivityB.class, intent).setup().get();
        idle();
        answer.give(page(quiz, 0), false);
        idle();
        // After the wrong answer, exactly one wrong answer is counted and the label reads
        // "wrong!".
        assertEquals(1, quiz.wrongAnswers);
        assertEquals("wrong!", ((TextView) quiz.findViewById(R.id.tv_wrong_correct)).getText().toString());
        assertEquals("nothing is written before the run ends", 0, flag("t_3", 3));
        // Next moves to page 1, where the question that was answered wrongly is asked again.
        quiz.findViewById(R.id.btn_next).performClick();
        idle();
        answer.give(page(quiz, 1), true);
        idle();
        assertEquals(1, quiz.correctAnswers);
        // Only after the right answer are row 3 of t_3 and row 1 of t_2 set to 1.
        assertEquals(1, flag("t_3", 3));
        assertEquals("the lesson's last item marks the lesson", 1, flag("t_2", 1));
        assertEquals(Activity.RESULT_OK, shadowOf(quiz).getResultCode());
        // Four idles let the star animation finish and the cup appear before its visibility is
        // checked.
        for (int i = 0; i < 4; i++) idle(); // the star flies, then the cup comes up
        assertTrue(quiz.findViewById(R.id.parent_cup).isShown());
    }

    @Test
    public void type1PictureChoice() {
        run(1, (page, ok) -> {
            for (int id : new int[]{R.id.parent_1, R.id.parent_2, R.id.parent_3, R.id.parent_4}) {
                View choice = page.findViewById(id);
                // Tag 11 marks the right picture; the first choice whose tag matches the wanted
                // outcome is clicked, so a wrong answer picks the first untagged one.
                if (((int) choice.getTag() == 11) == ok) {
                    choice.performClick();
                    return;
                }
            }
        });
    }

    @Test
    public void type2TextChoice() {
        run(2, (page, ok) -> tap(page, ok ? "am" : "is"));
    }

    @Test
    public void type3PictureAndWords() {
        run(3, (page, ok) -> tap(page, ok ? "cat" : "dog"));
    }

    @Test
    public void type4ListenAndChoose() {
        run(4, (page, ok) -> tap(page, ok ? "book" : "took"));
    }

    @Test
    public void type5HeardSentence() {
        run(5, chips(R.id.flow_layout_second, new String[]{"I", "have", "an", "apple"}, new String[]{"I", "has"}));
    }

    @Test
    public void type6Spelling() {
        run(6, chips(R.id.flow_layout_second, new String[]{"p", "l"}, new String[]{"l", "p"}));
    }

    @Test
    public void type7LetterPuzzle() {
        run(7, chips(R.id.flow_layout_second, new String[]{"c", "a", "t"}, new String[]{"a", "c", "t"}));
    }

    @Test
    public void type8TrueFalse() {
        run(8, (page, ok) -> page.findViewById(ok ? R.id.btn_true : R.id.btn_false).performClick());
    }

    @Test
    public void type9TwoPictures() {
        run(9, chips(R.id.flow_layout, new String[]{"cat", "dog"}, new String[]{"dog", "cat"}));
    }

    @Test
    public void type10DragMatch() {
        run(10, (page, ok) -> {
            // Pairs are matched by index. The right pairs are big-large, hot-warm and happy-glad,
            // and the wrong pairs are big-warm, hot-glad and happy-large.
            String[] top = {"big", "hot", "happy"}, bottom = ok ? new String[]{"large", "warm", "glad"}
                    : new String[]{"warm", "glad", "large"};
            int[] tops = {R.id.txt_top1, R.id.txt_top2, R.id.txt_top3};
            int[] bottoms = {R.id.txt_bottom1, R.id.txt_bottom2, R.id.txt_bottom3};
            // Views are found by their text rather than their position, so word placement on the
            // page does not matter.
            for (int i = 0; i < 3; i++)
                for (int t : tops)
                    if (((TextView) page.findViewById(t)).getText().toString().equals(top[i]))
                        for (int b : bottoms)
                            if (((TextView) page.findViewById(b)).getText().toString().equals(bottom[i]))
                                try {
                                    drop(page.findViewById(t), page.findViewById(b));
                                } catch (Exception e) {
                                    // Answer.give declares no checked exceptions, so reflection
                                    // failures are rethrown as AssertionError and fail the test.
                                    throw new AssertionError(e);
                                }
        });
    }

    @Test
    public void type11TwoSlots() {
        run(11, chips(0, new String[]{"apple", "egg"}, new String[]{"egg", "apple"}));
    }

    @Test
    public void type12FillTheBlanks() {
        // Type 12 needs "an" in both blanks; "a" and then "the" is the wrong answer.
        run(12, chips(R.id.flow_layout_bottom, new String[]{"an", "an"}, new String[]{"a", "the"}));
    }
}
