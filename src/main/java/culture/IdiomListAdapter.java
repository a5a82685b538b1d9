/*
 * Shows a list of idiom rows followed by one spacer row, and lets each row be opened or marked and
 * unmarked as a favorite. A row tap opens IdiomDetailActivity with the record and its category
 * name. The heart button runs toggleFavorite, which updates the in-memory record and the f_6
 * column of t_idiom_list together. In remove mode the heart becomes a delete icon, and a tap drops
 * the row from the list, reports to the listener and writes 0 to the stored flag. setItems swaps
 * the whole list and redraws.
 */
package culture;

import app.idioms.ItemRecord;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppDatabase;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.quiz.ResultListener;

import utility.G;

public class IdiomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SettingsActivity activity;
    private ArrayList<ItemRecord> items;
    /**
     * Told true each time a row is removed in remove mode; it is not called when a favorite is
     * toggled.
     */
    private final ResultListener favoriteListener;
    /**
     * When true, every row shows a delete icon and a button tap removes the row instead of
     * toggling it.
     */
    private final boolean removeMode;

    IdiomListAdapter(ArrayList<ItemRecord> items, SettingsActivity activity, boolean removeMode, ResultListener resultListener) {
        this.items=items;
        this.activity=activity;
        this.removeMode =removeMode;
        this.favoriteListener =resultListener;
    }

    /**
     * The detail screen is started for a result with request code 0, and its title is looked up
     * from the record's category id at tap time.
     */
    private void openIdiomDetail(ItemRecord item, View view) {
        Intent intent = new Intent(activity, IdiomDetailActivity.class);
        intent.putExtra(IdiomListActivity.idiomExtraKey, item);
        final String title = AppDatabase.getInstance(G.context).getCategoryName(item.getCategoryId());
        intent.putExtra(IdiomCategoryActivity.titleExtra, title);
        activity.startActivityForResult(intent,0);
    }

    private void toggleFavorite(ItemRecord item, RecyclerView.ViewHolder viewHolder, IdiomHolder holder, View view) {
        // Holds the value written to f_6: 1 when the record ends up a favorite, and 0 when it is
        // unmarked or removed.
        AtomicInteger updateStatus=new AtomicInteger(1);
        if (removeMode) {
            favoriteListener.onResult(true);
            // The position is taken from the holder before removal, and removing by object drops
            // the first equal record in the list.
            int position = viewHolder.getAdapterPosition();
            items.remove(item);
            notifyItemRemoved(position);
            // The rows below move up, so they are bound again with their new numbers.
            notifyItemRangeChanged(position, items.size() - position);
            updateStatus.set(0);
        } else {
            // getSize carries the favorite flag, where 1 means favorite and any other value means
            // not. A tap on a record holding 2 sets 1 and writes 1, and a tap on a record holding
            // 1 sets 2 and writes 0.
            if (item.getSize()!=1) {
                item.setSize(1);
                holder.favButton.setImageResource(R.drawable.black_heart);
            }else {
                holder.favButton.setImageResource(R.drawable.clear_black_heart);
                item.setSize(2);//not fav
                updateStatus.set(0);
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("f_6",updateStatus.get());
        // The database row is matched on item.getPosition(), not on the list index, and this write
        // runs in both modes.
        AppDatabase.getInstance(G.context).getWritableDatabase().update("t_idiom_list", contentValues, " id =" + item.getPosition(), null);
    }

    @Override
    public int getItemCount() {
        // One extra slot at the end holds the spacer, so with 3 records there are 4 rows and index
        // 3 is the spacer.
        return items.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position==items.size()) {
            return 2;
        }else {
            return 1;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The spacer slot needs no binding, so only indexes below the list size are filled.
        if (i<items.size()) {
            ItemRecord item = items.get(i);
            IdiomHolder holder = (IdiomHolder) viewHolder;
            // Numbers are 1-based, so index 0 shows "1." before the title.
            holder.englishText.setText((i + 1) + "." + item.getTitle());
            activity.setHtmlText(holder.farsiText, item.getTitleFa());
            holder.rowLayout.setOnClickListener((v) -> openIdiomDetail(item, v));

            if (item.getSize()==1) {
                holder.favButton.setImageResource(R.drawable.black_heart);
            }else {
                holder.favButton.setImageResource(R.drawable.clear_black_heart);
            }

            // Remove mode replaces whichever heart icon was set just above with the delete icon.
            if (removeMode) {
                holder.favButton.setImageResource(R.drawable.delete);
            }

            // Both listeners capture the record and holder of this bind, and a later bind of the
            // same holder replaces them.
            holder.favButton.setOnClickListener((v) -> toggleFavorite(item, viewHolder, holder, v));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType==1) {
            return new IdiomHolder(LayoutInflater.from(G.context).inflate(R.layout.row_idioms_list
                    , viewGroup, false));
        }else {
            return new IdiomSpacerHolder(LayoutInflater.from(G.context).inflate(R.layout.space_layout_idioms
                    , viewGroup, false));
        }
    }


    /**
     * Caches a row's views once per inflated layout, so binding needs no lookups.
     */
    static class IdiomHolder extends RecyclerView.ViewHolder {
        MyTextView englishText;
        MyTextView farsiText;
        MyLinearLayout rowLayout;
        MyImageViewClickable favButton;
        AppCompatImageView premiumIcon;

        IdiomHolder(@NonNull View itemView) {
            super(itemView);
            englishText = itemView.findViewById(R.id.tv_en);
            farsiText = itemView.findViewById(R.id.tv_fa);
            rowLayout = itemView.findViewById(R.id.parent);
            favButton = itemView.findViewById(R.id.btn_fav);
            premiumIcon = itemView.findViewById(R.id.img_premium);
        }
    }


    static class IdiomSpacerHolder extends RecyclerView.ViewHolder {

        IdiomSpacerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the list reference and redraws every row, the spacer included.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<ItemRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }


}
