/*
 * The question string and sound number travel in the fragment arguments, are parsed once in
 * onCreate, and feed the word views built in onCreateView. Clicks move views between two
 * FlowLayouts, and the answer area's child count against wordCount decides when checkAnswer runs;
 * the answered flag then freezes further moves. The host activity is cast to SettingsActivity for
 * the audio path and player, and to ResultListener for the result.
 */
package app.lesson;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.wefika.flowlayout.FlowLayout;

import alviro.ChallengeActivity;

import app.quiz.ResultListener;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import utility.G;

/**
 * One "Make Sentences" question: the translation is shown and the learner puts the shuffled words
 * of the sentence in order. When every word is placed the answer is checked, the sentence audio
 * plays and the host is told through ResultListener.
 */
public class ExerciseFragment extends Fragment {

    private String text, translation;
    private int soundNo;
    private FlowLayout answerLayout, choiceLayout;
    private int wordCount;
    private boolean answered;

    public ExerciseFragment() {
        // Required empty public constructor
    }

    /**
     * @param question "sentence@translation".
     * @param soundNo number of the sentence audio file (1NN.mp3).
     */
    public static ExerciseFragment newInstance(String question, int soundNo) {
        // Arguments go in a Bundle so that the system can rebuild the fragment with the same
        // question.
        Bundle args = new Bundle();
        args.putString("question", question);
        args.putInt("soundNo", soundNo);
        ExerciseFragment fragment = new ExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] parts = getArguments().getString("question").split("@");
        text = parts[0].trim().replaceAll("\\s+", " ");
        translation = parts.length > 1 ? parts[1] : "";
        soundNo = getArguments().getInt("soundNo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise, container, false);
        ((MyTextView) view.findViewById(R.id.tv_translation)).setText(translation);
        answerLayout = view.findViewById(R.id.flow_layout_answer);
        choiceLayout = view.findViewById(R.id.flow_layout_choices);

        ArrayList<String> words = new ArrayList<>(Arrays.asList(text.split(" ")));
        wordCount = words.size();
        Collections.shuffle(words);
        for (String word : words) {
            MyTextView wordView = (MyTextView) inflater.inflate(R.layout.textview_second_type_6, choiceLayout, false);
            wordView.setBackgroundResource(R.drawable.bg_radios_white);
            wordView.setText(word);
            wordView.setOnClickListener(this::onWordClicked);
            choiceLayout.addView(wordView);
        }
        return view;
    }

    /**
     * A word moves from the choices to the end of the answer, or back from the answer.
     */
    private void onWordClicked(View view) {
        if (answered) return;
        if (view.getParent() == choiceLayout) {
            choiceLayout.removeView(view);
            answerLayout.addView(view);
        } else {
            answerLayout.removeView(view);
            choiceLayout.addView(view);
        }
        // Duplicate words each get their own view, so this count reaches wordCount only when every
        // token has been placed.
        if (answerLayout.getChildCount() == wordCount) {
            checkAnswer();
        }
    }

    private void checkAnswer() {
        answered = true;
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            if (i > 0) answer.append(' ');
            answer.append(((MyTextView) answerLayout.getChildAt(i)).getText());
        }
        boolean right = answer.toString().equals(text);
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            ((MyTextView) answerLayout.getChildAt(i)).setTextColor(getResources().getColor(right ? R.color.green : R.color.red));
        }
        SettingsActivity activity = (SettingsActivity) getActivity();
        // With soundNo 105 the file is the lesson path plus "105.mp3". A right answer plays it
        // only if it exists, so a missing file means silence, while a wrong answer always plays
        // the error sound.
        String path = activity.getLessonPath(ChallengeActivity.unitIndex, ChallengeActivity.lessonIndex) + soundNo + ".mp3";
        if (right && new File(path).exists()) {
            activity.playFileSound(path);
        } else if (!right) {
            G.playResource(R.raw.wrong_game);
        }
        // The 1200 ms pause keeps the colours visible before the host reacts, and the null check
        // skips the report if the fragment has left its activity.
        new Handler().postDelayed(() -> {
            if (getActivity() != null) ((ResultListener) getActivity()).onResult(right);
        }, 1200);
    }
}
