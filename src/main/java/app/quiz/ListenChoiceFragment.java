/*
 * Shows a listening question: onCreateView loads the item, keeps the correct option in answerText,
 * shuffles the options onto four buttons and wires a sound button. One shared listener scores a
 * click by comparing the button text with answerText, colors the buttons, reports to
 * completionListener and passes any explanation to the host activity. Input unlocks when the view
 * is built and whenever the page becomes visible, and the first click locks it, so one answer is
 * scored per visit.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import custom_clsses.AutofitTextView;
import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;

import adapter.QuestionPagerAdapter;
import app.data.AppDatabase;
import app.data.ListenItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utility.G;

public class ListenChoiceFragment extends BaseQuizFragment {

    private List<AutofitTextView> buttons;
    private String answerText;
    private int audioId;
    private String explanation;
    private TextSelectionListener callback;
    /**
     * The first click locks input, so further clicks do nothing until setUserVisibleHint unlocks
     * it again; correctness is decided by button text alone.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i("DDDDB" , "btn isclick " + inputLocked);
            if (!inputLocked) {
                inputLocked = true;
                AutofitTextView btn = (AutofitTextView) v;
                String text = btn.getText().toString();
                if (!text.equals(answerText)) {
                    // Highlight the correct option before marking the chosen one wrong
                    for (AutofitTextView button : buttons) {
                        if (button.getText().toString().equals(answerText)) {
                            setTextColorRes(button, R.color.green);
                            break;
                        }
                    }
                    setTextColorRes(btn, R.color.red);
                    completionListener.onResult(false);
                } else {
                    completionListener.onResult(true);
                    setTextColorRes(btn, R.color.green);
                }
                // Sent after the result, and only when the item has an explanation.
                if (explanation != null)
                    callback.onTextSelected(explanation);
            }
        }
    };
    /**
     * Builds the file name from the audio id, e.g. audioId 12 plays mediaPath followed by 12.mp3.
     */
    private void playSound(View view) {
        activity.playFileSound(mediaPath + audioId + ".mp3");
    }
    private void replaySound(){
        activity.playFileSound(mediaPath + audioId + ".mp3");
    }
    /**
     * Stores the id under the key that onCreate reads back, so the fragment must be made here for
     * getArguments() to be non-null.
     */
    public static ListenChoiceFragment newInstance(int id){
        Bundle args = new Bundle();
        args.putInt("wrekjdf", id);
        ListenChoiceFragment fragment = new ListenChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            inputLocked = false;
            // Replays the audio 400 ms after the page becomes visible, on the looper of the thread
            // that called this method.
            new Handler().postDelayed(() -> ListenChoiceFragment.this.replaySound() , 400);
        } else {
            // onCreate hides this page's menu; it is shown again once the page stops being
            // visible.
            setMenuVisibility(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement TextSelectionListener; otherwise attaching fails
            // with a ClassCastException naming the activity.
            callback = (TextSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyInterface ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemId = getArguments().getInt("wrekjdf");
        // Unit and level come from static fields of QuestionPagerAdapter as they stand when this
        // page is created.
        unitNumber = QuestionPagerAdapter.currentUnit;
        mediaPath = buildMediaPath(unitNumber);
        setMenuVisibility(false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.type_4, container, false);
        MyImageViewClickable soundBtn  = view.findViewById(R.id.img_sound);
        ListenItem detail = AppDatabase.getInstance(G.context).findReviewDetail(QuestionPagerAdapter.currentLevel, unitNumber, itemId);

        // The first option is the correct answer
        List<String> options = Arrays.asList(detail.getOptions().split("#"));
        inputLocked = false;
        if (detail.getDescription() != null) {
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
            MyTextView tvDesc = view.findViewById(R.id.tv_desc);
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(detail.getDescription());
        }
        // Read before the shuffle below, so it still holds the correct option.
        answerText = options.get(0);
        audioId = detail.getAudioId();
        explanation = detail.getExplanation();
        soundBtn.setOnClickListener(v -> playSound(v));
        Log.i("dddd" , mediaPath + audioId + ".mp3");
        buttons = new ArrayList<>();
        buttons.add((AutofitTextView) view.findViewById(R.id.btn_1));
        buttons.add((AutofitTextView) view.findViewById(R.id.btn_2));
        buttons.add((AutofitTextView) view.findViewById(R.id.btn_3));
        buttons.add((AutofitTextView) view.findViewById(R.id.btn_4));

        // Shuffles in place; the list is backed by the split array, which allows reordering.
        Collections.shuffle(options);
        Log.i("DDDDA" , buttons.size() + " "+ options.size());
        // Needs at least four options or get(i) throws; options past the fourth after shuffling
        // get no button.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setText(options.get(i));
            buttons.get(i).setOnClickListener(buttonListener);
        }
        return view;
    }
}
