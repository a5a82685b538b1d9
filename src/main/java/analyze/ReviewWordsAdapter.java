/*
 * Binds review rows of WordItem objects: each row shows the word, its meaning, an example sentence
 * with its meaning and a 1-based number, and lets the user expand the sentence panel, pick one of
 * three status choices and play the word's sound. Expansion and status are stored on the WordItem
 * objects, so onBindViewHolder rebuilds a recycled row from that state. A choice click goes
 * through onChoiceClicked, which reports to the DownloadListener, writes the status with
 * AppDatabase and restyles the three buttons. The hasStarted and hasAnswered flags last as long as
 * the adapter, so the calls they guard fire at most once per adapter.
 */
package analyze;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import app.data.AppDatabase;
import app.data.WordItem;

import app.idioms.DownloadListener;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

public class ReviewWordsAdapter extends RecyclerView.Adapter<ReviewWordsAdapter.WordViewHolder> {
    private int targetUnit;
    private ArrayList<WordItem> words;
    private SettingsActivity activity;
    private int targetLesson;
    /**
     * Set on the first choice click that changes a status; it guards the single onSuccess call.
     */
    private boolean hasStarted;
    /**
     * When true, the first status-changing click reports onFailure even for a word outside
     * targetUnit and targetLesson.
     */
    private boolean autoComplete;
    private boolean hasAnswered;
    private final SharedPreferences prefs;
    /**
     * Receives onSuccess, onFailure and onProgress from onChoiceClicked.
     */
    private DownloadListener answerListener;

    /**
     * The list is held by reference: toggleExpand and onChoiceClicked change its items in place,
     * and getItemCount reads its current size.
     */
    ReviewWordsAdapter(boolean autoComplete,int targetUnit,int targetLesson,ArrayList<WordItem> words, SettingsActivity activity, DownloadListener answerListener) {
        this.autoComplete=autoComplete;
        this.targetUnit=targetUnit;
        this.targetLesson=targetLesson;
        this.words = words;
        this.activity = activity;
        this.answerListener = answerListener;
        prefs = activity.getSharedPreferences("INCASLDXCVNQWKADSL", 0);
    }


    static final class WordViewHolder extends RecyclerView.ViewHolder {
        MyTextView wordEn,wordMean,sentence,sentenceMean,numberText;
        MyImageViewClickable soundButton;
        ProgressBar progressBar;
        ExpandableLayout sentenceLayout;
        MyTextViewClickable easyButton,normalButton,hardButton;
        View divider;
        MyLinearLayout parentLayout;
        AppCompatImageView expandIcon;

        WordViewHolder(View itemView) {
            super(itemView);
            wordEn=itemView.findViewById(R.id.tv_word_en);
            sentenceLayout=itemView.findViewById(R.id.parent_sentence);
            sentenceMean=itemView.findViewById(R.id.tv_sentence_mean);
            sentence=itemView.findViewById(R.id.tv_sentence);
            wordMean=itemView.findViewById(R.id.tv_word_mean);
            parentLayout=itemView.findViewById(R.id.parent);
            divider=itemView.findViewById(R.id.v);
            expandIcon=itemView.findViewById(R.id.btn_expand);
            easyButton=itemView.findViewById(R.id.btn_easy);
            normalButton=itemView.findViewById(R.id.btn_normal);
            hardButton=itemView.findViewById(R.id.btn_hard);
            numberText=itemView.findViewById(R.id.tv_number);
            soundButton=itemView.findViewById(R.id.btn_sound);
            progressBar=itemView.findViewById(R.id.progress_bar);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(WordViewHolder holder, int i) {
        final WordItem word = words.get(i);

        holder.wordEn.setText(word.getWord());
        holder.wordMean.setText(word.getMeaning());
        holder.sentenceMean.setText(word.getSentenceMeaning());
        activity.setHtmlText(holder.sentence,word.getSentence());
        holder.numberText.setText(""+(i + 1));

        // Passing false applies the stored state without animation, so a recycled row snaps to its
        // word's state instead of playing an expand or collapse.
        if (word.isExpanded()) {
            holder.sentenceLayout.expand(false);
            holder.divider.setVisibility(View.VISIBLE);
            holder.expandIcon.setImageResource(R.drawable.up);
        } else {
            holder.sentenceLayout.collapse(false);
            holder.divider.setVisibility(View.INVISIBLE);
            holder.expandIcon.setImageResource(R.drawable.down_black);
        }

        // The lambda captures the bind-time position i, and toggleExpand uses it to index words,
        // so it matches the clicked word only while the list order stays the same.
        holder.parentLayout.setOnClickListener(v -> toggleExpand(word,holder,i,v));

        // Array order maps button index to status value: easy is 0, normal 1, hard 2, and each
        // button's tag is set to that index.
        final MyTextViewClickable[] choices=new MyTextViewClickable[]{holder.easyButton,holder.normalButton,holder.hardButton};

        for (int h=0;h<choices.length;h++) {
            choices[h].setTag(h);
            choices[h].setOnClickListener(v -> onChoiceClicked(word,choices,v));

            // Only the button whose index equals the stored status gets the selected style; the
            // rest get the default style, which also clears any selection left on a recycled row.
            if (word.getStatus()==h) {
                choices[h].setBackgroundResource(R.drawable.bg_radios_8_blue);
                choices[h].setTextColor(activity.getResources().getColor(R.color.extra_white));
            }
            else {
                choices[h].setBackgroundResource(R.drawable.bg_radios_main_btn);
                choices[h].setTextColor(activity.getResources().getColor(R.color.main_color));
            }
        }

        holder.soundButton.setOnClickListener(v -> onSoundClicked(word,holder,v));
    }

    /**
     * Flips the stored expanded flag and animates the panel, divider and arrow to match. On
     * collapse the divider is hidden only when its 400 ms flip-out ends, so the animation stays
     * visible; on expand it is made visible first so the flip-in can be seen.
     */
    private void toggleExpand(WordItem item,WordViewHolder holder,int pos,View view) {
        if (item.isExpanded()) {
            holder.sentenceLayout.collapse();
            words.get(pos).setExpanded(false);
            YoYo.with(Techniques.FlipOutX).duration(400).onEnd(animator-> hideAfterCollapse(holder, animator)).playOn(holder.divider);
            holder.expandIcon.setImageResource(R.drawable.down_black);
        } else {
            holder.sentenceLayout.expand();
            words.get(pos).setExpanded(true);
            holder.divider.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FlipInX).duration(400).playOn(holder.divider);
            holder.expandIcon.setImageResource(R.drawable.up);
        }
        YoYo.with(Techniques.FadeIn).duration(300).playOn(holder.expandIcon);
    }

    private static void hideAfterCollapse(WordViewHolder holder,Animator animator) {
        // after the flip-out animation ends, hide it
        holder.divider.setVisibility(View.INVISIBLE);
    }

    /**
     * The status comes from the tag set in onBindViewHolder. Clicking the already selected status
     * only shows a toast and returns, so no listener call, database write or restyle happens; for
     * example, a word with status 2 clicked on the hard button stops there.
     */
    private void onChoiceClicked(WordItem item,MyTextViewClickable[] choices,View view) {
        final int status=(int) view.getTag();

        if (item.getStatus()==status) {
            activity.showToast2("Repeat!"+status,R.drawable.warning,0);
            return;
        }

        // when user answers for the first time in this list
        if (!hasStarted) {
            hasStarted=true;

            answerListener.onSuccess();
        }

        // report once, when a word of the target unit and lesson is answered
        if (!hasAnswered) {
            // Example: with targetUnit 3 and targetLesson 2, the first answered word with group 3
            // and lesson 2 fires onFailure; other words fire it only in autoComplete mode.
            if (item.getGroup()==targetUnit && item.getLesson()==targetLesson) {
                hasAnswered=true;

                answerListener.onFailure();
            }
            // in auto complete mode any answer counts
            if (autoComplete && !hasAnswered) {
                hasAnswered=true;

                answerListener.onFailure();
            }
        }

        // onProgress gets the old status before setStatus overwrites it, so the listener sees both
        // the previous and the new value.
        answerListener.onProgress(item.getStatus(),status);
        final MyTextViewClickable selected=(MyTextViewClickable) view;
        YoYo.with(Techniques.FadeIn).duration(300).playOn(selected);
        selected.setBackgroundResource(R.drawable.bg_radios_8_blue);
        selected.setTextColor(activity.getResources().getColor(R.color.extra_white));
        // The database gets the new status and the word id before the in-memory item is updated.
        AppDatabase.getInstance(G.context).updateWordField("f_10","",status,item.getId());
        item.setStatus(status);

        // Because a status equals a button index, a != status skips exactly the button just styled
        // as selected.
        for (int a=0;a<3;a++) {
            // except selected
            if (a!=status) {
                final TextView choice=choices[a];
                choice.setBackgroundResource(R.drawable.bg_radios_main_btn);
                choice.setTextColor(activity.getResources().getColor(R.color.main_color));
            }
        }
    }

    private void onSoundClicked(WordItem item,WordViewHolder holder,View view) {

        // This row's progress bar goes to downloadWordSound, with G::playFile passed as the
        // callback.
        activity.downloadWordSound(item.getId(),holder.progressBar, G::playFile);
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(G.context).inflate(R.layout.row_state_words_list,parent,false);
        return new WordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
