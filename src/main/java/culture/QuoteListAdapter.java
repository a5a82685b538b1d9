/*
 * Shows quote rows followed by one spacer row, where each quote row is an image fetched from the
 * server, with its text in a collapsible panel. Each bind wires two buttons. The translate button
 * opens or closes the panel and flips the record's isLocked flag, which the next bind reads to
 * restore the panel state. The share button loads the same image URL again through Picasso, and
 * saveShareImage writes the bitmap to a JPEG in the app's pictures folder. The file's URI and the
 * quote text then go to a share chooser.
 */
package culture;

import app.idioms.CategoryItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

public class QuoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<CategoryItem> quotes;
    private SettingsActivity activity;
    // Picasso holds a target only weakly: this field keeps the share target alive until it loads.
    private Target shareTarget;

    QuoteListAdapter(ArrayList<CategoryItem> quotes, SettingsActivity activity) {
        this.quotes=quotes;
        this.activity = activity;
    }

    /**
     * isLocked serves as the open flag, with true meaning open. A tap on an open row closes it and
     * sets false, and a tap on a closed row opens it and sets true.
     */
    private static void toggleTranslation(CategoryItem item, QuoteHolder holder, View view) {

        if (item.isLocked()) {
            holder.expandLayout.collapse();
        }else {
            holder.expandLayout.expand();
        }

        item.setLocked(!item.isLocked());
    }

    private void shareQuote(Uri uri, CategoryItem item, View view) {
        // Each tap assigns a new target to the field, so only the latest share keeps a strong
        // reference. The chooser appears only after the bitmap has loaded.
        Picasso.get().load(uri).into(shareTarget = new Target() {
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The shared text is the quote title, then a blank line, then a fixed promotional
                // line.
                intent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + "\n\n" + "دانلود آموزش زبان انگلیسی اطلس\n" + "learnapp.example/app");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TITLE, "Share");
                intent.setType("image/jpg");
                // If the image could not be written, saveShareImage returns null and the stream
                // extra holds null.
                intent.putExtra(Intent.EXTRA_STREAM, saveShareImage(bitmap));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, "Share with"));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to a new time-stamped file under the app's
     * external pictures folder and returns a URI for it. If an IOException occurs before the URI
     * is made, it returns null.
     */
    public static Uri saveShareImage(Bitmap bitmap){
        Uri uri=null;
        try {
            File file=new File(G.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),"share_image_"+System.currentTimeMillis()+".jpg");
            FileOutputStream fileOutputStream=new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,90,fileOutputStream);
            fileOutputStream.close();
            uri= Uri.fromFile(file);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                String filePath=uri.toString();
                filePath=filePath.substring(4,filePath.length());
                uri= FileProvider.getUriForFile(G.context,G.context.getPackageName()+".provider",file);
            }
            Log.i("tttt",uri.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the trailing spacer, so with 5 quotes there are 6 rows.
        return quotes.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is type 2, and onCreateViewHolder inflates the spacer layout for it; every
        // other slot inflates a quote row.
        if (position==quotes.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (i<quotes.size()) {
            QuoteHolder holder = (QuoteHolder) viewHolder;
            CategoryItem item = quotes.get(i);
            // The image name comes from the record's count, so a count of 12 gives a path under
            // G.SERVER_URL ending in new_quotes/12.jpg.
            Uri uri = Uri.parse(G.SERVER_URL + "english_app_dl/new_quotes/" + item.getCount() + ".jpg");
            holder.quoteImage.setImageURI(uri);
            Log.i("ddddd" ,uri.toString());
            holder.farsiText.setText(item.getTitle());

            // Restores the panel state stored on the record, because a recycled holder keeps
            // whatever state its last row left.
            if (item.isLocked()) {
                holder.expandLayout.expand();
            }else {
                holder.expandLayout.collapse();
            }

            holder.translateButton.setOnClickListener((v) -> {
                toggleTranslation(item, holder, v);
            });

            // The share button reuses the URL built for this bind rather than building it again.
            holder.shareButton.setOnClickListener((v) -> {
                shareQuote(uri, item, v);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType==2) {
            return new QuoteSpacerHolder(LayoutInflater.from(G.context).inflate(R.layout.space_layout
                    , viewGroup, false));
        }else {
            return new QuoteHolder(LayoutInflater.from(G.context).inflate(R.layout.row_quote
                    , viewGroup, false));
        }
    }


    /**
     * Holds a quote row's views, looked up once per inflated layout.
     */
    static class QuoteHolder extends RecyclerView.ViewHolder {

        MyImageViewClickable translateButton, shareButton;
        MyTextView farsiText;
        ExpandableLayout expandLayout;
        SimpleDraweeView quoteImage;

        QuoteHolder(@NonNull View itemView) {
            super(itemView);

            translateButton = itemView.findViewById(R.id.btn_translate);
            farsiText = itemView.findViewById(R.id.tv_farsi);
            shareButton = itemView.findViewById(R.id.btn_share);
            expandLayout = itemView.findViewById(R.id.expand_layout);
            quoteImage = itemView.findViewById(R.id.img);

        }
    }


    static class QuoteSpacerHolder extends RecyclerView.ViewHolder {

        QuoteSpacerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
