/*
 * Shows a picture, a sound button and a statement, and grades a single true or false tap against
 * the stored answer string. onCreate reads the item id and unit, builds the media path and runs
 * the hidden-page branch of setUserVisibleHint. onCreateView loads the grammar row, fills in the
 * statement text, the picture and the sound id, and wires the three buttons. The first true or
 * false tap locks input, reveals the statement text with a zoom, colors the tapped button, reports
 * through completionListener, and forwards any description to the host.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;
import app.data.GrammarDetail;

import java.io.File;

import adapter.QuestionPagerAdapter;
import utility.G;

public class TrueFalseFragment extends BaseQuizFragment {
    /**
     * Sound file number, read in onCreateView and used by both play paths to form
     * <mediaPath><soundId>.mp3.
     */
    private int soundId;
    private String description;
    private TextSelectionListener textSelectionListener;
    /**
     * Holds the statement text; showResult makes it visible and zooms it in once an answer is
     * given.
     */
    private MyTextView soundTextView;

    private void showResult(boolean correct, View view) {
        this.soundTextView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.ZoomIn).duration(250).playOn(this.soundTextView);
        // Only the tapped button is colored; the other button is left unchanged.
        if (correct) {
            this.completionListener.onResult(true);
            setTextColorRes((MyTextViewClickable) view, R.color.green);
            return;
        }
        this.completionListener.onResult(false);
        setTextColorRes((MyTextViewClickable) view, R.color.red);
    }

    private void playSound(View view) {
        this.activity.playFileSound(this.mediaPath + this.soundId + ".mp3");
    }

    private void onTrueClicked(GrammarDetail grammar, View view) {
        if (!this.inputLocked) {
            this.inputLocked = true;
            // This tap is correct only when the stored answer is exactly "true"; any other value,
            // including one in a different case, counts as wrong.
            showResult(grammar.getAnswer().equals("true"), view);
            if (this.description != null) {
                this.textSelectionListener.onTextSelected(this.description);
            }
        }
    }

    private void onFalseClicked(GrammarDetail grammar, View view) {
        if (!this.inputLocked) {
            this.inputLocked = true;
            // Mirrors onTrueClicked: only an exact "false" counts, so an answer that is neither
            // "true" nor "false" makes both buttons wrong.
            showResult(grammar.getAnswer().equals("false"), view);
            if (this.description != null) {
                this.textSelectionListener.onTextSelected(this.description);
            }
        }
    }

    private void playQuestionSound() {
        // Same file as playSound; this one is called from the delayed visibility callback.
        this.activity.playFileSound(this.mediaPath + this.soundId + ".mp3");
    }

    public static TrueFalseFragment newInstance(int itemId) {
        Bundle args = new Bundle();
        args.putInt("wrekjdf", itemId);
        TrueFalseFragment fragment = new TrueFalseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible: the question sound plays after 500 ms. Hidden: menu visibility is switched on.
        // inputLocked is not reset here, so a graded page stays locked when revisited until
        // onCreateView runs again.
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TrueFalseFragment.this.playQuestionSound();
                }
            }, 500);
        } else {
            setMenuVisibility(true);
        }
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
        // This runs the hidden-page path with setMenuVisibility(true) when the fragment is created, before any
        // view exists.
        setUserVisibleHint(false);
    }

    @Override
    @SuppressLint({"SetTextI18n", "CheckResult"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inputLocked = false;
        View truefalse = inflater.inflate(R.layout.type_8, container, false);
        // grammar is captured by the true and false listeners, which read its answer only when
        // tapped.
        GrammarDetail grammar = AppDatabase.getInstance(G.context).findGrammarDetail(QuestionPagerAdapter.currentLevel, this.unitNumber, this.itemId);
        this.soundTextView = truefalse.findViewById(R.id.tv_sound);
        this.soundTextView.setText(grammar.getText());
        this.description = grammar.getDescription();
        ((SimpleDraweeView) truefalse.findViewById(R.id.img)).setImageURI(Uri.fromFile(new File(this.mediaPath + grammar.getImage() + ".jpg")));
        this.soundId = grammar.getSoundId();
        truefalse.findViewById(R.id.btn_sound).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrueFalseFragment.this.playSound(view);
            }
        });
        truefalse.findViewById(R.id.btn_true).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrueFalseFragment.this.onTrueClicked(grammar, view);
            }
        });
        truefalse.findViewById(R.id.btn_false).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrueFalseFragment.this.onFalseClicked(grammar, view);
            }
        });
        return truefalse;
    }
}
