/*
 * Builds a sentence from spoken audio: onCreateView loads the item, takes the first word group as
 * the correct sentence and shuffles the words of every group into one option pool. Clicking an
 * option disables it and adds a copy to the answer row; clicking a copy removes it and gives the
 * option back, matched through the option's position tag. feedbackListener hears true when words
 * first appear in the answer and false when the row empties. The host activity calls the
 * registered checkSentence, which grades each answer word by position, reports to
 * completionListener and shows the full correct sentence.
 */
package app.quiz;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import adapter.QuestionPagerAdapter;
import app.data.AppDatabase;
import app.data.ListeningDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utility.G;

public class SentenceBuildFragment2 extends BaseQuizFragment {
    private FlowLayout answerFlow;
    private FlowLayout optionsFlow;
    /**
     * Words of the correct sentence in order, compared by position in checkSentence.
     */
    private String[] correctWords;
    private int audioId;
    private MyTextView resultView;
    private int resultId;
    /**
     * True once a non-empty answer has been reported, so adding more words sends nothing until the
     * row empties again.
     */
    private boolean hasReported;
    private View.OnClickListener removeListener = new View.OnClickListener() {
        private void finishRemove(View v , Animator animation){
            answerFlow.removeView(v);
            // Checked after the removal, so the count is of the words left.
            if (answerFlow.getChildCount() == 0) {
                feedbackListener.onAnswerChecked(false , resultId);
                hasReported = false;
            }
        }
        @Override
        public void onClick(View v) {
            if (!inputLocked) {
                YoYo.with(Techniques.FadeOut)
                        .duration(250)
                        .onEnd(animator -> finishRemove(v , animator))
                        .playOn(v);
                // The tag holds the index of the original option
                MyLinearLayout wrapperView = (MyLinearLayout) optionsFlow.getChildAt((Integer) v.getTag());
                MyTextView choiceTv = (MyTextView) wrapperView.getChildAt(0);
                // The option returns at once, before this copy finishes fading out.
                wrapperView.setEnabled(true);
                choiceTv.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).duration(250).playOn(choiceTv);
            }
        }
    };

    private void playSound(View view) {
        activity.playFileSound(mediaPath + audioId + ".mp3");
    }

    private void showMeaning(MyTextView mean, String meaning, View v) {
        mean.setText(meaning);
        // Fills in the meaning text, then passes the help button and meaning view to swapViews.
        swapViews(v, mean);
    }

    private View.OnClickListener addListener = new View.OnClickListener() {
        private void hideAndRecord(MyTextView choiceTv , Animator animation){
            // An option given back during the fade stays visible.
            if (!((View) choiceTv.getParent()).isEnabled()) choiceTv.setVisibility(View.INVISIBLE);
            if (!hasReported) {
                hasReported = true;
                feedbackListener.onAnswerChecked(true , resultId);
            }
        }
        @Override
        public void onClick(View v) {
            if (!inputLocked) {
                MyTextView choiceTv = (MyTextView) ((MyLinearLayout) v).getChildAt(0);
                // Disabling the wrapper keeps the same option from being added twice.
                v.setEnabled(false);
                YoYo.with(Techniques.FadeOut)
                        .duration(250)
                        .onEnd(animator -> hideAndRecord(choiceTv,animator))
                        .playOn(choiceTv);
                MyLinearLayout cloneChoiceView = (MyLinearLayout) LayoutInflater.from(G.context).
                        inflate(R.layout.btn_type_5, answerFlow, false);
                ((MyTextView) cloneChoiceView.findViewById(R.id.btn_type_5)).setText(choiceTv.getText());
                // The copy carries the option's position tag so removeListener can restore it.
                cloneChoiceView.setTag(v.getTag());
                cloneChoiceView.setOnClickListener(removeListener);
                answerFlow.addView(cloneChoiceView);
                YoYo.with(Techniques.FadeIn).duration(250).playOn(cloneChoiceView);
            }
        }
    };

    private void checkSentence() {
        // Only the first call grades; later calls return while input stays locked.
        if (inputLocked) return;
        inputLocked = true;
        optionsFlow.setVisibility(View.INVISIBLE);
        StringBuilder correctAnswer = new StringBuilder();
        for (int i = 0; i < correctWords.length; i++) {
            correctAnswer.append(correctWords[i]);
            if (i < correctWords.length - 1) {
                correctAnswer.append(" ");
            }
        }
        boolean isLastCharQ = correctAnswer.substring(correctAnswer.length() - 1).equals("?");
        if (!isLastCharQ) correctAnswer.append(".");
        boolean allCorrect = true;
        for (int i = 0; i < answerFlow.getChildCount(); i++) {
            MyLinearLayout wordWrapper = (MyLinearLayout) answerFlow.getChildAt(i);
            wordWrapper.setBackgroundResource(0);
            MyTextView choiceTv = (MyTextView) wordWrapper.getChildAt(0);
            // Answer words past the sentence length have no match and turn red; matching is by
            // text, so duplicate words count as correct in either place.
            if (i < correctWords.length && choiceTv.getText().equals(correctWords[i])) {
                setTextColorRes(choiceTv, R.color.green);
            } else {
                setTextColorRes(choiceTv, R.color.red);
                allCorrect = false;
            }
        }
        // A shorter answer fails even when every placed word matches, e.g. two right words for a
        // three-word sentence.
        allCorrect = answerFlow.getChildCount() < correctWords.length?false:allCorrect;
        if (allCorrect) {
            completionListener.onResult(true);
        } else {
            completionListener.onResult(false);
        }
        // The correct sentence is shown whether or not the answer was right.
        resultView.setText(correctAnswer.toString());
        revealView(resultView);
    }
    private void replaySound(){
        activity.playFileSound(mediaPath + audioId + ".mp3");
    }

    public static SentenceBuildFragment2 newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("wrekjdf" , id);
        SentenceBuildFragment2 fragment = new SentenceBuildFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Replays the audio 500 ms after the page becomes visible and unlocks input.
            new Handler().postDelayed(() -> SentenceBuildFragment2.this.replaySound() , 500);
            inputLocked = false;
        } else {
            setMenuVisibility(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemId = getArguments().getInt("wrekjdf");
        unitNumber = QuestionPagerAdapter.currentUnit;
        mediaPath = buildMediaPath(unitNumber);
        // Takes the hidden branch of setUserVisibleHint, which marks the page not visible and sets
        // the menu visible.
        setUserVisibleHint(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputLocked = false;
        hasReported = false;
        View view = inflater.inflate(R.layout.type_5, container, false);
        ListeningDetail detail = AppDatabase.getInstance(G.context).findListeningDetail(QuestionPagerAdapter.currentLevel, unitNumber, itemId);
        // Groups are separated by "@", words by "#"; the first group is the correct sentence
        String[] wordGroups = detail.getWords().split("@");
        correctWords = wordGroups[0].split("#");
        audioId = detail.getAudioId();
        view.findViewById(R.id.img_sound).setOnClickListener(v -> playSound(v));
        String mean = detail.getMeaning();
        MyTextView meanTv = view.findViewById(R.id.tv_mean);
        view.findViewById(R.id.btn_help).setOnClickListener(v -> showMeaning(meanTv, mean, v));

        List<String> choices = new ArrayList<>();

        // Options include words from every group, the correct one too, so words from other groups
        // appear alongside the correct ones.
        for (String wordGroup : wordGroups) {
            String[] groupWords = wordGroup.split("#");
            Collections.addAll(choices, groupWords);
        }
        answerFlow = view.findViewById(R.id.flow_layout_first);
        optionsFlow = view.findViewById(R.id.flow_layout_second);
        resultView = view.findViewById(R.id.tv);

        Collections.shuffle(choices);

        for (int i = 0; i < choices.size(); i++) {
            MyLinearLayout wrapperView = (MyLinearLayout) LayoutInflater.from(G.context).
                    inflate(R.layout.btn_type_5, optionsFlow, false);
            MyTextView choiceTv = wrapperView.findViewById(R.id.btn_type_5);
            wrapperView.setOnClickListener(addListener);
            choiceTv.setText(choices.get(i));
            // The tag is the option's index in optionsFlow, used by removeListener to find it
            // again.
            wrapperView.setTag(i);
            optionsFlow.addView(wrapperView);
        }
        // Appends this page's check to the host's list; resultId is its index there.
        activity.addItem(() -> checkSentence());
        // It is sent with every answer-state report.
        resultId = activity.getItemCount();
        return view;
    }
}
