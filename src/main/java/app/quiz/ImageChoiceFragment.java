/*
 * Shows a picture with four text options and grades the single tap the learner makes. onCreate
 * reads the item id from the arguments and builds the unit's media path. onCreateView loads the
 * exercise row, takes its first "#"-separated option as the answer, shuffles the options onto four
 * buttons and gives every button one shared click listener. That listener locks input on the first
 * tap, colors the tapped button green or red, also marks the correct button green on a miss, and
 * reports the outcome to completionListener.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.AutofitTextView;

import app.data.AppDatabase;
import app.data.ExerciseDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adapter.QuestionPagerAdapter;
import utility.G;

public class ImageChoiceFragment extends BaseQuizFragment {
    private String correctAnswer;
    private List<AutofitTextView> optionViews = new ArrayList();
    /**
     * The inputLocked check lets only the first tap after onCreateView be graded; later taps do
     * nothing until onCreateView runs again and clears the lock.
     */
    private OnClickListener optionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ImageChoiceFragment.this.inputLocked) {
                ImageChoiceFragment.this.inputLocked = true;
                AutofitTextView clicked = (AutofitTextView) v;
                if (clicked.getText().toString().equals(ImageChoiceFragment.this.correctAnswer)) {
                    ImageChoiceFragment.this.completionListener.onResult(true);
                    ImageChoiceFragment.this.setTextColorRes(clicked, R.color.green);
                    return;
                }
                // On a miss this scans the buttons for the one whose text equals the answer; if
                // two options share that text, only the first match turns green.
                for (AutofitTextView option : ImageChoiceFragment.this.optionViews) {
                    if (option.getText().toString().equals(ImageChoiceFragment.this.correctAnswer)) {
                        ImageChoiceFragment.this.setTextColorRes(option, R.color.green);
                        break;
                    }
                }
                ImageChoiceFragment.this.setTextColorRes(clicked, R.color.red);
                ImageChoiceFragment.this.completionListener.onResult(false);
            }
        }
    };

    /**
     * The item id travels in the arguments bundle under the same key onCreate reads back, so the
     * framework restores it when the fragment is recreated.
     */
    public static ImageChoiceFragment newInstance(int itemId) {
        Bundle args = new Bundle();
        args.putInt("wrekjdf", itemId);
        ImageChoiceFragment fragment = new ImageChoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.itemId = getArguments().getInt("wrekjdf");
        // The unit comes from the pager adapter's static field at creation time, not from the
        // arguments.
        this.unitNumber = QuestionPagerAdapter.currentUnit;
        this.mediaPath = buildMediaPath(this.unitNumber);
    }

    @Override
    @SuppressLint({"CheckResult"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inputLocked = false;
        View view = inflater.inflate(R.layout.type_3, container, false);
        ExerciseDetail exerciseDetail = AppDatabase.getInstance(G.context).findExerciseDetail(QuestionPagerAdapter.currentLevel, this.unitNumber, this.itemId);
        // Arrays.asList gives a fixed-size list backed by the split array, which is enough for
        // shuffle since it only swaps elements. The loop below needs at least four options.
        List<String> optionList = Arrays.asList(exerciseDetail
                .getOptions().split("#"));
        // The first option in the data is the correct one
        this.correctAnswer = optionList.get(0);
        ((SimpleDraweeView) view.findViewById(R.id.img)).setImageURI(Uri.fromFile(new File(this.mediaPath + exerciseDetail.getImage() + ".jpg")));
        this.optionViews = new ArrayList();
        this.optionViews.add((AutofitTextView) view.findViewById(R.id.btn_1));
        this.optionViews.add((AutofitTextView) view.findViewById(R.id.btn_2));
        this.optionViews.add((AutofitTextView) view.findViewById(R.id.btn_3));
        this.optionViews.add((AutofitTextView) view.findViewById(R.id.btn_4));
        // Shuffling after correctAnswer is read means grading compares button text, not button
        // position.
        Collections.shuffle(optionList);
        for (int i = 0; i < this.optionViews.size(); i++) {
            this.optionViews.get(i).setText(optionList.get(i));
            this.optionViews.get(i).setOnClickListener(this.optionClickListener);
        }
        return view;
    }
}
