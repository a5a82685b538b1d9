/*
 * Builds a spelling question. The answer word is laid out one letter per view, with the letters at
 * the answer positions shown as '-' blanks, and a shuffled row of letter buttons holds the missing
 * letters plus extra wrong ones. Tapping a button fills the first blank, and tapping a filled
 * blank sends its letter back. updateCompletion tells feedbackListener whenever the blanks switch
 * between all filled and not. checkAnswers, which colours the blanks, reports through
 * completionListener and reveals the word, is handed to the activity through addItem.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;
import app.data.ChoiceDetail;

import adapter.QuestionPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import utility.G;

public class SpellingQuizFragment extends BaseQuizFragment {

    private FlowLayout letterFlow;
    /**
     * Blanks currently holding a letter, from 0 to answerPositions.length.
     */
    private int filledCount;
    private String answerWord;
    /**
     * Indices into answerWord of the blanked letters; they are also child indices in letterFlow,
     * which gets one view per letter in order.
     */
    private int[] answerPositions;
    /**
     * Blank views in word order; a pick always fills the first one still showing '-'.
     */
    private ArrayList<MyTextViewClickable> blankSlots;
    private int soundIndex;
    private String audioDir;
    /**
     * Each button's Integer tag is its index in this list; a filled blank copies that tag so
     * removal can re-enable the right button.
     */
    private ArrayList<MyLinearLayout> choiceViews;

    private View.OnClickListener removeChoiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!inputLocked) {
                // The slot is disabled at once so it cannot be tapped twice, but its reset to '-'
                // and the completion update wait for the 250 ms fade-out to end; until then it
                // still shows its letter, so picks in that window skip it.
                MyTextViewClickable slot = (MyTextViewClickable) v;
                slot.setEnabled(false);

                YoYo.with(Techniques.FadeOut)
                        .duration(250)
                        .onEnd(animator -> {
                            slot.setBackgroundResource(R.drawable.bg_gray_char);
                            slot.setTextColor(getResources().getColor(R.color.black));
                            slot.setText("-");
                            YoYo.with(Techniques.FadeIn).duration(250).playOn(slot);
                            updateCompletion();
                        })
                        .playOn(v);

                int choiceIndex = (int) slot.getTag();
                // The button is re-enabled and the count lowered right away, before the slot
                // visibly empties.
                choiceViews.get(choiceIndex).setEnabled(true);
                MyTextView choiceTextView = (MyTextView) choiceViews.get(choiceIndex).getChildAt(0);

                filledCount--;
                YoYo.with(Techniques.FadeIn).duration(250).playOn(choiceTextView);
            }
        }
    };

    private View.OnClickListener pickChoiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("asdd", inputLocked + "");
            // Ignored while input is locked or once every blank is filled.
            if (!inputLocked && filledCount < answerPositions.length) {
                for (MyTextViewClickable slot : blankSlots) {
                    if (slot.getText().equals("-")) {
                        MyLinearLayout choiceLayout = (MyLinearLayout) v;
                        MyTextView choiceTextView = (MyTextView) choiceLayout.getChildAt(0);
                        choiceLayout.setEnabled(false);
                        YoYo.with(Techniques.FadeIn)
                                .duration(250)
                                .playOn(slot);

                        slot.setBackgroundResource(R.drawable.btn_lesson);
                        slot.setTextColor(getResources().getColor(R.color.black));

                        int padding = G.getDimensionPx(R.dimen.padding_5);
                        int paddingX = G.getDimensionPx(R.dimen.padding_10);
                        slot.setPadding(paddingX, padding, paddingX, padding);
                        slot.setText(choiceTextView.getText());
                        slot.setEnabled(true);
                        // Copying the button's index into the slot links the two for
                        // removeChoiceListener.
                        slot.setTag(choiceLayout.getTag());
                        slot.setOnClickListener(removeChoiceListener);

                        YoYo.with(Techniques.FadeOut)
                                .duration(250)
                                .playOn(choiceTextView);

                        filledCount++;
                        break;
                    }
                }
                updateCompletion();
            }
        }
    };

    /**
     * Item count read from the activity right after this fragment's check is added, and passed
     * back with every completion change.
     */
    private int resultCode;
    private boolean completed;

    /**
     * Reports only transitions, because completed remembers the last state sent. With two blanks,
     * filling the second sends true, emptying one afterwards sends false, and repeated calls at
     * the same fill level send nothing.
     */
    private void updateCompletion() {
        boolean shouldComplete = filledCount == answerPositions.length;
        if (shouldComplete && !completed) {
            completed = true;
            feedbackListener.onAnswerChecked(true, resultCode);
        } else if (!shouldComplete && completed) {
            completed = false;
            feedbackListener.onAnswerChecked(false, resultCode);
        }
    }

    private void onSoundClick(View view) {
        // Plays audioDir followed by the sound id and .mp3, so id 14 gives 14.mp3; playPrompt
        // builds the same path.
        activity.playFileSound(audioDir + soundIndex + ".mp3");
    }

    private void showHint(MyTextView hintTextView, String hintText, View clickedView) {
        hintTextView.setText(hintText);
        swapViews(clickedView, hintTextView);
    }

    private void checkAnswers(MyTextView answerTextView) {
        // Input is locked before judging, so no letter can move after the check.
        inputLocked = true;
        int correctCount = 0;

        for (int position : answerPositions) {
            // For the word apple with blanks at 1 and 3, placing l at 1 and p at 3 compares l with
            // p and p with l, colours both red and reports false.
            MyTextView letterTextView = (MyTextView) letterFlow.getChildAt(position);
            String expectedChar = String.valueOf(answerWord.charAt(position));
            if (letterTextView.getText().equals(expectedChar)) {
                setTextColorRes(letterTextView, R.color.green);
                correctCount++;
            } else {
                setTextColorRes(letterTextView, R.color.red);
            }
        }

        if (correctCount == answerPositions.length) {
            completionListener.onResult(true);
        } else {
            completionListener.onResult(false);
        }

        // The full word is shown and revealed whatever the outcome.
        answerTextView.setText(answerWord);
        revealView(answerTextView);
    }

    private void playPrompt() {
        activity.playFileSound(audioDir + soundIndex + ".mp3");
    }

    /**
     * The item id travels in the arguments bundle under this key, and onCreate reads it back with the
     * same key.
     */
    public static SpellingQuizFragment newInstance(int itemId) {
        Bundle args = new Bundle();
        args.putInt("wrekjdf", itemId);
        SpellingQuizFragment fragment = new SpellingQuizFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, input is unlocked and the prompt sound plays after
        // 500 ms.
        if (isVisibleToUser) {
            inputLocked=false;
            Log.i("asdd", inputLocked + " v");
            new Handler().postDelayed(() -> playPrompt(), 500);
        } else {
            setMenuVisibility(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemId = getArguments().getInt("wrekjdf");
        unitNumber = QuestionPagerAdapter.currentUnit;
        audioDir = buildMediaPath(unitNumber);
        // Passing false sends the initial call through the hidden branch, so no sound is scheduled
        // at creation.
        setUserVisibleHint(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputLocked = false;
        filledCount = 0;
        View view = inflater.inflate(R.layout.type_6, container, false);

        letterFlow = view.findViewById(R.id.flow_layout_first);
        FlowLayout choiceFlow = view.findViewById(R.id.flow_layout_second);
        MyImageViewClickable soundButton = view.findViewById(R.id.btn_sound);

        ChoiceDetail choiceDetail = AppDatabase.getInstance(G.context)
                .findChoiceDetail(QuestionPagerAdapter.currentLevel, unitNumber, itemId);

        answerWord = choiceDetail.getWord();
        // "positions@extraLetters", each part joined with "#"
        String[] content = choiceDetail.getLetterData().split("@");
        ArrayList<String> choiceLetters = new ArrayList<>();

        // For apple with data '1#3@x#z', the positions are [1,3] and the letters are p, l, x, z
        // before shuffling; every position must lie inside the word.
        String[] correctPositions = content[0].split("#");
        answerPositions = new int[correctPositions.length];
        for (int i = 0; i < correctPositions.length; i++) {
            int pos = Integer.parseInt(correctPositions[i]);
            answerPositions[i] = pos;
            choiceLetters.add(String.valueOf(answerWord.charAt(pos)));
        }

        // The part after '@' is optional; without it, only the correct letters are offered.
        if (content.length > 1) {
            String[] incorrectLetters = content[1].split("#");
            choiceLetters.addAll(Arrays.asList(incorrectLetters));
        }
        Collections.shuffle(choiceLetters);

        soundIndex = choiceDetail.getSoundId();
        soundButton.setOnClickListener(this::onSoundClick);

        String meaning = choiceDetail.getMeaning();
        MyTextView hintTextView = view.findViewById(R.id.tv_mean);
        View helpButton = view.findViewById(R.id.btn_help);

        // The help button is hidden when there is no meaning to show.
        if (meaning != null) {
            helpButton.setVisibility(View.VISIBLE);
        } else {
            helpButton.setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_help).setOnClickListener(v -> showHint(hintTextView, meaning, v));

        blankSlots = new ArrayList<>();
        int slotIndex = 0;

        for (int i = 0; i < answerWord.length(); i++) {
            MyTextViewClickable letterTextView = (MyTextViewClickable) LayoutInflater.from(G.context)
                    .inflate(R.layout.textview_type_6, letterFlow, false);

            // slotIndex only moves forward and stops at the last position, so positions must be
            // ascending. For [1,3] on apple: at i=1 slotIndex becomes 1, at i=3 it stays 1, and
            // i=0, 2 and 4 show their letters.
            if (i == answerPositions[slotIndex]) {
                if (slotIndex < correctPositions.length - 1) slotIndex++;
                letterTextView.setBackgroundResource(R.drawable.bg_gray_char);
                letterTextView.setText("-");
                letterTextView.setEnabled(false);
                blankSlots.add(letterTextView);
            } else {
                letterTextView.setText(String.valueOf(answerWord.charAt(i)));
            }

            letterFlow.addView(letterTextView);
        }

        choiceViews = new ArrayList<>();
        for (int i = 0; i < choiceLetters.size(); i++) {
            MyLinearLayout choiceLayout = (MyLinearLayout) LayoutInflater.from(G.context)
                    .inflate(R.layout.btn_type_5, choiceFlow, false);

            MyTextView choiceTextView = choiceLayout.findViewById(R.id.btn_type_5);
            choiceLayout.setOnClickListener(pickChoiceListener);
            choiceTextView.setText(choiceLetters.get(i));

            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = G.getDimensionPx(R.dimen.padding_8);
            choiceLayout.setLayoutParams(layoutParams);

            // Tag i equals this button's index in choiceViews.
            choiceLayout.setTag(i);
            choiceViews.add(choiceLayout);
            choiceFlow.addView(choiceLayout);
        }

        MyTextView answerTextView = view.findViewById(R.id.tv_correct);
        // The check goes to the activity, and resultCode records the item count just after it is
        // added.
        activity.addItem(() -> this.checkAnswers(answerTextView));
        resultCode = activity.getItemCount();

        Log.i("asdd", inputLocked+" end");
        return view;
    }
}
