/*
 * Shows one word page inside ActivityWordsPassed: the word and its meaning, an example sentence
 * with its meaning behind a show button, and three level buttons. newInstance packs a WordItem's
 * fields into the arguments, onCreate unpacks them into fields, and onCreateView builds the page.
 * It restores whether the answers are open and which level button is highlighted. Tapping a level
 * button reports the old and new index to activity.moveCount and stores the new index through
 * AppDatabase. Tapping show flips the button away and expands the answers, with a guide shown
 * once. The word's sound is fetched through the activity and played only if this page is still the
 * activity's current page.
 */
package ui;

import analyze.ActivityWordsPassed;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;
import app.data.WordItem;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

public class WordAnalysisFragment extends Fragment {

    /**
     * guideShown starts from the "IS_LEARNED_THREE" preference. expanded starts from the item and
     * becomes true when show is tapped.
     */
    private boolean guideShown, expanded;

    /**
     * This page's index, compared with activity.getPage() before any sound plays.
     */
    private int position;

    private AppDatabase database;

    private MyTextView wordMeanView, sentenceMeanView;

    /**
     * Ordered easy, normal, hard, so each button's list index equals its tag.
     */
    private ArrayList<MyTextViewClickable> choiceButtons;

    private ProgressBar progressBar;

    private ActivityWordsPassed activity;

    private String word, sentenceSound, phonetic, wordMean, sentence, sentenceMean;

    private int wordId, selectedIndex;

    private View.OnClickListener choiceClickListener = this::onChoiceClicked;

    private void onChoiceClicked(View view) {

        // The tag is the button's index (0 to 2) set in onCreateView. It must equal the button's position in
        // choiceButtons, because the reset loop below compares the two.
        int currentIndex = (int) view.getTag();

        // Tapping the level that is already selected only shows a warning toast, so moveCount and
        // the database see real changes only.
        if (selectedIndex == currentIndex) {
            activity.showToast2("Repeat!" + selectedIndex, R.drawable.warning,
                    0);
            return;
        }

        // On the first pick the old index passed is -1.
        activity.moveCount(selectedIndex, currentIndex);
        final MyTextViewClickable choiceButton = (MyTextViewClickable) view;

        YoYo.with(Techniques.FadeIn).duration(300).playOn(choiceButton);
        choiceButton.setBackgroundResource(R.drawable.bg_radios_8_blue);
        choiceButton.setTextColor(getResources().getColor(R.color.extra_white));

        // Stores the new level for wordId; it is read back as the item's status the next time the
        // page is built.
        AppDatabase.getInstance(G.context).updateWordField("f_10", "",
                currentIndex, wordId);

        selectedIndex = currentIndex;

        // Resets every other button to the default look. With index 1 picked, buttons 0 and 2 are
        // reset.
        for (int i = 0; i < choiceButtons.size(); i++) {
            if (i != currentIndex) {
                choiceButtons.get(i).setBackgroundResource(R.drawable.bg_radios_main_btn);
                choiceButtons.get(i).setTextColor(getResources().getColor(R.color.main_color));
            }
        }
    }

    /**
     * Runs when the download finishes. The page check stops a sound from playing if the user has
     * moved to another page in the meantime.
     */
    private void showSoundResult(String result) {
        if (position == activity.getPage())
            G.playFile(result);
    }

    private void onSoundClicked(View view) {
        // The manual path: a tap always fetches and plays, with no isSoundOn check.
        activity.downloadWordSound(wordId, progressBar, this::showSoundResult);
    }

    /**
     * The onEnd callback of the show button's flip-out; the animator is unused. The guide opens
     * only if neither the field nor the stored preference says it was already shown, and then both
     * are set so it does not appear again.
     */
    private void revealAnswers(ExpandableLayout elAnswers, MyTextViewClickable btnShow,
                                    SharedPreferences preferences,
                                    View pageView, Animator animator) {
        elAnswers.expand();
        btnShow.setVisibility(View.INVISIBLE);

        if (!guideShown &&
                !preferences.getBoolean("IS_LEARNED_THREE", false)) {
            activity.showTutorialDialog(R.string.guide_three_btn_title,
                    R.string.guide_three_btn, R.dimen.size_196,
                    pageView.findViewById(R.id.parent_three), null, 1000);
            guideShown = true;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("IS_LEARNED_THREE", true);
            editor.apply();
            Log.i("ccccs", "" + "second " + preferences.getBoolean("IS_LEARNED_THREE", false));
        }
    }

    private void onShowClicked(ExpandableLayout elAnswers, MyTextViewClickable btnShow,
                               SharedPreferences preferences, View pageView, View view) {
        // expanded is set at once, not when the 200 ms animation ends, so a second tap during the
        // flip does nothing.
        if (!expanded) {
            YoYo.with(Techniques.FlipOutX).duration(200).onEnd(animator -> {
                revealAnswers(elAnswers, btnShow, preferences, pageView, animator);
            }).playOn(btnShow);
            expanded = true;
        }
    }

    /**
     * Same page check as showSoundResult, used for sound that plays automatically.
     */
    private void showSoundResultLater(String result) {
        if (position == activity.getPage())
            G.playFile(result);
    }

    /**
     * Automatic playback happens only when the activity reports sound as on.
     */
    private void playSoundIfReady() {

        if (activity.isSoundOn()) {
            activity.downloadWordSound(wordId, progressBar, this::showSoundResultLater);
        }

    }

    public WordAnalysisFragment() {
        // Required empty public constructor
    }

    /**
     * Each key written here must match its read in onCreate. A renamed key silently yields the default
     * value (0, null or false).
     */
    public static WordAnalysisFragment newInstance(int position, WordItem item) {
        Bundle args = new Bundle();
        args.putInt("WEWEQWE", position);
        args.putInt("FSDFKMLKM", item.getId());
        args.putString("kxcsldf", item.getWord());
        args.putString("WEQWEQE", item.getMeaning());
        args.putString("DASDASD", item.getSentence());
        args.putString("ZXCZXCX", item.getSentenceMeaning());
        args.putString("SKADKLKNLCK", item.getExtra());
        args.putBoolean("ZXCKJSKIWUEU", item.isExpanded());
        args.putBoolean("zxczOPWcklzjds", item.isFavorite());
        args.putInt("wewqqqaaszxzawqwe", item.getStatus());
        WordAnalysisFragment fragment = new WordAnalysisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time this page becomes visible, sound is attempted 100 ms later.
        if (isVisibleToUser) {
            new Handler().postDelayed(
                    this::playSoundIfReady, 100);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getArguments().getInt("WEWEQWE");
        wordId = getArguments().getInt("FSDFKMLKM");
        word = getArguments().getString("kxcsldf");
        wordMean = getArguments().getString("WEQWEQE");
        sentence = getArguments().getString("DASDASD");
        sentenceMean = getArguments().getString("ZXCZXCX");
        phonetic = getArguments().getString("SKADKLKNLCK");
        expanded = getArguments().getBoolean("ZXCKJSKIWUEU");
        sentenceSound = getArguments().getString("XCXSDREREWWWZ");
        // -1 means no level has been chosen yet. Any other value must be 0 to 2, or the lookup in
        // onCreateView throws.
        selectedIndex = getArguments().getInt("wewqqqaaszxzawqwe");

        // The host must be an ActivityWordsPassed, or this cast throws.
        activity = (ActivityWordsPassed) getActivity();
        database = AppDatabase.getInstance(G.context);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.row_analyse_word_list, container,
                false);

        LinearLayout parentButton = view.findViewById(R.id.btn_parent);
        ExpandableLayout elAnswers = view.findViewById(R.id.expand_layout);
        MyTextViewClickable showBtn = view.findViewById(R.id.btn_show);

        // Restores the answer area without animation. An already open page hides the show button,
        // so onShowClicked cannot run again.
        if (expanded) {
            showBtn.setVisibility(View.INVISIBLE);
            elAnswers.expand(false);
        } else {
            showBtn.setVisibility(View.VISIBLE);
            elAnswers.collapse(false);
        }

        MyImageViewClickable soundBtn = view.findViewById(R.id.btn_sound);
        progressBar = view.findViewById(R.id.progress_bar);
        soundBtn.setOnClickListener(this::onSoundClicked);

        // The guide flag is read again each time the view is created, so a flag set on another
        // page is seen here.
        SharedPreferences preferences =
                activity.getSharedPreferences("VXKCNAELLNAE", Context.MODE_PRIVATE);

        guideShown = preferences.getBoolean("IS_LEARNED_THREE", false);
        Log.i("ccccs", ""+guideShown);

        showBtn.setOnClickListener(v -> onShowClicked(elAnswers, showBtn, preferences,
                view, v));

        MyTextView wordView = view.findViewById(R.id.tv_word);

        MyTextViewClickable[] choiceButtonsArray = {
                view.findViewById(R.id.tv_easy),
                view.findViewById(R.id.tv_normal),
                view.findViewById(R.id.tv_hard),
        };

        choiceButtons = new ArrayList<>();

        // Each button's tag is its index, which onChoiceClicked reads. choiceButtons is rebuilt
        // every time the view is recreated.
        for (int i = 0; i < choiceButtonsArray.length; i++) {
            choiceButtonsArray[i].setTag(i);
            choiceButtonsArray[i].setOnClickListener(choiceClickListener);
            choiceButtons.add(choiceButtonsArray[i]);
        }

        // Highlights the stored level in the same style a tap applies; -1 leaves all three at
        // their default.
        if (selectedIndex != -1) {
            choiceButtons.get(selectedIndex).setBackgroundResource(R.drawable.bg_radios_8_blue);
            choiceButtons.get(selectedIndex).setTextColor(getResources().getColor(R.color.extra_white));
        }

        wordMeanView = view.findViewById(R.id.tv_word_mean);
        MyTextView sentenceView = view.findViewById(R.id.tv_sentence);
        sentenceMeanView = view.findViewById(R.id.tv_sentence_mean);

        wordView.setText(word);
        wordMeanView.setText(wordMean);
        // Only the example sentence goes through setHtmlText; the other fields are set as plain
        // text.
        activity.setHtmlText(sentenceView, sentence);
        sentenceMeanView.setText(sentenceMean);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
