/*
 * Lists the flagged idioms from AppDatabase, reusing the idiom list layout with the quiz, favorite
 * and other extra controls hidden, and shows an empty-list message when nothing is flagged. The
 * adapter reports back through onResult, and any such report makes the activity close with
 * RESULT_OK, which IdiomListActivity (request 502) answers by reloading its idioms.
 */
package culture;

import app.data.AppDatabase;
import app.idioms.ItemRecord;
import app.quiz.ResultListener;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.RecyclerViewAnimation;

import java.util.ArrayList;

import utility.G;

@SuppressLint("Registered")
public class IdiomFavoriteActivity extends SettingsActivity implements ResultListener {
    /**
     * Set by any onResult call, whatever its success value, and never cleared.
     */
    private boolean favoritesChanged;

    private void closeWithResult(View v) {
        if (favoritesChanged)
            setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResult(boolean success) {
        favoritesChanged = true;
    }

    @Override
    public void onBackPressed() {
        if (favoritesChanged)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_list);

        findViewById(R.id.btn_back).setOnClickListener(this::closeWithResult);
        findViewById(R.id.btn_quiz).setVisibility(View.GONE);
        findViewById(R.id.p).setVisibility(View.GONE);
        findViewById(R.id.shadow).setVisibility(View.GONE);
        RecyclerViewAnimation recyclerView = findViewById(R.id.recyclerview);
        ArrayList<ItemRecord> favoriteIdioms = AppDatabase.getInstance(G.context).getFlaggedIdioms();

        if (favoriteIdioms.size() == 0) findViewById(R.id.tv_fav_list).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_fav).setVisibility(View.GONE);

        // The trailing this registers the activity as the adapter's ResultListener; here true is
        // passed where IdiomListActivity passes false and null.
        IdiomListAdapter adapter = new IdiomListAdapter(favoriteIdioms, this, true, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(G.context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (favoritesChanged) setResult(RESULT_OK);
    }
}
