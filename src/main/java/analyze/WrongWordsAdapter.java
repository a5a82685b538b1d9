/*
 * Lists the exam's answer strings, one row each, and tells correct from wrong by whether the
 * string contains '%'. A correct entry is split on '%' and shows a green tick with the user-answer
 * line hidden. A wrong entry is split on '#' and shows a cross with its third field struck through
 * as the user's answer. Every row has a divider below it except the last.
 */
package analyze;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;

import custom_clsses.MyTextView;

import java.util.ArrayList;

import utility.G;

public class WrongWordsAdapter extends RecyclerView.Adapter<WrongWordsAdapter.WrongWordViewHolder> {

    private ArrayList<String> words;

    WrongWordsAdapter(ArrayList<String> words) {
        this.words = words;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(WrongWordViewHolder holder, int position) {
        String word = words.get(position);

        String[] parts;
        // For example, "a%b" shows a as the English word and b as the answer, while "a#b#c" shows
        // a, b, and c struck through. A correct entry therefore needs two fields and a wrong one
        // needs three.
        if (word.contains("%")) {
            parts = word.split("%");
            // The visibility is set in both branches because recycled holders keep the state of
            // their previous row.
            holder.userAnswerText.setVisibility(View.GONE);
            holder.statusIcon.setImageResource(R.drawable.tick_green);
        } else {
            parts = word.split("#");
            holder.statusIcon.setImageResource(R.drawable.ic_cross_circle);
            holder.userAnswerText.setVisibility(View.VISIBLE);
            holder.userAnswerText.setText(parts[2]);
            holder.userAnswerText.setPaintFlags(holder.userAnswerText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        holder.englishText.setText(parts[0]);
        holder.answerText.setText(parts[1]);

        // Hiding the divider only at the last position leaves lines between rows but none after
        // the final one.
        int lastIndex =words.size() -1;
        if (position==lastIndex) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public WrongWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(G.context);
        View view = inflater.inflate(R.layout.row_wrong_words, parent, false);

        return new WrongWordViewHolder(view);
    }

    public static class WrongWordViewHolder extends RecyclerView.ViewHolder {

        MyTextView englishText;
        MyTextView userAnswerText;
        MyTextView answerText;
        AppCompatImageView statusIcon;
        View divider;

        public WrongWordViewHolder(View itemView) {
            super(itemView);
            englishText = itemView.findViewById(R.id.tv_en_word);
            userAnswerText = itemView.findViewById(R.id.tv_user_answer);
            answerText = itemView.findViewById(R.id.tv_answer);
            statusIcon = itemView.findViewById(R.id.img);
            divider =itemView.findViewById(R.id.line);
        }
    }
}
