/*
 * Shows a question with up to four image choices loaded from the unit's media folder and lets the
 * user pick one. onCreateView parses the '#'-separated image numbers, keeps the first as
 * correctId, shuffles them and tags each choice layout with its number. The click listener
 * compares that tag with correctId, colours the choices and reports the outcome once through
 * completionListener.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.ExamDetail;

import adapter.QuestionPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utility.G;

public class ImageChoiceFragment2 extends BaseQuizFragment {

    private MyLinearLayout[] choiceLayouts;
    /**
     * Image number of the right answer; a layout is correct when its Integer tag equals this
     * value.
     */
    private int correctId;


    private final View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // inputLocked is set on the first click, so only one answer is judged per view build.
            if (!inputLocked) {
                inputLocked = true;
                MyLinearLayout clicked = (MyLinearLayout) v;
                int id = (int) v.getTag();
                // The match is by image number, so if a number appeared twice, both of its layouts
                // would count as correct.
                if(id==correctId){
                    completionListener.onResult(true);
                    clicked.setBackgroundResource(R.drawable.bg_radios_tr_green);
                    clicked.getChildAt(0).setAlpha(0.3f);
                }else {
                    // On a wrong pick, the correct layout is found by its tag and marked green
                    // next to the red one; in both branches each marked layout's first child is
                    // dimmed to 0.3.
                    for (MyLinearLayout layout : choiceLayouts) {
                        if((int)layout.getTag()==correctId){
                            layout.setBackgroundResource(R.drawable.bg_radios_tr_green);
                            layout.getChildAt(0).setAlpha(0.3f);
                            break;
                        }
                    }
                    clicked.setBackgroundResource(R.drawable.bg_radios_tr_red);
                    clicked.getChildAt(0).setAlpha(0.3f);
                    completionListener.onResult(false);
                }
            }
        }
    };

    public static ImageChoiceFragment2 newInstance(int itemId) {
        ImageChoiceFragment2 fragment = new ImageChoiceFragment2();
        Bundle args = new Bundle();
        args.putInt("wrekjdf", itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        itemId = getArguments().getInt("wrekjdf");
        unitNumber = QuestionPagerAdapter.currentUnit;
        mediaPath = buildMediaPath(unitNumber);

    }

    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlocked each time the view is built, so a rebuilt page accepts a fresh answer.
        inputLocked = false;
        View view = inflater.inflate(R.layout.type_1, container, false);

        MyTextView questionTextView = view.findViewById(R.id.tv);
        choiceLayouts = new MyLinearLayout[4];

        SimpleDraweeView[] sdvImages = new SimpleDraweeView[4];

        choiceLayouts[0] = view.findViewById(R.id.parent_1);
        choiceLayouts[1] = view.findViewById(R.id.parent_2);
        choiceLayouts[2] = view.findViewById(R.id.parent_3);
        choiceLayouts[3] = view.findViewById(R.id.parent_4);

        sdvImages[0] = view.findViewById(R.id.img_1);
        sdvImages[1] = view.findViewById(R.id.img_2);
        sdvImages[2] = view.findViewById(R.id.img_3);
        sdvImages[3] = view.findViewById(R.id.img_4);

        ExamDetail examDetail = AppDatabase.getInstance(G.context)
                .findQ1Entry(QuestionPagerAdapter.currentLevel, unitNumber, itemId);


        String questionText = examDetail.getQuestion();
        questionTextView.setText(questionText);
        Log.i("zzzz",examDetail.getImageIds()+" / "+examDetail.getQuestion());
        // the first image number is the correct answer
        String strChoices = examDetail.getImageIds();
        // Each part must parse as an integer. For '7#3#9#12', correctId is 7; if the shuffle gives
        // [9,7,12,3], the second layout gets tag 7 and loads mediaPath followed by 7.jpg.
        String [] imageIdParts=strChoices.split("#");
        List<Integer> imageNumbers=new ArrayList<>();
        for(String imageId:imageIdParts)
            imageNumbers.add(Integer.parseInt(imageId));

        correctId = imageNumbers.get(0);
        Collections.shuffle(imageNumbers);

        // The loop runs over the parsed numbers, so there can be at most four; with fewer, the
        // remaining layouts get no tag and no click listener.
        for (int i = 0; i < imageNumbers.size(); i++) {
            choiceLayouts[i].setTag(imageNumbers.get(i));
            choiceLayouts[i].setOnClickListener(choiceClickListener);
            Uri imageUri = Uri.fromFile(new File(mediaPath  +imageNumbers.get(i) + ".jpg"));
            sdvImages[i].setImageURI(imageUri);
        }

        return view;
    }
}
