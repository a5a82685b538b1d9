/*
 * Builds the home screen. It loads a server banner chosen from shared preferences: a discount
 * image, a random quote image or a special-day image. A share button reloads that banner as a
 * bitmap and sends it through a chooser. Seven menu buttons are turned into activity launches
 * keyed by their view tags. onCreateView sets bannerUri, prefs, quoteBadgeVisible and
 * quoteCountView, which shareBanner and onMenuButtonClick later read. It also stores the app
 * version code so that an update dialog appears once after the stored code falls behind.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import culture.IdiomCategoryActivity;
import culture.ProverbActivity;
import culture.QuoteListAdapter;
import culture.QuotesActivity;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;

import game.GameWordLevelPage;
import game.SentenceGameMissions;

import java.util.ArrayList;
import java.util.Random;

import lesson_list.LessonListActivity;

import utility.G;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

public class HomeFragment extends Fragment {

    /**
     * Set in onCreate by casting the host, so every later call here assumes a SettingsActivity
     * host.
     */
    private SettingsActivity activity;
    private SharedPreferences prefs;
    private ArrayList<View> menuButtons;
    private MyTextView quoteCountView;
    private Uri bannerUri;
    /**
     * Captured once per view creation; onMenuButtonClick reads it to decide whether quoteCountView
     * exists and whether the badge must be cleared.
     */
    private boolean quoteBadgeVisible;
    // Picasso keeps only a weak reference to the share target, so it is held here until loaded
    private Target shareTarget;
    private String[] sectionTitles = new String[]{"لغات سطح بندی", "گرامر سطح بندی",
            "اصطلاحات و ضرب المثل ها", "سرگرمی و یادگیری"};

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wwwwd", "main fragment " + resultCode);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        this.activity = (SettingsActivity) getActivity();

    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home_main, container, false);
        final RoundedImageView defaultImage = rootView.findViewById(R.id.img_default);
        final RoundedImageView mainImage = rootView.findViewById(R.id.img);
        // Reset so each view creation picks a fresh banner instead of reusing the previous one.
        bannerUri = null;

        prefs = activity.getSharedPreferences(
                "asdnwzxcjkwLkw,nasdlk", Context.MODE_PRIVATE);
        boolean isOffAvailable = prefs.getBoolean("OFF_KEY", false);
        boolean isSpecialDay = prefs.getBoolean("OPPEKKKKSCSCD", false);

        // The bundled banner shows at once; the main image's success callback hides it once the
        // remote banner arrives.
        Picasso.get().load(R.drawable.main_banner)
                .placeholder(R.drawable.main_banner)
                .into(defaultImage);


        // The discount banner needs both the flag and a storedValue different from
        // G.levelColors[0]; otherwise a quote or special-day image is chosen.
        if (isOffAvailable && activity.storedValue != G.levelColors[0]) {
            // Only the last four digits name the file: a stored 123456789 becomes "6789", while a
            // short value such as 42 stays "42".
            String time = String.valueOf(prefs.getLong("OFF_TIME_KEY", 0));
            if (time.length() > 4) {
                time = time.substring(time.length() - 4);
            }
            bannerUri = Uri.parse(G.SERVER_URL + "english_app_dl/shop_off/" + time + ".jpg");
        } else {
            if (!isSpecialDay) {
                // nextInt(max) + 1 yields 1..max, so the default of 15 picks 1 to 15; a stored max
                // of zero or less makes nextInt throw IllegalArgumentException.
                int max = prefs.getInt("MAIN_QUOTES_KEY", 15);
                Random r = new Random();
                int imageNumber = r.nextInt(max) + 1;
                bannerUri = Uri.parse(G.SERVER_URL + "english_app_dl/main_quotes/" + imageNumber + ".jpg");
            } else {
                String imageName = prefs.getString("ioellimgaapol", "");
                bannerUri = Uri.parse(G.SERVER_URL + "english_app_dl/main_special_day/" + imageName + ".jpg");
            }
        }

        final MyImageViewClickable shareButton = rootView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(v -> shareBanner(v));

        // On failure the share button is hidden, so sharing is offered only for a banner that
        // actually loaded; on success the default image is hidden instead.
        Picasso.get().load(bannerUri)
                .placeholder(R.drawable.main_banner)
                .into(mainImage, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        shareButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        shareButton.setVisibility(View.VISIBLE);
                        defaultImage.setVisibility(View.GONE);
                    }
                });

        final HorizontalScrollView scrollView = rootView.findViewById(R.id.horizontal_scrollview);
        final HorizontalScrollView gameScrollView = rootView.findViewById(R.id.horizontal_scrollview_game);
        // fullScroll needs measured widths, so both rows are scrolled to their right end on the
        // first layout pass, and the listener removes itself so later layouts don't scroll them
        // back.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.fullScroll(View.FOCUS_RIGHT);
                gameScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
        SimpleDraweeView[] icons = new SimpleDraweeView[]{
                rootView.findViewById(R.id.img_idiom), rootView.findViewById(R.id.img_proverb),
                rootView.findViewById(R.id.img_quotes), rootView.findViewById(R.id.img_word_game),
                rootView.findViewById(R.id.img_sentence_game)
        };

        // Icon i is filled from resource index i + 5, so the five icons use indices 5 to 9; the
        // bound must match the array length.
        for (int i = 0; i < 5; i++) {
            activity.setImageFromResource(icons[i], i + 5);
        }

        menuButtons = new ArrayList<>();
        // Buttons are resolved by name as btn_1 to btn_7; if a name has no id, getIdentifier
        // returns 0, findViewById returns null and setTag throws.
        for (int i = 0; i < 7; i++) {
            menuButtons.add(rootView.findViewById(getResources().getIdentifier("btn_" + (i + 1), "id",
                    G.context.getPackageName())));
            // The tag 0 to 6 is the switch key in onMenuButtonClick.
            menuButtons.get(i).setTag(i);
            menuButtons.get(i).setOnClickListener(buttonClickListener);
        }

        // quoteCountView is assigned only inside this branch, which is why the click handler
        // clears the badge only when this flag was true.
        quoteBadgeVisible = prefs.getBoolean("ADAWEQWERRTT", false);
        if (quoteBadgeVisible) {
            int count = prefs.getInt("COUNT_QUOTE", 1);
            quoteCountView = rootView.findViewById(R.id.tv_count);
            quoteCountView.setText(count + "");
            quoteCountView.setVisibility(View.VISIBLE);
        }


        // This local shadows the field but opens the same preference file, so it reads and writes
        // the same data.
        SharedPreferences prefs = activity.getSharedPreferences(
                "asdnwzxcjkwLkw,nasdlk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int currentVersionNumber;
        // The default of 1 means a first run with a version code above 1 also shows the update
        // dialog.
        int savedVersionNumber = prefs.getInt("VERSION_KEY", 1);

        if (savedVersionNumber < activity.getAppVersionCode()) {
            // The delay is 3 seconds on the main thread; the stored code is updated right after,
            // so the dialog appears only on the first creation after an upgrade.
            new Handler().postDelayed(this::showUpdateDialog, 3000);
        }

        currentVersionNumber = activity.getAppVersionCode();
        editor.putInt("VERSION_KEY", currentVersionNumber);
        editor.apply();

        return rootView;
    }

    private void shareBanner(View v) {
        // Reloads the same bannerUri chosen in onCreateView and shares only after a bitmap
        // arrives; if loading fails, the click does nothing.
        Picasso.get().load(bannerUri)
                .into(shareTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, "دانلود آموزش زبان انگلیسی نمونه" + "\n" + "app-host.example/app");
                        share.putExtra(Intent.EXTRA_SUBJECT, "");
                        share.putExtra(Intent.EXTRA_TITLE, "Share");
                        share.setType("image/jpg");
                        // The bitmap is written out by saveShareImage and its returned Uri becomes
                        // the attached stream.
                        share.putExtra(Intent.EXTRA_STREAM, QuoteListAdapter.saveShareImage(bitmap));
                        // Lets the app chosen from the chooser read the attached image Uri.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(share, "Share with"));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }
                });
    }

    /**
     * Initialized at construction, so it is non-null by the time onCreateView attaches it to the
     * buttons.
     */
    private View.OnClickListener buttonClickListener = v -> onMenuButtonClick(v);

    private void showUpdateDialog() {
        // The dialog runs 3 seconds after posting, so the fragment may be detached or the activity
        // closing; getString would throw without a context.
        if (activity.isFinishing() || getContext() == null) return;
        Dialog dialog = activity.showDialog(R.layout.dialog_about, true, "تاریخچه بروزرسانی ها");
        MyTextView tvContent = dialog.findViewById(R.id.tv_content);
        activity.setHtmlText(tvContent, getString(R.string.update_desc));
    }

    private void onMenuButtonClick(View v) {
        // The tag holds the button's index, set in onCreateView.
        int id = (int) v.getTag();
        Intent intent = null;
        Log.i("gggg", "" + id);

        switch (id) {
            case 0:
            // Both lesson lists use one activity; TYPE passes 0 or 1 to tell them apart.
            case 1: {
                intent = new Intent(activity, LessonListActivity.class);
                intent.putExtra("TYPE", id);
                break;
            }
            case 2: {
                intent = new Intent(activity, IdiomCategoryActivity.class);
                break;
            }
            case 3: {
                intent = new Intent(activity, ProverbActivity.class);
                break;
            }
            case 4: {
                intent = new Intent(activity, QuotesActivity.class);
                // Opening quotes clears the stored flag and count and hides the badge;
                // quoteBadgeVisible stays true, so later clicks rewrite the same cleared values.
                if (quoteBadgeVisible) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("ADAWEQWERRTT", false);
                    editor.putInt("COUNT_QUOTE", 0);
                    quoteCountView.setVisibility(View.GONE);
                    editor.apply();
                }
                break;
            }
            case 5: {
                intent = new Intent(activity, GameWordLevelPage.class);
                intent.putExtra("LEVEL_NUMBER", 1);
                break;
            }
            case 6: {
                intent = new Intent(activity, SentenceGameMissions.class);
                intent.putExtra("LEVEL_NUMBER", 1);
                break;
            }
        }

        // intent stays null only for a tag outside 0 to 6. Because the activity starts it, the
        // result for request code 1000 reaches the activity's onActivityResult rather than this
        // fragment's directly.
        if (intent != null) {
            intent.putExtra("LESSON_TYPE", id);
            activity.startActivityForResult(intent, 1000);

        }
    }
}
