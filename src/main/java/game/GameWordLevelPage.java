/*
 * Shows five word-game levels with each level's stored best points and time, and sends a tap
 * either to the shop or to the game. onCreate finds views by resource names built from the loop
 * index and reads each level's "points#time" record from a private preferences file. It hides the
 * badge of each level whose stored state already equals the unlock value. The shared click
 * listener takes the level number from the button's tag. onActivityResult treats request code 1001
 * as a return from the shop and any other code as the level that was played. Each unlock check
 * reads storedValue right after calling loadStoredState for that level's shop key.
 */
package game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import velnezo.ShopActivityGP;

import utility.G;

@SuppressLint("Registered")
public class GameWordLevelPage extends SettingsActivity {
    /**
     * Indexed by level minus one, so level 1 is at index 0; both arrays are filled in onCreate.
     */
    MyTextView[] pointViews;
    MyTextView[] timeViews;
    /**
     * Indexed by level minus two for levels 2 to 5; only badges of levels still locked at startup
     * are stored here.
     */
    AppCompatImageView[] premiumBadges = new AppCompatImageView[4];
    private SharedPreferences prefs;
    private final View.OnClickListener levelClickListener = view -> {
        // The tag is the Integer set in onCreate, 1 to 5, and it also indexes skuCodes directly.
        int level = (int) view.getTag();
        String shopKey = ShopActivityGP.skuCodes[level];

        // Must run before the check below, which reads storedValue for this level.
        loadStoredState(shopKey, level);

        // level 1 is free; other levels need the purchase unlock
        if (level != 1 && storedValue != G.levelColors[level]) {
            Intent shopIntent = new Intent(GameWordLevelPage.this, getShopClass());
            // 1001 lies outside the level range 1 to 5, so onActivityResult can tell a shop return
            // from a finished game.
            startActivityForResult(shopIntent, 1001);
        } else {
            Intent gameIntent = new Intent(GameWordLevelPage.this, WordGameActivity.class);
            gameIntent.putExtra("LEVEL_NUMBER", level);
            // Using the level as the request code tells onActivityResult which row to update.
            startActivityForResult(gameIntent, level);
        }
    };

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * parts holds points and time; the unit word depends on the second-to-last time field, the
     * minutes. For example, "12#1:3:07" gives s = [1, 3, 07], and s[1] is "3", so the minute word
     * is used; "5#0:0:42" gets the second word.
     */
    private void showLevelResult(int level, String[] parts) {
        pointViews[level - 1].setText(parts[0] + "");
        String time = "";
        String[] s = parts[1].split(":");
        if (!s[s.length - 2].equals("0") && !s[s.length - 2].equals("00")) {
            time = " دقیقه";
        } else {
            time = " ثانیه";
        }
        time = "رکورد شما در " + parts[1] + time;
        timeViews[level - 1].setText(time);
        Log.i("qqqq", " ^ " + parts[1]);

        YoYo.with(Techniques.BounceIn)
                .duration(300)
                .playOn(pointViews[level - 1]);
        playRawSound(R.raw.win_8);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is the level number
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // Item 0 (every level) hides all badges, items 2 to 5 their own; a badge never
                // stored, because its level was already unlocked, stays null.
                for (int i : data.getIntArrayExtra("LEVEL")) {
                    for (int l = 2; l <= 5; l++)
                        if ((i == 0 || i == l) && premiumBadges[l - 2] != null)
                            premiumBadges[l - 2].setVisibility(View.GONE);
                }
            } else {
                // The returned string holds points and time separated by '#', the same layout the
                // saved records use.
                String levelRes = data.getStringExtra("kjccxj53erjhasd3");

                String[] parts = levelRes.split("#");

                // Posts the row update and its bounce animation 500 ms later.
                new Handler().postDelayed(() -> showLevelResult(requestCode, parts), 500);
            }
        } else if (data != null) {
            // A non-OK result that carries an Intent is started again with the same request code.
            startActivityForResult(data, requestCode);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_page_word_game);


        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);

        // Same preferences file name that ParentGameActivity reads and writes best records in.
        prefs = getSharedPreferences("kjhsdkelrop", Context.MODE_PRIVATE);

        loadStoredState(ShopActivityGP.skuCodes[1], 1);

        pointViews = new MyTextView[5];
        timeViews = new MyTextView[5];

        for (int i = 0; i < 5; i++) {
            // Ids are looked up by name, for example img_1 to img_5, so the layout must define
            // each of them or findViewById returns null.
            SimpleDraweeView image = findViewById(getResources().getIdentifier("img_" + (i + 1), "id", G.context.getPackageName()));
            MyLinearLayout button = findViewById(getResources().getIdentifier("btn_" + (i + 1), "id", G.context.getPackageName()));

            button.setTag(i + 1);
            button.setOnClickListener(levelClickListener);

            pointViews[i] = findViewById(getResources().getIdentifier("tv_point_" + (i + 1), "id", G.context.getPackageName()));
            timeViews[i] = findViewById(getResources().getIdentifier("tv_time_" + (i + 1), "id", G.context.getPackageName()));

            // A missing record defaults to "0#00:00". That shows 0 points and, because the minutes
            // field is "00", the second word.
            String[] parts = prefs.getString(WordGameActivity.levelKeys[i], "0#00:00").split("#");

            int point = Integer.parseInt(parts[0]);

            pointViews[i].setText(point + "");

            String time = "";
            String[] s = parts[1].split(":");
            if (!s[s.length - 2].equals("0") && !s[s.length - 2].equals("00")) {
                time = " دقیقه";
            } else {
                time = " ثانیه";
            }
            time = "رکورد شما در " + parts[1] + time;
            timeViews[i].setText(time);

            // Level 1 has no badge; badge ids img_premium_1 to img_premium_4 belong to levels 2 to
            // 5.
            if (i != 0) {
                Log.i("CCCV", i + "");
                AppCompatImageView premiumBadge = findViewById(getResources().getIdentifier("img_premium_" + i, "id", G.context.getPackageName()));
                loadStoredState(ShopActivityGP.skuCodes[i + 1], i + 1);
                // An unlocked level hides its badge now; a locked one is kept so that a later
                // purchase can hide it.
                if (storedValue == G.levelColors[i + 1])
                    premiumBadge.setVisibility(View.GONE);
                else
                    premiumBadges[i - 1] = premiumBadge;
            }

            setImageFromResource(image, i);
        }
    }
}
