/*
 * Shows two pictures with two answer slots labeled A and B, and a shuffled pool of choice words
 * beneath them. Clicking a choice moves its text into the first free slot and hides it; clicking a
 * filled slot gives the choice back and slides the slot back to its label. filledCount tracks
 * filled slots, and updateCompletion tells feedbackListener when the both-filled state changes.
 * The page registers checkAnswers with the host activity; it compares the slot texts in order with
 * the first two raw choices, colors them, reports to completionListener and locks input.
 */
package app.quiz;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import adapter.QuestionPagerAdapter;
import app.data.AppDatabase;
import app.data.MatchItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utility.G;

public class MatchPictureFragment extends BaseQuizFragment {
    /**
     * Slot 0 shows label A and slot 1 label B while empty; each filled slot's tag holds the index
     * of the choice it came from.
     */
    private MyTextViewClickable[] answerButtons;
    /**
     * Choice texts indexed by their shuffled position, which is also the tag each one carries.
     */
    private MyTextView[] choiceViews;
    private int filledCount;
    /**
     * The last filled state sent to feedbackListener, so repeats are not sent.
     */
    private boolean completed;
    private int resultId;
    private View.OnClickListener slotClickListener = new View.OnClickListener() {
        private void restoreButton(MyTextViewClickable btn, Animator animation){
            // Runs at the end of the slide-out animation; the slot stays disabled, which together
            // with its restored label lets choiceClickListener treat it as free.
            btn.setText(btn==answerButtons[0]?"A":"B");
            btn.setTextColor(getResources().getColor(R.color.gray));
            btn.setBackgroundResource(R.drawable.bg_gray_padding_5);
            YoYo.with(Techniques.SlideInDown).duration(200).playOn(btn);

        }
        @Override
        public void onClick(View v) {
            if (!inputLocked) {
                // Counted down at once, while the slot only looks empty after its animation ends.
                filledCount--;
                MyTextViewClickable clickedView = (MyTextViewClickable) v;
                clickedView.setEnabled(false);
                int choiceIndex = (Integer) clickedView.getTag();
                choiceViews[choiceIndex].setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideOutDown)
                        .duration(200)
                        .onEnd(animator -> restoreButton(clickedView , animator))
                        .playOn(clickedView);
                YoYo.with(Techniques.FadeIn).duration(300).playOn(choiceViews[choiceIndex]);
                ((MyLinearLayout) choiceViews[choiceIndex].getParent()).setEnabled(true);
                updateCompletion();
            }
        }
    };

    // Reports only when the "all slots filled" state changes
    private void updateCompletion() {
        // Example: both slots filled gives 2 == 2, so true is sent once; emptying one later sends
        // false once.
        boolean newFullState = filledCount == answerButtons.length;
        if (newFullState == completed) {
            return;
        }
        completed = newFullState;
        feedbackListener.onAnswerChecked(completed , resultId);
    }

    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        private static void hideView(MyTextView choiceTv , Animator animation){
            choiceTv.setVisibility(View.INVISIBLE);
        }
        @Override
        public void onClick(View v) {
            // The limit 2 matches the two slots.
            if (!inputLocked && filledCount < 2) {
                // Put the choice into the first empty slot
                for (MyTextViewClickable answerButton : answerButtons) {
                    // A slot is filled while enabled with its listener, and counts as empty once its
                    // label is back, so a slot still sliding out is skipped and the choice stays
                    // enabled if no slot is free.
                    if (answerButton.isEnabled() && answerButton.hasOnClickListeners()
                            || !answerButton.getText().toString().equals(answerButton == answerButtons[0] ? "A" : "B")) continue;
                    // Disables the wrapper so the same choice cannot fill both slots.
                    v.setEnabled(false);
                    MyTextView choiceTv = (MyTextView) ((MyLinearLayout) v).getChildAt(0);
                    answerButton.setText(choiceTv.getText());
                    // Carries the choice index over so a slot click can restore the right choice.
                    answerButton.setTag(choiceTv.getTag());
                    answerButton.setBackgroundResource(R.drawable.btn_lesson);
                    answerButton.setOnClickListener(slotClickListener);
                    int padding = G.getDimensionPx(R.dimen.padding_10);
                    answerButton.setPadding(padding, padding, padding, padding);
                    answerButton.setTextColor(getResources().getColor(R.color.black));
                    answerButton.setEnabled(true);
                    YoYo.with(Techniques.FadeIn).duration(300).playOn(answerButton);
                    YoYo.with(Techniques.FadeOut)
                            .onEnd(animator -> hideView(choiceTv , animator))
                            .duration(300).playOn(choiceTv);
                    filledCount++;
                    break;
                }
                // Runs even when no slot was free, in which case the count and state are unchanged
                // and nothing is sent.
                updateCompletion();
            }
        }
    };

    private void checkAnswers(String[] answerChars, LinearLayout correctLayout, MyTextView correctTv1, MyTextView correctTv2) {
        boolean allCorrect = true;
        // Input stays locked until onCreateView runs again, so slots and choices stop responding
        // after the check.
        inputLocked = true;
        for (int i = 0; i < answerButtons.length; i++) {
            // Order matters: slot 0 must hold the first raw choice and slot 1 the second.
            if (answerButtons[i].getText().equals(answerChars[i])){
                answerButtons[i].setTextColor(getResources().getColor(R.color.green));
            }else{
                answerButtons[i].setTextColor(getResources().getColor(R.color.red));
                allCorrect = false;
            }
        }
        if (allCorrect) {
            completionListener.onResult(true);
        }else{
            completionListener.onResult(false);
            // Only on a wrong answer is the correct pair revealed, in slot order.
            revealView(correctLayout);
            correctTv1.setText(answerChars[0]);
            correctTv2.setText(answerChars[1]);
        }
    }

    public static MatchPictureFragment newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("wrekjdf" , id);
        MatchPictureFragment fragment = new MatchPictureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from newInstance's arguments; the unit is read from QuestionPagerAdapter at
        // creation time.
        itemId = getArguments().getInt("wrekjdf");
        unitNumber = QuestionPagerAdapter.currentUnit;
        mediaPath = buildMediaPath(unitNumber);
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputLocked = false;
        View view = inflater.inflate(R.layout.type_9, container, false);
        MatchItem detail = AppDatabase.getInstance(G.context).findPhraseDetail(QuestionPagerAdapter.currentLevel, unitNumber, itemId);
        String[] imgIds = detail.getImageIds().split("#");
        // Needs at least two numeric image ids; each loads mediaPath plus the id plus .jpg, e.g.
        // id 7 gives 7.jpg.
        int imgId1 = Integer.parseInt(imgIds[0]);
        int imgId2 = Integer.parseInt(imgIds[1]);
        SimpleDraweeView pictogramImg1 = view.findViewById(R.id.img_1);
        SimpleDraweeView pictogramImg2 = view.findViewById(R.id.img_2);
        Uri uri1 = Uri.fromFile(new File(mediaPath + imgId1 + ".jpg"));
        Uri uri2 = Uri.fromFile(new File(mediaPath + imgId2 + ".jpg"));
        pictogramImg1.setImageURI(uri1);
        pictogramImg2.setImageURI(uri2);

        answerButtons = new MyTextViewClickable[2];
        answerButtons[0] = view.findViewById(R.id.tv_1);
        answerButtons[1] = view.findViewById(R.id.tv_2);

        FlowLayout flowContainer = view.findViewById(R.id.flow_layout);
        String[] rawChoices = detail.getChoices().split("#");
        // The first two choices are the correct answers, in order
        String[] correctAnswers = new String[]{rawChoices[0] , rawChoices[1]};
        // Shuffling this copy leaves rawChoices in their stored order.
        List<String> choices = new ArrayList<>(Arrays.asList(rawChoices));

        Collections.shuffle(choices);
        choiceViews = new MyTextView[rawChoices.length];
        for (int i = 0; i < choices.size(); i++) {
            MyLinearLayout wrapperView = (MyLinearLayout) LayoutInflater.from(G.context).
                    inflate(R.layout.btn_type_5, flowContainer, false);
            MyTextView choiceTv = wrapperView.findViewById(R.id.btn_type_5);
            wrapperView.setOnClickListener(choiceClickListener);
            choiceTv.setText(choices.get(i));
            // Tag equals the index in choiceViews, so a slot can find this choice again.
            choiceTv.setTag(i);
            choiceViews[i] = choiceTv;
            flowContainer.addView(wrapperView);
        }
        LinearLayout correctView = view.findViewById(R.id.pp);
        MyTextView correctAnswer1 = view.findViewById(R.id.tv_3);
        MyTextView correctAnswer2 = view.findViewById(R.id.tv_4);
        // This page's check is appended to the host's list; the host's check button calls it by
        // the index taken below.
        activity.addItem(() -> checkAnswers(correctAnswers, correctView, correctAnswer1, correctAnswer2));
        // resultId is the host list's size right after this page's check is appended, and is sent
        // with each completion change.
        resultId = activity.getItemCount();
        return view;
    }
}
