/*
 * Shows a question sentence with four answer buttons, plays its sound when the page becomes
 * visible, and grades one tap. onAttach takes the host activity as both the sound listener and the
 * text-selection listener. onCreate reads the item id and unit. onCreateView loads the sentence
 * row, stores its sound name and description, and spreads the shuffled "#" options across four
 * buttons. The shared click listener locks input, colors the result, reports it through
 * completionListener, and then forwards the description, if any, to the host.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import custom_clsses.AutofitTextView;
import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.SentenceDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.QuestionPagerAdapter;
import utility.G;

public class MultipleChoiceFragment extends BaseQuizFragment {
    private String correctAnswer;
    private SoundRequestListener soundRequestListener;
    private String soundName;
    private String description;
    private List<AutofitTextView> optionViews;
    private TextSelectionListener textSelectionListener;
    private OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the first tap after onCreateView is graded; inputLocked stays true until the
            // view is rebuilt.
            if (!MultipleChoiceFragment.this.inputLocked) {
                MultipleChoiceFragment.this.inputLocked = true;
                AutofitTextView clicked = (AutofitTextView) v;
                if (clicked.getText().toString().equals(MultipleChoiceFragment.this.correctAnswer)) {
                    MultipleChoiceFragment.this.completionListener.onResult(true);
                    MultipleChoiceFragment.this.setTextColorRes(clicked, R.color.green);
                } else {
                    // On a wrong tap, the first button whose text equals the answer is marked
                    // green before the tapped one is marked red.
                    for (AutofitTextView option : MultipleChoiceFragment.this.optionViews) {
                        if (option.getText().toString().equals(MultipleChoiceFragment.this.correctAnswer)) {
                            MultipleChoiceFragment.this.setTextColorRes(option, R.color.green);
                            break;
                        }
                    }
                    MultipleChoiceFragment.this.setTextColorRes(clicked, R.color.red);
                    MultipleChoiceFragment.this.completionListener.onResult(false);
                }
                // The description is sent after the result on both correct and wrong taps; a null
                // description means nothing is forwarded.
                if (MultipleChoiceFragment.this.description != null) {
                    MultipleChoiceFragment.this.textSelectionListener.onTextSelected(MultipleChoiceFragment.this.description);
                }
            }
        }
    };

    public static MultipleChoiceFragment newInstance(int itemId) {
        Bundle args = new Bundle();
        args.putInt("wrekjdf", itemId);
        MultipleChoiceFragment fragment = new MultipleChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the pager marks this page visible, a sound request for soundName is posted 400
        // ms later on the current thread's Looper. It uses the listener stored in onAttach.
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MultipleChoiceFragment.this.soundRequestListener.onPlayRequested(MultipleChoiceFragment.this.soundName);
                }
            }, 400);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both SoundRequestListener and TextSelectionListener;
        // otherwise the cast fails and a new ClassCastException naming the activity is thrown,
        // which stops the attach.
        try {
            this.soundRequestListener = (SoundRequestListener) activity;
            this.textSelectionListener = (TextSelectionListener) activity;
        } catch (ClassCastException e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(activity.toString());
            stringBuilder.append(" must implement MyInterface ");
            throw new ClassCastException(stringBuilder.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.itemId = getArguments().getInt("wrekjdf");
        this.unitNumber = QuestionPagerAdapter.currentUnit;
        // No media path is built here; the sound is requested by name through the host instead of
        // from a file path.
        setMenuVisibility(false);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inputLocked = false;
        View multi_choice = inflater.inflate(R.layout.type_2, container, false);
        MyTextView tv = multi_choice.findViewById(R.id.tv);
        SentenceDetail senDetail = AppDatabase.getInstance(G.context).findSentenceDetail(QuestionPagerAdapter.currentLevel, this.unitNumber, this.itemId);
        tv.setText(senDetail.getQuestion());
        this.soundName = senDetail.getSound();
        this.description = senDetail.getDescription();
        // The split options are copied into a new ArrayList. The button loop below needs at least
        // four of them.
        List list = new ArrayList(Arrays.asList(senDetail.getOptions().split("#")));
        this.optionViews = new ArrayList();
        this.optionViews.add((AutofitTextView) multi_choice.findViewById(R.id.btn_1));
        this.optionViews.add((AutofitTextView) multi_choice.findViewById(R.id.btn_2));
        this.optionViews.add((AutofitTextView) multi_choice.findViewById(R.id.btn_3));
        this.optionViews.add((AutofitTextView) multi_choice.findViewById(R.id.btn_4));
        // The first option in the data is the correct one
        this.correctAnswer = (String) list.get(0);
        // The shuffle runs after correctAnswer is read, so a button is graded by its text.
        // Example: options "go#went#gone#going" set correctAnswer to "go", and the buttons may
        // show went, go, going, gone.
        Collections.shuffle(list);
        for (int i = 0; i < this.optionViews.size(); i++) {
            this.optionViews.get(i).setText((CharSequence) list.get(i));
            this.optionViews.get(i).setOnClickListener(this.optionClickListener);
        }
        return multi_choice;
    }
}
