package app.quiz;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.AutofitTextView;
import custom_clsses.MyTextViewClickable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.QuestionPagerAdapter;
import app.data.AppDatabase;
import app.data.ImageDetail;
import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;
import utility.G;

/**
 * ChoiceQuizFragment displays a quiz that fills two answer slots from four choices.
 */
public class ChoiceQuizFragment extends BaseQuizFragment {
    /**
     * Quiz with two answer slots and four choices; two choices answer the slots and two are
     * distractors.
     */
    private String imagePath;
    private SettingsActivity activity2;
    private AutofitTextView[] answerViews;
    private List<AutofitTextView> choiceButtons = new ArrayList();

    private String[] answers;
    /**
     * filledCount counts occupied slots, 0 to 2; checkIndex is the index of this page's check in the
     * activity, taken at creation.
     */
    private int checkIndex, filledCount;
    private boolean completed;

    /**
     * An OnClick listener that returns a filled answer to its choice button.
     */
    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!inputLocked) {
                // Decremented before anything else; the slot's tag holds the index of the choice
                // it came from.
                filledCount--;

                MyTextViewClickable clickable = (MyTextViewClickable) view;
                // to avoid duplicate click
                clickable.setEnabled(false);
                int index = (int) clickable.getTag();

                // put clickable back to the view pool
                choiceButtons.get(index).setAlpha(1);
                choiceButtons.get(index).setText(clickable.getText());
                choiceButtons.get(index).setEnabled(true);

                // reset the placeholder
                clickable.setTextColor(getResources().getColor(R.color.gray));
                // The slot stays disabled while it shows its placeholder letter; the choice
                // listener treats a disabled slot as empty.
                clickable.setText(clickable == answerViews[0] ? "A" : "B");

                updateCompletion();
            }
        }
    };

    /**
     * An OnClick listener that moves a choice into the first empty answer slot.
     */
    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!inputLocked) {
                // Ignores taps while both slots are full.
                if (filledCount < 2) {
                    // to avoid duplicate click
                    view.setEnabled(false);

                    // fill answerViews
                    for (AutofitTextView t : answerViews) {
                        // A filled slot is enabled and has the listener that gives its word back,
                        // so single-letter answers are not taken for placeholders.
                        if (t.isEnabled() && t.hasOnClickListeners()) continue; //skip filled placeholder

                        MyTextViewClickable clickable = (MyTextViewClickable) view;
                        clickable.setAlpha(0.5f);
                        t.setText(clickable.getText());

                        // hide clicked button
                        clickable.setText("");

                        // cache the tag
                        t.setTag(clickable.getTag());
                        // attach onclick listener to recall this clickable back
                        t.setOnClickListener(answerClickListener);
                        t.setEnabled(true);
                        t.setTextColor(getResources().getColor(R.color.black));

                        filledCount++;
                        // Only the first empty slot is filled per tap.
                        break;
                    }
                    updateCompletion();
                }
            }
        }
    };

    /**
     * Notifies the listener only on a change between complete and incomplete, not on every tap.
     */
    private void updateCompletion() {
        if (filledCount == answerViews.length) {
            if (completed) return;
            completed = true;
        } else {
            if (!completed) return;
            completed = false;
        }
        feedbackListener.onAnswerChecked(
                completed,
                checkIndex
        );
    }

    /**
     * Marks each answer slot as right or wrong, shows the correct choices
     * and reports whether all slots are correct.
     */
    private void checkAnswers() {
        // Locks input first so slots and choices cannot change while the result is shown.
        inputLocked = true;
        int correctAnswers = 0;
        for (int i = 0; i < answerViews.length; i++) {
            // Comparison is by text and in order, so swapped correct answers count as wrong.
            if (answerViews[i].getText().toString().equals(answers[i])) {
                answerViews[i].setTextColor(getResources().getColor(R.color.green));

                correctAnswers++;
            } else {
                answerViews[i].setTextColor(getResources().getColor(R.color.red));

                int choiceIdx = (int) answerViews[i].getTag();
                // show correct button
                for (MyTextViewClickable choice : choiceButtons) {
                    // Finds the button still showing the correct word; a button emptied by being
                    // picked will not match.
                    if (choice.getText().toString().equals(answers[i])) {
                        // show correct answer
                        choice.setText(i == 0 ? "A: " + answers[i] : "B: " + answers[i]);
                        choice.setTextColor(getResources().getColor(R.color.green));
                        choice.setAlpha(1f);
                        break;
                    }
                }
            }
        }
        // Two slots exist, so this is true only when both are correct.
        if (correctAnswers >= 2) {
            completionListener.onResult(true);
        } else {
            completionListener.onResult(false);
        }
    }

    /**
     * Creates and returns a new instance of the fragment.
     *
     * @return The new ChoiceQuizFragment.
     */
    public static ChoiceQuizFragment newInstance(int itemId) {
        Bundle args = new Bundle();

        // The argument key must match the key read in onCreate.
        args.putInt("wrekjdf", itemId);

        ChoiceQuizFragment fragment = new ChoiceQuizFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemId = getArguments().getInt("wrekjdf");

        // Unit comes from shared pager state at creation, not from the arguments.
        unitNumber = QuestionPagerAdapter.currentUnit;

        imagePath = buildMediaPath(unitNumber);

        activity2 = (SettingsActivity) getActivity();
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputLocked = false;
        View rv = inflater.inflate(R.layout.type_11, container, false);

        ImageDetail detail =
                AppDatabase.getInstance(G.context)
                        .findQ11Entry(QuestionPagerAdapter.currentLevel, unitNumber, itemId);

        // split answers
        String[] answer = detail.getAnswers().split("#");
        String[] imageNames = detail.getImageNames().split("#");

        ((SimpleDraweeView) rv.findViewById(R.id.img_1))
                .setImageURI(Uri.fromFile(new File(imagePath + Integer.parseInt(imageNames[0]) + ".jpg")));
        ((SimpleDraweeView) rv.findViewById(R.id.img_2))
                .setImageURI(Uri.fromFile(new File(imagePath + Integer.parseInt(imageNames[1]) + ".jpg")));

        // first, set up available choices
        choiceButtons = new ArrayList<>();
        // set up the four choice buttons
        choiceButtons.add(rv.findViewById(R.id.btn_1));
        choiceButtons.add(rv.findViewById(R.id.btn_2));
        choiceButtons.add(rv.findViewById(R.id.btn_3));
        choiceButtons.add(rv.findViewById(R.id.btn_4));

        // set up two placeholders for the answers
        answerViews = new AutofitTextView[2];
        answerViews[0] = rv.findViewById(R.id.tv_1);
        answerViews[1] = rv.findViewById(R.id.tv_2);
        answers = new String[2];

        // keep the correct answers
        answers[0] = answer[0];
        answers[1] = answer[1];

        Log.i("eeee", answers[0]);
        Log.i("eeee",  answers[1]);

        // randomize the words
        List<String> words = Arrays.asList(answer);
        Collections.shuffle(words);

        for (int i = 0; i < choiceButtons.size(); i++) {
            // fill text and tag for each choice button
            choiceButtons.get(i).setText(words.get(i));
            // The tag is the button's position in choiceButtons, used to return a slot's word.
            choiceButtons.get(i).setTag(i);
            // register click listener
            choiceButtons.get(i).setOnClickListener(choiceClickListener);
        }

        // register callback
        activity2.addItem(() -> checkAnswers());
        checkIndex = activity2.getItemCount();
        return rv;
    }

}
