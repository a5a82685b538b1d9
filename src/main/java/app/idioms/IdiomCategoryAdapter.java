/*
 * Lists idiom categories in a RecyclerView, followed by one empty spacer row. Each category row
 * shows its texts and a drawable picked by position. It also shows a download icon while the
 * content is not downloaded, and a premium icon from the fourth row on unless the stored level
 * matches. A click on a locked row opens the shop screen. Any other click goes through the
 * activity's storage permission check and then opens IdiomListActivity, downloading the category
 * first with FileDownloader when needed.
 */
package app.idioms;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import culture.IdiomCategoryActivity;
import culture.IdiomListActivity;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import download.FileDownloader;

import java.util.ArrayList;

import velnezo.ShopActivityGP;

import utility.G;

public class IdiomCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<IdiomItem> items;
    private final SettingsActivity activity;
    /**
     * Copy of activity.storedValue, refreshed only in the constructor and setItems; a change made
     * while the list is showing is seen only after setItems runs again.
     */
    private int premiumLevel;

    /**
     * Indexed directly by adapter position, so position 0 shows i_1 and position 13 shows i_14.
     */
    private final int[] imageResIds = {
            R.drawable.i_1, R.drawable.i_2, R.drawable.i_3, R.drawable.i_4,
            R.drawable.i_5, R.drawable.i_6, R.drawable.i_7, R.drawable.i_8,
            R.drawable.i_9, R.drawable.i_10, R.drawable.i_11, R.drawable.i_12,
            R.drawable.i_13, R.drawable.i_14, R.drawable.i_6, R.drawable.i_7

    };

    public IdiomCategoryAdapter(ArrayList<IdiomItem> items, SettingsActivity activity) {
        this.items = items;
        this.activity = activity;
        // Order matters: premiumLevel is copied from activity.storedValue only after
        // loadStoredState has run for the same key and slot.
        activity.loadStoredState(ShopActivityGP.skuCodes[6],6);
        premiumLevel = activity.storedValue;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<IdiomItem> items) {
        // Reloads the level before swapping the list, so every row rebound by
        // notifyDataSetChanged, the spacer included, uses the current state.
        activity.loadStoredState(ShopActivityGP.skuCodes[6],6);
        premiumLevel = activity.storedValue;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the trailing spacer: with 10 items there are 11 rows and position 10
        // is the spacer.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the spacer at the last position and type 1 a category row;
        // onCreateViewHolder picks the holder class from this.
        return position == items.size() ? 2 : 1;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The spacer row has nothing to bind, so only positions inside the list are handled.
        if (position < items.size()) {
            final IdiomItem item = items.get(position);
            IdiomViewHolder h = (IdiomViewHolder) holder;

            h.englishText.setText(item.getEnglish());
            h.persianText.setText(item.getPersian());
            // Word count followed by a fixed Persian label.
            h.countText.setText(item.getWordCount() + " مورد");
            h.image.setImageResource(imageResIds[position]);
            // Both branches set visibility because holders are recycled; without the else, a row
            // could keep the icon state of the row that used the holder before.
            if (item.isDownloaded()) {
                h.downloadIcon.setVisibility(View.GONE);
            } else {
                h.downloadIcon.setVisibility(View.VISIBLE);
            }
            // Rows at positions 0 to 2 are always free; from 3 on, the premium icon shows unless
            // premiumLevel equals G.levelColors[6].
            if (position >= 3 && premiumLevel != G.levelColors[6])
                h.premiumIcon.setVisibility(View.VISIBLE);
            else
                h.premiumIcon.setVisibility(View.GONE);

            // Set on every bind so the listener captures this row's position, item and holder
            // rather than those of an earlier row.
            h.rowLayout.setOnClickListener(view -> onItemClicked(position, item, h, view
            ));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new IdiomSpaceHolder(LayoutInflater.from(G.context)
                    .inflate(R.layout.space_layout_idioms, parent, false));
        }
        return new IdiomViewHolder(LayoutInflater.from(G.context)
                .inflate(R.layout.row_idioms_category, parent, false));
    }

    /**
     * The check position > 2 matches the binding rule position >= 3, so the premium icon and the
     * shop redirect cover the same rows.
     */
    private void onItemClicked(int position, IdiomItem item, IdiomViewHolder h, View view) {
        if (position > 2 && premiumLevel != G.levelColors[6]) {
            Intent intent = new Intent(activity, activity.getShopClass());
            intent.putExtra("TYPE_SHOP", "idiom_proverb");
            activity.startActivityForResult(intent, 1001);
        } else {
            activity.checkStoragePermission(permitted -> {
                Intent intent = new Intent(activity, IdiomListActivity.class);
                // Category ids are one-based: position 0 opens category 1.
                intent.putExtra(IdiomCategoryActivity.categoryIdExtra, position + 1);
                intent.putExtra(IdiomCategoryActivity.titleExtra, item.getEnglish());
                if (item.isDownloaded()) {
                    activity.startActivity(intent);
                }else{

                    // Content missing: download first and open the list only from the completion
                    // callback.
                    new FileDownloader(20, item.getNumber(),activity).download(



                                new FileDownloader.DownloadListener() {
                                    @Override
                                    public void onComplete(boolean success) {
                                        // Opens nothing on failure, or when the activity is
                                        // finishing, so no screen is started from a closing
                                        // activity.
                                        if(success && !activity.isFinishing()){
                                            // Marking the shared item downloaded means later binds
                                            // hide the icon and later clicks skip the download.
                                            item.setDownloaded(true);
                                            h.downloadIcon.setVisibility(View.GONE);
                                            activity.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onProgress(int percent) {

                                    }
                                }


                    );

                }
            });
        }
    }

    static class IdiomViewHolder extends RecyclerView.ViewHolder {
        MyTextView englishText, persianText, countText;
        AppCompatImageView image;
        MyLinearLayout rowLayout;
        AppCompatImageView downloadIcon,premiumIcon;

        IdiomViewHolder(View itemView) {
            super(itemView);
            englishText = itemView.findViewById(R.id.tv_en);
            persianText = itemView.findViewById(R.id.tv_fa);
            countText = itemView.findViewById(R.id.tv_count);
            rowLayout = itemView.findViewById(R.id.parent);
            image = itemView.findViewById(R.id.img);
            downloadIcon = itemView.findViewById(R.id.img_download);
            premiumIcon = itemView.findViewById(R.id.img_premium);
        }
    }

    static class IdiomSpaceHolder extends RecyclerView.ViewHolder {
        public IdiomSpaceHolder(View itemView) {
            super(itemView);
        }
    }
}
