package app.quiz;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import adapter.QuestionPagerAdapter;
import app.data.AppDatabase;
import app.data.MatchDetail;
import atlas.english.learn.com.R;
import utility.G;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * LetterPuzzleFragment displays a letter puzzle quiz.
 */
public class LetterPuzzleFragment extends BaseQuizFragment {

    // The available choices
    private FlowLayout optionsLayout;
    // The label showing the answer
    private MyTextView answerView;

    // The soundName
    private int soundName;
    // The answer word
    private String answer;

    // The row of chosen letters
    private FlowLayout answerLayout;

    /**
     * Expected letters in order, one per character of the word.
     */
    private String[] answerLetters;
    /**
     * True while the answer row has been reported as ready, so each state change is reported once.
     */
    private boolean allDone;

    private int checkIndex;
    // Holds the delayed sound, which is dropped when the page is hidden
    private final Handler soundHandler = new Handler();
    private String[] alphabet = {"a", "b", "c", "d", "e",
            "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
            "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};

    /**
     * OnClick listener for sound button.
     *
     * @param view The source view.
     */
    private void playSound(View view) {
        activity.playFileSound(mediaPath + soundName + ".mp3");
    }

    /**
     * OnClick listener that removes a letter from the answer row and restores it in the options.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {

        // Runs after the fade so the view stays on screen during the animation.
        private void hideAndRemove(View v, Animator animator) {
            // remove the clicked Clickable out of answerLayout
            answerLayout.removeView(v);

            // once the answer row is empty, report it as not ready
            if (answerLayout.getChildCount() == 0) {
                feedbackListener.onAnswerChecked(false, checkIndex);
                allDone = false;
            }
        }

        @Override
        public void onClick(final View v) {

            if (!inputLocked) {

                YoYo.with(Techniques.FadeOut)
                        .duration(250)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                hideAndRemove(v, animator);
                            }
                        })
                        .playOn(v);

                // The tag holds the option's index in optionsLayout, letting the original letter
                // be restored.
                MyLinearLayout clickable = (MyLinearLayout) optionsLayout.getChildAt((int) v.getTag());
                MyTextView tv = (MyTextView) clickable.getChildAt(0);
                // set the reverse clickable enable
                clickable.setEnabled(true);
                tv.setVisibility(View.VISIBLE);

                // trigger fade in animation on reversed option
                YoYo.with(Techniques.FadeIn)
                        .duration(250)
                        .playOn(tv);
            }
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {

        private void hideAndReturn(MyTextView tv, Animator animator) {

            // hide the clicked Clickable inside optionsLayout
            tv.setVisibility(View.INVISIBLE);

            // report the answer row as ready once
            if (!allDone) {
                // Set before notifying so a second add does not report again.
                allDone = true;
                feedbackListener.onAnswerChecked(true, checkIndex);
            }
        }

        @Override
        public void onClick(View v) {
            if (!inputLocked) {
                MyLinearLayout parent = (MyLinearLayout) v;
                MyTextView tv = (MyTextView) parent.getChildAt(0);
                // Disabled at once so a double tap cannot copy the letter twice.
                v.setEnabled(false);
                // trigger fade out animation on selected option
                YoYo.with(Techniques.FadeOut)
                        .duration(250)
                        .onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                hideAndReturn(tv, animator);
                            }
                        })
                        .playOn(tv);

                // inflate optionsLayout element into answerLayout
                MyLinearLayout item = (MyLinearLayout) LayoutInflater.from(G.context).inflate(R.layout.btn_type_5, answerLayout,
                        false);
                MyTextView tv2 = item.findViewById(R.id.btn_type_5);
                // copy Clickable state to optionsLayout
                tv2.setText(tv.getText());
                // add "removeClickListener" OnClick listener for clickable onto answerLayout
                item.setTag(v.getTag());
                item.setOnClickListener(removeClickListener);
                answerLayout.addView(item);

                YoYo.with(Techniques.FadeIn)
                        .duration(250)
                        .playOn(item);
            }
        }
    };

    /**
     * Verifies the answer.
     */
    private void checkAnswer() {
        // Guard makes the check run at most once until input is unlocked again.
        if (!inputLocked) {
            inputLocked = true;

            optionsLayout.setVisibility(View.INVISIBLE);

            boolean allCorrect = true;

            for (int k = 0; k < answerLayout.getChildCount(); k++) {
                // compare the letter from clickable row against the answer
                MyLinearLayout clickable = (MyLinearLayout) answerLayout.getChildAt(k);
                clickable.setBackgroundResource(0);
                MyTextView tv = (MyTextView) clickable.getChildAt(0);

                // Bounds check covers rows longer than the answer; every extra letter is marked
                // wrong.
                if (k < answerLetters.length && tv.getText().equals(answerLetters[k])) {
                    setTextColorRes(tv, R.color.green);
                } else {
                    setTextColorRes(tv, R.color.red);
                    allCorrect = false;
                }
            }
            // A row shorter than the word fails even when every placed letter is correct.
            if (answerLayout.getChildCount() >= answerLetters.length && allCorrect) {
                completionListener.onResult(true);
            } else {
                completionListener.onResult(false);
            }
            answerView.setText(answer);
            revealView(answerView);
        }
    }

    private void playSoundDelayed() {
        activity.playFileSound(mediaPath + soundName + ".mp3");
    }

    /**
     * Creates and returns a new instance of the fragment.
     *
     * @return The new LetterPuzzleFragment.
     */
    public static LetterPuzzleFragment newInstance(int itemId) {
        Bundle args = new Bundle();

        args.putInt("wrekjdf", itemId);

        LetterPuzzleFragment fragment = new LetterPuzzleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible, input is unlocked and the sound plays after 500 ms.
        if (isVisibleToUser) {
            inputLocked = false;

            soundHandler.postDelayed(this::playSoundDelayed, 500);
        } else {
            soundHandler.removeCallbacksAndMessages(null);
            setMenuVisibility(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemId = getArguments().getInt("wrekjdf");

        unitNumber = QuestionPagerAdapter.currentUnit;
        mediaPath = buildMediaPath(unitNumber);
        // Called with false so the non-visible branch runs while the fragment is created.
        setUserVisibleHint(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputLocked = false;
        View rv = inflater.inflate(R.layout.type_7, container, false);

        MatchDetail detail =
                AppDatabase.getInstance(G.context)
                        .findMatchDetail(QuestionPagerAdapter.currentLevel, unitNumber, itemId);

        soundName = detail.getSoundName();
        answer = detail.getWord();

        ((SimpleDraweeView) rv.findViewById(R.id.img))
                .setImageURI(Uri.fromFile(new File(mediaPath + detail.getImageName() + ".jpg")));
        // sound button setup
        rv.findViewById(R.id.btn_sound)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(v);
                    }
                });

        // first row for the answer
        answerLayout = rv.findViewById(R.id.flow_layout_first);
        // second row for available options
        optionsLayout = rv.findViewById(R.id.flow_layout_second);
        // the answer text
        answerView = rv.findViewById(R.id.tv);

        // Split the answer into individual letters and store them in a list
        ArrayList<String> letters = new ArrayList<>();
        // Letters are single chars, so a word containing a surrogate pair would be split into
        // halves.
        answerLetters = new String[answer.length()];
        for (int i = 0; i < answer.length(); i++) {

            char c = answer.charAt(i);
            letters.add(String.valueOf(c));
            answerLetters[i] = letters.get(i);
        }

        // Add some random letters to the letters list
        for (int i = 0; i < 3; i++) {
            String alphaLetter;
            Boolean found = true;
            // Would loop forever if the word contained all 26 lowercase letters.
            do {
                int rnd = new Random().nextInt(alphabet.length);
                alphaLetter = alphabet[rnd];
                if (!answer.contains(alphaLetter)) {
                    found = false;
                }
            } while (found);
            letters.add(alphaLetter);
        }
        Collections.shuffle(letters);

        // fill layout by Clickables
        for (int k = 0; k < letters.size(); k++) {
            // inflate view element for optionsLayout from xml
            MyLinearLayout item = (MyLinearLayout) LayoutInflater.from(G.context).inflate(R.layout.btn_type_5, optionsLayout, false);
            MyTextView tv = item.findViewById(R.id.btn_type_5);

            // add "addClickListener" OnClickListener for each btn_type_5 in optionsLayout
            item.setOnClickListener(addClickListener);

            // setup each clickable
            tv.setText(letters.get(k));

            FlowLayout.LayoutParams param =
                    new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            param.rightMargin =
                    G.getDimensionPx(R.dimen.padding_8);
            item.setLayoutParams(param);

            // add TAG into each btn_type_5
            item.setTag(k);

            // copy item to optionsLayout
            optionsLayout.addView(item);
        }

        // register callback
        activity.addItem(() -> checkAnswer());
        checkIndex = activity.getItemCount();
        return rv;
    }
}
