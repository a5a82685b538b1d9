/*
 * Shows the idioms of one category, chosen by the category id extra, with a star row from the
 * category's lesson summary, a quiz button and a favorites button. onCreate also starts extracting
 * the category's zip archive in the level 20 folder, and onDestroy calls downloadLevel for the
 * same level and category. Child results are told apart by request code: 500 from the quiz redraws
 * the stars, 502 from favorites reloads the idioms, and 1001 reloads stored state for shop code 6
 * and rebinds the rows.
 */
package culture;

import app.data.AppDatabase;
import app.idioms.ItemRecord;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import custom_clsses.MyTextView;
import custom_clsses.RecyclerViewAnimation;

import java.io.File;
import java.util.ArrayList;

import velnezo.ShopActivityGP;

import tasks.ZipExtractTask;

import utility.G;

@SuppressLint("Registered")
public class IdiomListActivity extends SettingsActivity {
    public static String idiomExtraKey = "asdnwewcc";
    private IdiomListAdapter idiomAdapter;
    private ArrayList<AppCompatImageView> starViews;
    /**
     * Read once in onCreate with a default of 1, and used for the quiz extras, the star summary,
     * the zip paths and downloadLevel.
     */
    private int categoryId;

    private void openFavorites(View v) {
        startActivityForResult(new Intent(IdiomListActivity.this, IdiomFavoriteActivity.class), 502);
    }

    private void openQuiz(String categoryTitle, View v) {
        Intent intent = new Intent(IdiomListActivity.this, SecondPageIdiomQuiz.class);
        intent.putExtra("WUIQEWEUIQ", categoryId);
        intent.putExtra("weqwoccowqa", categoryTitle);
        // Started for result 500, so a RESULT_OK from the quiz makes onActivityResult redraw the
        // stars.
        startActivityForResult(intent, 500);
    }

    private static void onExtractFinished(boolean success) {
        Log.i("cccc", "finish");
    }

    private void updateStars(boolean animate) {
        // Stats are "total#earned"
        String[] counts = AppDatabase.getInstance(G.context).getLessonSummary(categoryId).split("#");
        // Shows `total` stars and colors the first `earned` blue. For "3#2", three stars show and
        // two are blue. There are four star views, so a total above 4 shows four.
        for (int i = 0; i < Integer.parseInt(counts[0]) && i < starViews.size(); i++) {
            // Stars past the total are never touched here, and visible ones are recolored on every
            // call, so a higher earned count after a quiz turns more stars blue.
            starViews.get(i).setVisibility(View.VISIBLE);
            if (i < Integer.parseInt(counts[1])) starViews.get(i).setImageResource(R.drawable.star_blue);
            else starViews.get(i).setImageResource(R.drawable.star_gray);
        }
    }

    private ArrayList<ItemRecord> loadIdioms() {
        // Reads the category id from the intent on each call, so a reload after favorites queries
        // the same category again.
        int categoryId = getIntent().getIntExtra(IdiomCategoryActivity.categoryIdExtra, 0);
        return AppDatabase.getInstance(G.context).getIdiomsByCategory(categoryId);
    }

    private void goBack(View v) {
        finish();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ccccc", resultCode + " fragment " + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // Shop code 6 is reloaded first, then every row is rebound so the rows reflect the
                // new state.
                loadStoredState(ShopActivityGP.skuCodes[6], 6);
                idiomAdapter.notifyDataSetChanged();
            } else if (requestCode == 502) {
                Log.i("ccccc", "result " + requestCode);
                // IdiomFavoriteActivity returns RESULT_OK only after its adapter reported a
                // change, so the list is queried again.
                idiomAdapter.setItems(loadIdioms());
            } else if (requestCode == 500) {
                updateStars(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_list);
        findViewById(R.id.btn_back).setOnClickListener(this::goBack);

        Intent intent = getIntent();
        String categoryTitle = intent.getStringExtra(IdiomCategoryActivity.titleExtra);
        categoryId = intent.getIntExtra(IdiomCategoryActivity.categoryIdExtra, 1);
        MyTextView sectionTitle = findViewById(R.id.tv_title);
        sectionTitle.setText(categoryTitle);

        findViewById(R.id.btn_fav).setOnClickListener(this::openFavorites);
        findViewById(R.id.p).setOnClickListener(null);
        ExtendedFloatingActionButton quizButton = findViewById(R.id.btn_quiz);
        // The extended button gets the bundled bold font from assets.
        quizButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + "iran_bold.ttf"));
        starViews = new ArrayList<>();
        starViews.add(findViewById(R.id.star_1));
        starViews.add(findViewById(R.id.star_2));
        starViews.add(findViewById(R.id.star_3));
        starViews.add(findViewById(R.id.star_4));
        updateStars(false);

        quizButton.setOnClickListener(v -> openQuiz(categoryTitle, v));

        // With category 4, the archive file_4.zip in the level 20 folder is extracted into l_4,
        // the folder name IdiomDetailActivity.playSound reads audio from.
        String localFolderPath = getLevelPath(20);
        String sourceFile = "file_" + categoryId + ".zip";

        File zipFile = new File(localFolderPath + sourceFile);
        ZipExtractTask extractTask = new ZipExtractTask(zipFile, localFolderPath + "l_" + categoryId, 20 + "_" + categoryId + "asd6574579", IdiomListActivity::onExtractFinished);
        // onExtractFinished only logs, so nothing on screen waits for the extraction to end.
        extractTask.execute();

        RecyclerViewAnimation recyclerView = findViewById(R.id.recyclerview);
        idiomAdapter = new IdiomListAdapter(loadIdioms(), IdiomListActivity.this, false, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(G.context));
        recyclerView.setAdapter(idiomAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy with the same level 20 and category used for the zip above.
        downloadLevel(20, categoryId);
    }
}
