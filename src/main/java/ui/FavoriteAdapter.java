/*
 * Shows a list of WordItem entries in a RecyclerView, each row with a word, its meaning and an
 * expandable example sentence. Each row's expanded state is kept on the WordItem itself.
 * onBindViewHolder restores that state without animation when a holder is reused, and
 * onExpandClicked toggles it with animation. The delete button collapses the row and, 600 ms
 * later, removes the item from the list, calls the listener and writes 0 for that word through
 * AppDatabase. The items list is stored by reference, so a removal here also changes the ArrayList
 * the caller passed in.
 */
package ui;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.WordItem;

import java.util.ArrayList;

import app.quiz.ResultListener;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    /**
     * Looks up every view of one inflated row once, so that binding only sets text and listeners.
     */
    static final class FavoriteViewHolder extends RecyclerView.ViewHolder {

        MyTextView wordEnView, sentenceMeanView, sentenceView, wordMeanView;
        MyLinearLayout rootLayout;
        MyImageViewClickable deleteButton, soundButton;
        ExpandableLayout sentenceLayout;
        AppCompatImageView expandButton;
        ProgressBar progressBar;
        View sentenceContainer;

        FavoriteViewHolder(View itemView) {
            super(itemView);
            wordEnView = itemView.findViewById(R.id.tv_word_en);
            sentenceLayout = itemView.findViewById(R.id.parent_sentence);
            sentenceMeanView = itemView.findViewById(R.id.tv_sentence_mean);
            sentenceView = itemView.findViewById(R.id.tv_sentence);
            wordMeanView = itemView.findViewById(R.id.tv_word_mean);
            rootLayout = itemView.findViewById(R.id.parent);
            // The sentence container is animated and hidden on its own, separately from the
            // ExpandableLayout that holds it.
            sentenceContainer = itemView.findViewById(R.id.v);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            soundButton = itemView.findViewById(R.id.btn_sound);
            expandButton = itemView.findViewById(R.id.btn_expand);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }

    private final SharedPreferences prefs;

    private SettingsActivity activity;

    private ArrayList<WordItem> items;

    /**
     * Receives onResult(true) once for each favorite removed.
     */
    private ResultListener listener;

    public FavoriteAdapter(ArrayList<WordItem> items, SettingsActivity activity,
                           ResultListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
        prefs = activity.getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE);
    }

    /**
     * Used as the YoYo onEnd callback; the animator argument is ignored. Hiding the container only
     * after the flip-out ends lets the animation play out before it disappears.
     */
    private static void hideSentenceAfterAnimation(FavoriteViewHolder holder,
                                                   Animator an) {
        holder.sentenceContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Flips the item's flag, and the stored flag is what onBindViewHolder reads. The expand path
     * must make the container VISIBLE before FlipInX, because binding or an earlier collapse left
     * it INVISIBLE.
     */
    private void onExpandClicked(WordItem item, FavoriteViewHolder holder,
                                 int position, View v) {
        if (item.isExpanded()) {
            holder.sentenceLayout.collapse();
            item.setExpanded(false);
            YoYo.with(Techniques.FlipOutX)
                    .duration(400)
                    .onEnd(a -> hideSentenceAfterAnimation(holder, a))
                    .playOn(holder.sentenceContainer);
            holder.expandButton.setImageResource(R.drawable.down_black);
        } else {
            holder.sentenceLayout.expand();
            item.setExpanded(true);
            holder.sentenceContainer.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FlipInX)
                    .duration(400)
                    .playOn(holder.sentenceContainer);
            holder.expandButton.setImageResource(R.drawable.up);
        }

        // Runs in both directions, so the swapped arrow icon fades in after either toggle.
        YoYo.with(Techniques.FadeIn)
                .duration(300)
                .playOn(holder.expandButton);

    }

    /**
     * downloadWordSound receives the row's progress bar and hands its result to G::playFile.
     */
    private void onSpeakClicked(WordItem item, FavoriteViewHolder holder, View vi) {
        activity.downloadWordSound(item.getId(), holder.progressBar,
                G::playFile);
    }

    private void removeFavorite(FavoriteViewHolder holder, WordItem item) {
        // A second tap on delete within the delay finds the entry already removed.
        if (!items.contains(item))
            return;
        // Reads the row position from the holder before the item leaves the list. The full refresh
        // 800 ms later rebinds the remaining rows, whose click lambdas captured the positions from
        // their earlier bind.
        notifyItemRemoved(holder.getAdapterPosition());
        items.remove(item);
        new Handler().postDelayed(this::notifyDataSetChanged, 800);
        listener.onResult(true);
        // Writes 0 for this word's id through updateWordField, using the same field arguments on
        // every delete.
        AppDatabase.getInstance(G.context).updateWordField("f_9",
                "FAV_WORDS_COUNT", 0, item.getId());
    }

    /**
     * The row collapses first, and removal waits 600 ms so the collapse is seen before the row
     * goes.
     */
    private void onDeleteClicked(FavoriteViewHolder holder, WordItem item, View v) {
        holder.sentenceLayout.collapse();
        new Handler().postDelayed(() -> removeFavorite(holder, item), 600);

    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        WordItem item = items.get(position);
        holder.wordEnView.setText(item.getWord());
        holder.wordMeanView.setText(item.getMeaning());
        holder.sentenceMeanView.setText(item.getSentenceMeaning());
        activity.setHtmlText(holder.sentenceView, item.getSentence());

        // expand(false) and collapse(false) apply the state without animation, so a reused holder
        // shows its new item's state at once.
        if (item.isExpanded()) {
            holder.sentenceLayout.expand(false);
            holder.expandButton.setImageResource(R.drawable.up);
            holder.sentenceContainer.setVisibility(View.VISIBLE);
        } else {
            holder.sentenceLayout.collapse(false);
            holder.expandButton.setImageResource(R.drawable.down_black);
            holder.sentenceContainer.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on each bind and replace the previous ones, capturing this item,
        // this holder and the bind position.
        holder.rootLayout.setOnClickListener(v -> onExpandClicked(item, holder,
                position, v));
        holder.soundButton.setOnClickListener(v -> onSpeakClicked(item, holder, v));
        holder.deleteButton.setOnClickListener(v -> onDeleteClicked(holder, item, v));

    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated from G.context rather than from the parent's context. attachToRoot is false
        // because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(G.context).inflate(R.layout.row_favorite_list,
                parent, false);

        return new FavoriteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Tracks the shared list, which shrinks with each removeFavorite.
        return items.size();
    }
}
