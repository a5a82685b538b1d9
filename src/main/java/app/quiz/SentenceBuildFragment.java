/*
 * Builds a fill-in-the-blank sentence. The sentence text is split on "#" into parts, with one
 * blank between each pair, and every answer word, distractors included, becomes a shuffled tile.
 * Tapping a tile moves its word into the first empty blank and hides the tile; tapping a filled
 * blank sends the word back. filledCount tracks how many blanks are filled, and updateCheckState
 * tells feedbackListener whenever the all-filled state flips. Grading is not started here:
 * onCreateView registers checkAnswer with the host activity, which then colors each blank, reports
 * the result, shows the full correct sentence on a miss and fades the tiles out.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.wefika.flowlayout.FlowLayout;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.QuestionPagerAdapter;
import app.data.AppDatabase;
import app.data.WordDetail;
import utility.G;

public class SentenceBuildFragment extends BaseQuizFragment {
    /**
     * Blank slots in sentence order; index i must line up with ans[i] in checkAnswer.
     */
    private ArrayList<MyTextView> blankViews;
    /**
     * Tile text views in shuffled order; each tile's tag is its index in this list, and a filled
     * blank copies that tag so it can find its tile again.
     */
    private ArrayList<MyTextView> optionViews;
    private MyTextView answerView;
    private String[] sentenceParts;
    private String[] answers;
    private String description;
    private TextSelectionListener textSelectionListener;
    private int position;
    private int soundId;
    /**
     * Count of non-empty blanks, kept between 0 and blankViews.size() by the two click listeners.
     */
    private int filledCount;
    /**
     * The all-filled state last reported, so updateCheckState calls the listener only on a change.
     */
    private boolean allFilled;
    private OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view is the tile's layout; its first child holds the word and the index
            // tag.
            final MyLinearLayout clickedLayout = (MyLinearLayout) v;
            // The size guard drops taps once every blank is full, so a tile can never be hidden
            // with no blank to hold it.
            if (!SentenceBuildFragment.this.inputLocked && SentenceBuildFragment.this.filledCount < SentenceBuildFragment.this.blankViews.size()) {
                // Disabling the layout keeps the same tile from being placed twice until its blank
                // is tapped and re-enables it.
                clickedLayout.setEnabled(false);
                for (int i = 0; i < SentenceBuildFragment.this.blankViews.size(); i++) {
                    if (SentenceBuildFragment.this.blankViews.get(i).getText().length() == 0) {
                        MyTextView optionView = (MyTextView) clickedLayout.getChildAt(0);
                        SentenceBuildFragment.this.blankViews.get(i).setText(optionView.getText());
                        // Copying the index tag lets blankClickListener restore this exact tile,
                        // even when two tiles show the same word.
                        SentenceBuildFragment.this.blankViews.get(i).setTag(optionView.getTag());
                        SentenceBuildFragment.this.blankViews.get(i).setOnClickListener(SentenceBuildFragment.this.blankClickListener);
                        SentenceBuildFragment.this.blankViews.get(i).setTextColor(SentenceBuildFragment.this.getResources().getColor(R.color.main_color));
                        SentenceBuildFragment.this.blankViews.get(i).setEnabled(true);
                        // INVISIBLE rather than GONE keeps the tile's space in the bottom flow
                        // layout, so the other tiles do not shift.
                        optionView.setVisibility(View.INVISIBLE);
                        SentenceBuildFragment.this.filledCount = SentenceBuildFragment.this.filledCount + 1;
                        break;
                    }
                }
                SentenceBuildFragment.this.updateCheckState();
            }
        }
    };
    private OnClickListener blankClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SentenceBuildFragment.this.inputLocked) {
                // A blank is enabled only while it is filled and is disabled as soon as it is
                // cleared, so this decrement runs once per filled blank and filledCount stays in
                // step.
                SentenceBuildFragment.this.filledCount = SentenceBuildFragment.this.filledCount - 1;
                final MyTextViewClickable clickedTextview = (MyTextViewClickable) v;
                clickedTextview.setEnabled(false);
                // The tag is the tile's index in optionViews, copied here by optionClickListener.
                int optionIndex = ((Integer) clickedTextview.getTag()).intValue();
                SentenceBuildFragment.this.optionViews.get(optionIndex).setVisibility(View.VISIBLE);
                ((MyLinearLayout) SentenceBuildFragment.this.optionViews.get(optionIndex).getParent()).setEnabled(true);
                clickedTextview.setText("");
                clickedTextview.setTextColor(SentenceBuildFragment.this.getResources().getColor(R.color.gray));
                SentenceBuildFragment.this.updateCheckState();
            }
        }
    };

    // Reports to the tracker only when the "all blanks filled" state changes
    private void updateCheckState() {
        // Example with three blanks: filling the third sends (true, position); clearing one sends
        // (false, position); clearing a second sends nothing, because allFilled is already false.
        if (this.filledCount == this.blankViews.size()) {
            if (!this.allFilled) {
                this.allFilled = true;
                this.feedbackListener.onAnswerChecked(this.allFilled, this.position);
            }
        } else if (this.allFilled) {
            this.allFilled = false;
            this.feedbackListener.onAnswerChecked(this.allFilled, this.position);
        }
    }

    private void playSound(WordDetail data, View view) {
        // Only the word's sound id is used here, to form <mediaPath><soundId>.mp3; the view
        // argument plays no part.
        this.activity.playFileSound(this.mediaPath + data.getSoundId() + ".mp3");
    }

    private void checkAnswer(final String[] ans, final View view) {
        // Locking first freezes both click listeners, so the blanks cannot change during or after
        // grading.
        this.inputLocked = true;
        // correctAnswers works as a flag: it starts at 1, and any mismatched blank sets it to 0.
        int correctAnswers = 1;
        for (int i = 0; i < this.blankViews.size(); i++) {
            // Each blank's text is compared with ans[i], the answer for the blank at the same
            // index, and the blank is colored green or red.
            if (this.blankViews.get(i).getText().equals(ans[i])) {
                this.blankViews.get(i).setTextColor(getResources().getColor(R.color.green));
            } else {
                this.blankViews.get(i).setTextColor(getResources().getColor(R.color.red));
                correctAnswers = 0;
            }
        }
        if (correctAnswers != 0) {
            this.completionListener.onResult(true);
        } else {
            this.completionListener.onResult(false);
        }
        if (this.description != null) {
            this.textSelectionListener.onTextSelected(this.description);
        }
        // On a miss the full sentence is rebuilt, with each correct answer inserted after its part
        // as bold, underlined green HTML. Example: parts "I " and " home" with answers starting
        // "went" give: I, then the tagged "went", then " home".
        if (correctAnswers == 0) {
            StringBuilder e_sb = new StringBuilder();
            for (int i = 0; i < this.sentenceParts.length; i++) {
                String u;
                if (i < this.sentenceParts.length - 1) {
                    e_sb.append(this.sentenceParts[i]);
                    e_sb.append("<b><u><font color=\"#4CAF50\">");
                    e_sb.append(this.answers[i]);
                    u = "</font></u></b>";
                } else {
                    u = this.sentenceParts[i];
                }
                e_sb.append(u);
            }
            String s = e_sb.toString();
            // Inside the sentence text, "@" marks a line break, which becomes <br> for the HTML
            // answer view.
            if (s.contains("@")) {
                s = s.replace("@", "<br>");
            }
            this.answerView.setVisibility(View.VISIBLE);
            this.activity.setHtmlText(this.answerView, s);
        }
        // The tile area fades out over 500 ms whether the answer was right or wrong.
        YoYo.with(Techniques.FadeOutDown).duration(500).playOn(view.findViewById(R.id.flow_layout_bottom));
    }

    private void playQuestionSound() {
        // soundId stays 0 when the word has no sound, and then nothing is played.
        if (this.soundId != 0) {
            this.activity.playFileSound(this.mediaPath + this.soundId + ".mp3");
        }
    }

    public static SentenceBuildFragment newInstance(int itemId) {
        Bundle args = new Bundle();
        args.putInt("wrekjdf", itemId);
        SentenceBuildFragment fragment = new SentenceBuildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the page becomes visible, input is unlocked and the question sound is
            // posted 400 ms later. The return means setMenuVisibility(true) runs only in the
            // hidden case.
            this.inputLocked = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SentenceBuildFragment.this.playQuestionSound();
                }
            }, 400);
            return;
        }
        setMenuVisibility(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement TextSelectionListener; otherwise attach fails with a
        // ClassCastException naming the activity.
        try {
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
        this.mediaPath = buildMediaPath(this.unitNumber);
    }

    @Override
    @SuppressLint({"SetTextI18n", "CheckResult", "ClickableViewAccessibility"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inputLocked = false;
        View tb = inflater.inflate(R.layout.type_12, container, false);
        final WordDetail wordDetail = AppDatabase.getInstance(G.context).findWordDetail(QuestionPagerAdapter.currentLevel, this.unitNumber, this.itemId);
        Log.i("ssss", wordDetail.getSoundId() + "");
        // The sound button is shown and wired only when the word has a nonzero sound id; otherwise
        // soundId keeps its default of 0.
        if (wordDetail.getSoundId() != 0) {
            this.soundId = wordDetail.getSoundId();
            tb.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
            tb.findViewById(R.id.btn_sound).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SentenceBuildFragment.this.playSound(wordDetail, view);
                }
            });
            Log.i("ssss", mediaPath + wordDetail.getSoundId() + ".mp3");
        }
        // A sentence with n "#" parts gets n-1 blanks, so answers must list at least n-1 words,
        // the first n-1 in blank order.
        this.sentenceParts = wordDetail.getSentence().split("#");
        this.answers = wordDetail.getAnswers().split("#");
        this.description = wordDetail.getDescription();
        // The first answers, one per blank, are the correct ones; the rest are distractors.
        final String[] ans = Arrays.copyOf(this.answers, this.sentenceParts.length - 1);
        this.answerView = tb.findViewById(R.id.tv_answer);
        FlowLayout.LayoutParams lp;
        FlowLayout flow_layout_top = tb.findViewById(R.id.flow_layout_top);
        FlowLayout flow_layout_bottom = tb.findViewById(R.id.flow_layout_bottom);
        this.blankViews = new ArrayList();
        this.optionViews = new ArrayList();
        for (int i2 = 0; i2 < this.sentenceParts.length; i2++) {
            // Each word gets its own view with a trailing space, so the flow layout can wrap
            // between words.
            for (String word : this.sentenceParts[i2].split(" ")) {
                MyTextView tv_top = (MyTextView) LayoutInflater.from(G.context).inflate(R.layout.textview_type_6, flow_layout_top, false);
                tv_top.setText(word + " ");
                Log.i("ffff", word);
                // "@" marks a line break inside the sentence
                if (word.contains("@")) {
                    tv_top.setText(word.replace("@", "") + " ");
                    MyTextView tv_sp = new MyTextView(G.context);
                    // An empty view with MATCH_PARENT width and WRAP_CONTENT height fills a whole
                    // row, which pushes the next word onto a new line.
                    lp = new FlowLayout.LayoutParams(-1, -2);
                    tv_sp.setLayoutParams(lp);
                    flow_layout_top.addView(tv_top);
                    flow_layout_top.addView(tv_sp);
                } else {
                    flow_layout_top.addView(tv_top);
                }
            }
            // A blank follows every part except the last, so the blanks sit between consecutive
            // parts.
            if (i2 < this.sentenceParts.length - 1) {
                MyTextView tv_top_sp = (MyTextView) LayoutInflater.from(G.context).inflate(R.layout.textview_type_12, flow_layout_top, false);
                this.blankViews.add(tv_top_sp);
                flow_layout_top.addView(tv_top_sp);
            }
        }
        // All answers, distractors included, become tiles in random order.
        List shuffled = new ArrayList(Arrays.asList(this.answers));
        Collections.shuffle(shuffled);
        for (int j = 0; j < shuffled.size(); j++) {
            MyLinearLayout optionLayout = (MyLinearLayout) LayoutInflater.from(G.context).inflate(R.layout.btn_type_5, flow_layout_bottom, false);
            // The setOnClickListener call on the next line makes the view clickable again, so taps
            // still reach optionClickListener.
            optionLayout.setClickable(false);
            optionLayout.setOnClickListener(this.optionClickListener);
            MyTextView optionView = optionLayout.findViewById(R.id.btn_type_5);
            optionView.setText((CharSequence) shuffled.get(j));
            // The tag j equals this tile's index in optionViews, because both are filled in the
            // same loop order.
            optionView.setTag(Integer.valueOf(j));
            this.optionViews.add(optionView);
            flow_layout_bottom.addView(optionLayout);
        }
        // The check runs when the host's check button calls it, not on any tap inside this
        // fragment.
        this.activity.addItem(() -> SentenceBuildFragment.this.checkAnswer(ans, tb));
        // position is read right after registration and is sent with each onAnswerChecked call.
        this.position = this.activity.getItemCount();
        return tb;
    }
}
