package app.lesson;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import alviro.ChallengeActivity;

import app.data.AppDatabase;
import app.data.WordItem;
import app.quiz.ResultListener;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import utility.G;

/**
 * One "Vocabulary Review" question: a word of the lesson with its meaning and one other meaning;
 * the learner picks the right one and the host is told through ResultListener.
 */
public class LessonPageFragment extends Fragment {

    private String meaning, otherMeaning;
    private int wordNo;
    private boolean answered;

    public LessonPageFragment() {
        // Required empty public constructor
    }

    /**
     * @param pair "meaning#otherMeaning", the first part is the right answer.
     * @param wordNo 1-based number of the word in the lesson, also its audio file name.
     */
    public static LessonPageFragment newInstance(String pair, int wordNo) {
        Bundle args = new Bundle();
        args.putString("pair", pair);
        args.putInt("wordNo", wordNo);
        LessonPageFragment fragment = new LessonPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without '#', the other meaning is empty and one button shows blank text.
        String[] parts = getArguments().getString("pair").split("#");
        meaning = parts[0];
        otherMeaning = parts.length > 1 ? parts[1] : "";
        wordNo = getArguments().getInt("wordNo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_page, container, false);

        ArrayList<WordItem> words = AppDatabase.getInstance(G.context).getWordItems(ChallengeActivity.unitIndex, ChallengeActivity.lessonIndex, false, false, false, false);
        // wordNo is 1-based. When the lesson has fewer words, the word keeps the layout's text.
        if (wordNo - 1 < words.size()) {
            ((MyTextView) view.findViewById(R.id.tv_word)).setText(words.get(wordNo - 1).getWord());
        }
        view.findViewById(R.id.btn_sound).setOnClickListener(v -> playWord());

        MyTextViewClickable first = view.findViewById(R.id.tv_option_1);
        MyTextViewClickable second = view.findViewById(R.id.tv_option_2);
        // The right meaning goes to a random one of the two buttons.
        boolean rightFirst = new Random().nextBoolean();
        first.setText(rightFirst ? meaning : otherMeaning);
        second.setText(rightFirst ? otherMeaning : meaning);
        first.setOnClickListener(v -> onChoice(first, second, rightFirst));
        // The second button is right exactly when the first is not.
        second.setOnClickListener(v -> onChoice(second, first, !rightFirst));
        return view;
    }

    private void playWord() {
        SettingsActivity activity = (SettingsActivity) getActivity();
        // For example, wordNo 3 plays the lesson path followed by "3.mp3". A missing file plays
        // nothing.
        String path = activity.getLessonPath(ChallengeActivity.unitIndex, ChallengeActivity.lessonIndex) + wordNo + ".mp3";
        if (new File(path).exists()) {
            activity.playFileSound(path);
        }
    }

    private void onChoice(MyTextViewClickable picked, MyTextViewClickable other, boolean right) {
        // Only the first pick counts. Both buttons are also disabled so neither can be pressed
        // again.
        if (answered) return;
        answered = true;
        picked.setEnabled(false);
        other.setEnabled(false);
        // Only the picked button is coloured, so a wrong pick does not reveal which one was right.
        picked.setBackgroundColor(getResources().getColor(right ? R.color.green : R.color.red));
        G.playResource(right ? R.raw.correct_10_3 : R.raw.wrong_game);
        // The host moves to the next page, so the colour is left visible for a moment first.
        new Handler().postDelayed(() -> {
            if (getActivity() != null) ((ResultListener) getActivity()).onResult(right);
        }, 800);
    }
}
