/*
 * Shows proverbs as square image cells sized to a third of spanWidth, each numbered and loading
 * its picture from the server by position. Cells from the seventh on carry a premium icon unless
 * the stored level matches, and clicking them opens the shop screen. Any other click opens a
 * dialog with the picture, the English and Persian text, a close button and a sound button. The
 * sound button plays the proverb's mp3 from the cache folder and downloads it first if it is
 * absent.
 */
package app.idioms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import download.FileDownloader;

import java.io.File;
import java.util.ArrayList;

import velnezo.ShopActivityGP;

import utility.G;

public class ProverbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ProverbItem> items;
    /**
     * Row width that onCreateViewHolder divides into three square cells.
     */
    private final int spanWidth;
    private final SettingsActivity activity;
    private final Class targetActivity;
    /**
     * Copy of activity.storedValue taken after loadStoredState; refreshed only in the constructor
     * and setItems.
     */
    private int premiumLevel;

    public ProverbAdapter(ArrayList<ProverbItem> items, SettingsActivity activity, int spanWidth) {
        this.activity = activity;
        this.items = items;
        this.spanWidth = spanWidth;
        activity.loadStoredState(ShopActivityGP.skuCodes[6],6);
        premiumLevel = activity.storedValue;
        // The shop screen for this store, as SettingsActivity.getShopClass chooses it.
        targetActivity = activity.getShopClass();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<ProverbItem> items) {
        // Reloads the level before swapping the list, so rows rebound by notifyDataSetChanged use
        // the current state.
        activity.loadStoredState(ShopActivityGP.skuCodes[6],6);
        premiumLevel = activity.storedValue;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No trailing spacer row here, unlike the idiom category list.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 1, so onCreateViewHolder always builds a ProverbViewHolder.
        return 1;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position < items.size()) {
            ProverbItem item = items.get(position);
            ProverbViewHolder h = (ProverbViewHolder) holder;

            // One-based number shown on the cell: position 0 shows 1.
            h.numberText.setText("" + (position + 1));
            // The image is chosen by position, not by item.getNumber(): position 0 loads
            // proverbs_images/i_1.jpg under G.SERVER_URL.
            final Uri uri = Uri.parse(G.SERVER_URL + "english_app_dl/proverbs_images/i_" + (position + 1) + ".jpg");
            h.image.setImageURI(uri);

            // Positions 0 to 5 are always free; from 6 on, the icon shows unless premiumLevel
            // equals G.levelColors[6].
            if (position >= 6 && premiumLevel != G.levelColors[6])
                h.premiumIcon.setVisibility(View.VISIBLE);
            else
                h.premiumIcon.setVisibility(View.GONE);

            // Set on every bind so the listener captures this cell's position, holder, image uri
            // and item.
            h.buttonContainer.setOnClickListener(view -> onProverbClicked(position, h, uri, item, view
            ));

        }
    }

    private void onProverbClicked(int position, ProverbViewHolder h, Uri uri, ProverbItem item, View view) {
        if (position >= 6 && premiumLevel != G.levelColors[6]) {
            Intent intent = new Intent(activity, targetActivity);
            intent.putExtra("TYPE_SHOP", "idiom_proverb");
            activity.startActivityForResult(intent, 1001);
        } else {
            h.premiumIcon.setVisibility(View.GONE);

            // The dialog reuses the uri built at bind time, so it shows the same picture as the
            // cell.
            Dialog dialog = activity.showDialog(R.layout.dialog_proverb, true, null);
            ((SimpleDraweeView) dialog.findViewById(R.id.img)).setImageURI(uri);
            TextView enText = dialog.findViewById(R.id.tv_en);
            TextView faText = dialog.findViewById(R.id.tv_fa);
            final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
            enText.setText(item.getEnglish());
            faText.setText(item.getPersian());
            // The sound button is wired per dialog and hands this dialog's progress bar to the
            // download.
            dialog.findViewById(R.id.btn_sound).setOnClickListener(button -> downloadAndPlay(position, progressBar, button
            ));
            dialog.findViewById(R.id.btn_close).setOnClickListener(button -> dismissDialog(dialog, button
            ));

        }
    }

    private static void dismissDialog(Dialog dialog, View button) {
        dialog.dismiss();
    }

    private void downloadAndPlay(int position, ProgressBar progressBar, View button) {
        String path = G.context.getCacheDir().getPath();
        // Cached audio path built from the one-based number: position 4 checks <cache
        // dir>/LearnEnglish/proverbs/num_5.mp3.
        final String filePath = path + "/LearnEnglish/proverbs/num_" + (position + 1) + ".mp3";

        // A file that is already present plays at once, with no network call.
        if (new File(filePath).exists()) {
            G.playFile(filePath);
            Log.i("wwwwww", "file is exist");
        } else {
            FileDownloader downloader = new FileDownloader(activity, false);


                // The listener is attached before download is called, and playback happens only
                // when the completion callback reports success.
                downloader.setListener(
                        new FileDownloader.DownloadListener() {
                            @Override
                            public void onComplete(boolean success) {
                                if(success)
                                G.playFile(filePath);

                            }

                            @Override
                            public void onProgress(int percent) {

                            }
                        }
                );

            final int itemNum = position + 1;
            // The remote name is relative, for example proverbs/num_5.mp3 for position 4, and the
            // folder passed is the same text used in the cache-path check.
            String url = "proverbs/num_" + itemNum + ".mp3";
            downloader.download("/LearnEnglish/proverbs/", url, itemNum, progressBar, 0);

        }
    }

    static class ProverbViewHolder extends RecyclerView.ViewHolder {
        MyTextView numberText;
        SimpleDraweeView image;
        MyLinearLayout buttonContainer;
        AppCompatImageView premiumIcon;

        ProverbViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_number);

            image = itemView.findViewById(R.id.img);
            buttonContainer = itemView.findViewById(R.id.btn_parent);
            premiumIcon = itemView.findViewById(R.id.img_premium);
        }
    }

    static class ProverbSpaceHolder extends RecyclerView.ViewHolder {
        public ProverbSpaceHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ProverbSpaceHolder(LayoutInflater.from(G.context)
                    .inflate(R.layout.space_layout, parent, false));
        }
        View layout = LayoutInflater.from(G.context)
                .inflate(R.layout.row_proverb, parent, false);

        // Square cell a third of spanWidth minus padding_12: with spanWidth 1080 px and a 36 px
        // padding, each side is 360 − 36 = 324 px.
        RecyclerView.LayoutParams lp =
                new RecyclerView.LayoutParams(spanWidth / 3 - G.getDimensionPx(R.dimen.padding_12),
                        spanWidth / 3 - G.getDimensionPx(R.dimen.padding_12));
        // The same padding serves as the top margin that spaces the rows.
        lp.topMargin = G.getDimensionPx(R.dimen.padding_12);
        layout.setLayoutParams(lp);
        return new ProverbViewHolder(layout);
    }
}
