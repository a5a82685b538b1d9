/*
 * newInstance or newEndInstance packs each page into an argument Bundle, which onCreate unpacks
 * and onCreateView draws. While attached, the fragment is registered with LessonActivity as an
 * item listener, so the activity's toggles for meaning, phonetic and sound reach every live page.
 * Sound starts from setUserVisibleHint when the pager selects a page. It also starts from
 * onCreateView for a page that was already visible before its view existed.
 */
package lesson_detail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import adapters.LessonPagerAdapter;

import app.data.WordItem;

import atlas.english.learn.com.R;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyTextView;

import java.io.File;

/**
 * One page of LessonActivity: a word with its phonetic, meaning, image and example sentence, or
 * (position -1) the completion page after the last word. The meaning and phonetic follow the
 * lesson's display settings, and the word's audio plays when the page is shown with sound on.
 */
public class WordPageFragment extends Fragment implements LessonPagerAdapter.ItemListener {

    /**
     * position is −1 for the end page. wordCount is set only for that page and reads 0 on word
     * pages.
     */
    private int position, wordCount;
    private String word, phonetic, meaning, sentence, sentenceMeaning, image;
    private boolean meanOn, soundOn, phoneticOn;
    /**
     * Page width in pixels, used to give the image half of it as height. At 0 the image keeps its
     * layout height.
     */
    private int pageWidth;
    /**
     * Kept so that later toggles can change visibility. Both stay null before onCreateView and on
     * the end page, and then the callbacks only store the flag.
     */
    private View meaningView, phoneticView;
    /**
     * Set in onAttach and used for HTML text and audio. It is still null if the pager shows the
     * page before it is attached.
     */
    private LessonActivity activity;

    public WordPageFragment() {
        // Required empty public constructor
    }

    public static WordPageFragment newInstance(int position, WordItem item, int pageWidth) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("word", item.getWord());
        // The item's getExtra value is what the page shows as the phonetic.
        args.putString("phonetic", item.getExtra());
        args.putString("meaning", item.getMeaning());
        args.putString("sentence", item.getSentence());
        args.putString("sentenceMeaning", item.getSentenceMeaning());
        args.putString("image", item.getImage());
        args.putBoolean("mean", item.isMean());
        args.putBoolean("sound", item.isSound());
        args.putBoolean("phonetic_on", item.isPhonetic());
        args.putInt("width", pageWidth);
        WordPageFragment fragment = new WordPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the position and count are stored. The other fields read back as null or false in
     * onCreate, so sound and the toggles are off on this page.
     */
    public static WordPageFragment newEndInstance(int wordCount) {
        Bundle args = new Bundle();
        args.putInt("position", -1);
        args.putInt("count", wordCount);
        WordPageFragment fragment = new WordPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LessonActivity) context;
        // Registration here pairs with removal in onDetach, so the activity only calls pages that
        // are attached.
        activity.addListener(this);
    }

    @Override
    public void onDetach() {
        activity.removeListener(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        position = args.getInt("position");
        wordCount = args.getInt("count");
        word = args.getString("word");
        phonetic = args.getString("phonetic");
        meaning = args.getString("meaning");
        sentence = args.getString("sentence");
        sentenceMeaning = args.getString("sentenceMeaning");
        image = args.getString("image");
        meanOn = args.getBoolean("mean");
        soundOn = args.getBoolean("sound");
        phoneticOn = args.getBoolean("phonetic_on");
        pageWidth = args.getInt("width");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (position == -1) {
            View view = inflater.inflate(R.layout.fragment_lesson_end, container, false);
            ((MyTextView) view.findViewById(R.id.tv_content)).setText("شما " + wordCount + " لغت این درس را مرور کردید.");
            return view;
        }
        View view = inflater.inflate(R.layout.fragment_lesson_word, container, false);
        ((MyTextView) view.findViewById(R.id.tv_word)).setText(word);
        ((MyTextView) view.findViewById(R.id.tv_phonetic)).setText(phonetic);
        ((MyTextView) view.findViewById(R.id.tv_word_mean)).setText(meaning);
        // The example sentence goes through the activity's setHtmlText instead of being set as
        // plain text.
        activity.setHtmlText(view.findViewById(R.id.tv_sentence), sentence);
        ((MyTextView) view.findViewById(R.id.tv_sentence_mean)).setText(sentenceMeaning);
        meaningView = view.findViewById(R.id.tv_word_mean);
        phoneticView = view.findViewById(R.id.tv_phonetic);
        // Applies the stored flags now that the views exist. A hidden meaning stays INVISIBLE and
        // keeps its space; a hidden phonetic is GONE and collapses.
        onMeanChanged(meanOn);
        onPhoneticChanged(phoneticOn);

        // The word image, like the quiz images, is a .jpg in the lesson's folder.
        SimpleDraweeView imageView = view.findViewById(R.id.img_word);
        // The File object is built even when image is null. The null check next decides whether
        // the image is used.
        File imageFile = new File(LessonActivity.audioPath + image + ".jpg");
        if (image != null && imageFile.exists()) {
            // For example, a 1080 px page gives the image a height of 540 px.
            if (pageWidth > 0) imageView.getLayoutParams().height = pageWidth / 2;
            imageView.setImageURI(Uri.fromFile(imageFile));
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The first page is made visible before it is attached, so its sound starts here.
        if (getUserVisibleHint()) playWord();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) playWord();
    }

    /**
     * The word's audio is "<position+1>.mp3" in the lesson folder, as LessonActivity's sound button
     * plays it; it plays only with the sound setting on.
     */
    private void playWord() {
        // Sound plays only when it is on, the page is not the end page, the fragment is attached,
        // and the file exists. Page 0 plays "1.mp3".
        if (soundOn && position != -1 && activity != null && new File(LessonActivity.audioPath + (position + 1) + ".mp3").exists()) {
            activity.playFileSound(LessonActivity.audioPath + (position + 1) + ".mp3");
        }
    }

    @Override
    public void onMeanChanged(boolean mean) {
        meanOn = mean;
        if (meaningView != null) meaningView.setVisibility(mean ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSoundChanged(boolean sound) {
        // The flag is only stored and takes effect at the next playWord. Sound that is already
        // playing is not stopped.
        soundOn = sound;
    }

    @Override
    public void onPhoneticChanged(boolean phonetic) {
        phoneticOn = phonetic;
        if (phoneticView != null) phoneticView.setVisibility(phonetic ? View.VISIBLE : View.GONE);
    }
}
