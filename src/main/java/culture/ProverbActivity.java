/*
 * Shows all proverbs from AppDatabase in a three-column grid whose adapter is given the list's
 * measured width, so the grid and adapter are only built once the RecyclerView has been laid out.
 * A RESULT_OK from any child screen reloads stored state for shop code 6 and hands a fresh proverb
 * list to the adapter.
 */
package culture;

import app.data.AppDatabase;
import app.idioms.ProverbAdapter;
import app.idioms.ProverbItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import java.util.ArrayList;

import velnezo.ShopActivityGP;

import utility.G;

@SuppressLint("Registered")
public class ProverbActivity extends SettingsActivity {
    /**
     * Null until the first global layout callback runs.
     */
    private ProverbAdapter proverbAdapter;

    private void goBack(View v) {
        finish();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any request code counts here; only the result code is checked.
            loadStoredState(ShopActivityGP.skuCodes[6], 6);
            ArrayList<ProverbItem> allProverbs = AppDatabase.getInstance(G.context).getAllProverbs();
            // If a result arrives before the first layout pass, the adapter does not exist yet;
            // the layout callback then builds it from the proverbs read in onCreate.
            if (proverbAdapter != null)
                proverbAdapter.setItems(allProverbs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_proverbs);

        findViewById(R.id.btn_dictionary).setOnClickListener(clickListener);
        findViewById(R.id.btn_back).setOnClickListener(this::goBack);
        ArrayList<ProverbItem> allProverbs = AppDatabase.getInstance(G.context).getAllProverbs();

        RecyclerView recyclerView = findViewById(R.id.recyclerview);

        // The adapter needs the measured width, so it is created after the first layout pass
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the grid and adapter are built a single time; otherwise every
                // later layout pass would replace the adapter.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(G.context, 3);
                recyclerView.setLayoutManager(layoutManager);
                // Read here rather than in onCreate, where the width would still be 0 before
                // layout.
                int width = recyclerView.getWidth();
                proverbAdapter = new ProverbAdapter(allProverbs, ProverbActivity.this, width);
                recyclerView.setAdapter(proverbAdapter);
            }
        });

    }
}
