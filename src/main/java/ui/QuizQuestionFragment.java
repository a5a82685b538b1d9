/*
 * Shows one multiple-choice question that is built from a single '#'-separated string, and reports
 * the first answer tapped to the hosting activity. newInstance puts the string into the arguments,
 * onCreate reads it back, and onCreateView splits it. The question text goes in the header and the
 * shuffled choices go on four buttons. The first tap colours the chosen button green or red,
 * blocks any further taps, and 300 ms later passes a result string to the TextSelectionListener
 * obtained in onAttach.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.quiz.TextSelectionListener;

public class QuizQuestionFragment extends Fragment {

    /**
     * Set by the first tap and never cleared inside this fragment, so only one answer counts.
     */
    private boolean answered;

    private SettingsActivity learnActivity;

    private int position;

    private String questionData, correctAnswer;

    private String[] choices;

    public TextSelectionListener callback;

    /**
     * A single listener, bound to this fragment, is shared by all four buttons.
     */
    private View.OnClickListener optionClickListener = this::onOptionClicked;

    /**
     * Compares the button's text with correctAnswer. For data "cat#gato#perro#...", tapping "gato"
     * sends "cat%gato", and tapping "perro" sends "cat#gato#perro". A '%' therefore marks a
     * correct answer, and a third '#'-field holds a wrong pick.
     */
    private void onOptionClicked(View view) {

        boolean success;

        MyTextViewClickable btn = (MyTextViewClickable) view;

        if (!answered) {
            answered = true;

            if (btn.getText().toString().equals(correctAnswer)) {
                success = true;
                btn.setTextColor(getResources().getColor(R.color.extra_white));
                btn.setBackgroundResource(R.drawable.bg_radios_tr_green);

            } else {
                success = false;
                btn.setTextColor(getResources().getColor(R.color.extra_white));
                btn.setBackgroundResource(R.drawable.bg_radios_tr_red);
            }

            Log.i("DDDDF", "" + btn.getText() + " : " + correctAnswer+" "+success);
            // The callback runs 300 ms after the button has been recoloured.
            new Handler().postDelayed(() -> {
                callback.onTextSelected(success ? choices[0] + "%" + correctAnswer :
                        choices[0] + "#" + correctAnswer + "#" + btn.getText());
            }, 300);

        }


    }

    /**
     * The "string" and "number" keys must match the ones read back in onCreate.
     */
    public static QuizQuestionFragment newInstance(String question, int position) {

        Bundle args = new Bundle();
        args.putString("string", question);
        args.putInt("number", position);

        QuizQuestionFragment fragment = new QuizQuestionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser){
            setMenuVisibility(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host that does not implement TextSelectionListener fails here, with the host's
            // toString in the message.
            callback = (TextSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MyInterface ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a SettingsActivity, or this cast throws.
        learnActivity = (SettingsActivity) getActivity();
        questionData = getArguments().getString("string");
        position = getArguments().getInt("number");
        setMenuVisibility(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_words_passed_exam, container, false);

        // question#correct answer#... ; every entry after the question is a choice
        choices = questionData.split("#");
        // Index 0 is the question and index 1 is the correct answer; index 1 is also the first
        // choice.
        correctAnswer = choices[1];
        MyTextView questionView = view.findViewById(R.id.tv_question);
        questionView.setText(choices[0]);

        // subList(1, ...) drops the question. Copying into a new ArrayList lets the shuffle run
        // without reordering the choices array, since Arrays.asList writes through to it.
        List<String> list = new ArrayList<>(Arrays.asList(choices).subList(1, choices.length));

        Collections.shuffle(list);

        MyTextViewClickable btn1 = view.findViewById(R.id.btn_1);
        MyTextViewClickable btn2 = view.findViewById(R.id.btn_2);
        MyTextViewClickable btn3 = view.findViewById(R.id.btn_3);
        MyTextViewClickable btn4 = view.findViewById(R.id.btn_4);

        btn1.setOnClickListener(optionClickListener);
        btn2.setOnClickListener(optionClickListener);
        btn3.setOnClickListener(optionClickListener);
        btn4.setOnClickListener(optionClickListener);

        // Needs at least four choices, or the get calls throw. Only the first four entries after
        // the shuffle are placed on buttons.
        btn1.setText(list.get(0));
        btn2.setText(list.get(1));
        btn3.setText(list.get(2));
        btn4.setText(list.get(3));

        return view;
    }
}
