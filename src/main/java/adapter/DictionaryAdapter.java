/*
 * Binds a list of dictionary entries to recycled rows that all use one layout. Each bound row
 * shows either its divider line or its content area, and the entry's separator flag decides which.
 * Tapping the speak button on a content row passes that row's English text to the OnSpeakListener
 * given to the constructor. The list is stored as given, not copied, so the caller changes it and
 * then notifies this adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;

import app.data.DictionaryEntry;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;

import java.util.ArrayList;

/**
 * Dictionary results: each row shows the English word and its Persian meaning with a speak button;
 * a separator entry shows only a line between the exact and the similar matches.
 */
public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.EntryHolder> {

    /**
     * Implemented by the screen that owns the list; it receives the English word of the row whose
     * button was tapped.
     */
    public interface OnSpeakListener {
        void onSpeak(String word);
    }

    /**
     * This is the caller's own list object, so changes to it appear only after the caller invokes
     * one of the adapter's notify methods.
     */
    private final ArrayList<DictionaryEntry> entries;
    private final OnSpeakListener listener;

    public DictionaryAdapter(ArrayList<DictionaryEntry> entries, OnSpeakListener listener) {
        this.entries = entries;
        this.listener = listener;
    }

    @NonNull
    @Override
    public EntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dictionary, parent, false);
        return new EntryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EntryHolder holder, int position) {
        DictionaryEntry entry = entries.get(position);
        // Both visibilities are set on every bind because holders are recycled: a holder that last
        // showed a word may now show a separator, and the other way round.
        holder.line.setVisibility(entry.isSeparator() ? View.VISIBLE : View.GONE);
        holder.content.setVisibility(entry.isSeparator() ? View.GONE : View.VISIBLE);
        // Separator rows stop here, so their hidden text views keep whatever was bound to that
        // holder before.
        if (entry.isSeparator())
            return;
        holder.tvEn.setText(entry.getEnglish());
        holder.tvFa.setText(entry.getPersian());
        // The click listener is replaced on each bind, so the captured entry always matches the
        // holder's current position.
        holder.btnSpeak.setOnClickListener(v -> listener.onSpeak(entry.getEnglish()));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Looks up the row's views once for each inflated row, so binding does no findViewById calls.
     */
    static class EntryHolder extends RecyclerView.ViewHolder {
        View line, content;
        MyTextView tvEn, tvFa;
        MyImageViewClickable btnSpeak;

        EntryHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            content = itemView.findViewById(R.id.content);
            tvEn = itemView.findViewById(R.id.tv_en);
            tvFa = itemView.findViewById(R.id.tv_fa);
            btnSpeak = itemView.findViewById(R.id.btn_sound);
        }
    }
}
