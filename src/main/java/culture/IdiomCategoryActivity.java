/*
 * Shows the idiom categories read from AppDatabase in a vertical RecyclerView list, with buttons
 * to open the favorites screen and to close. The adapter built in onCreate is kept in a field so
 * that a later RESULT_OK with request code 1001 can hand it a freshly read category list.
 * Permission answers are passed on to PermissionRequester.
 */
package culture;

import app.data.AppDatabase;
import app.idioms.IdiomCategoryAdapter;
import app.idioms.IdiomItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import java.util.ArrayList;

import tools.PermissionRequester;

import utility.G;

@SuppressLint("Registered")
public class IdiomCategoryActivity extends SettingsActivity {
    /**
     * IdiomListActivity reads the category id and title under these keys, and IdiomDetailActivity
     * reads the title under titleExtra.
     */
    public static String categoryIdExtra = "jkasdkkasd";
    public static String titleExtra = "eqwewqeddd";
    private IdiomCategoryAdapter adapter;

    private void openFavorites(View v) {
        // Started without a request code, so a RESULT_OK set by IdiomFavoriteActivity never
        // reaches onActivityResult here.
        startActivity(new Intent(IdiomCategoryActivity.this, IdiomFavoriteActivity.class));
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
            // Request code 1001 carries a purchase result; setItems reloads slot 6 of the shop
            // products into the adapter, so the rows redraw with the updated state.
            if (requestCode == 1001) {
                // The whole category list is read again from AppDatabase and passed to setItems on
                // the existing adapter.
                adapter.setItems(AppDatabase.getInstance(G.context).getIdiomCategories());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_category);
        findViewById(R.id.btn_fav).setOnClickListener(this::openFavorites);
        findViewById(R.id.btn_back).setOnClickListener(this::goBack);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        ArrayList<IdiomItem> idiomCategories = AppDatabase.getInstance(G.context).getIdiomCategories();
        adapter = new IdiomCategoryAdapter(idiomCategories, this);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(G.context);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);

    }

    // The storage permission asked for by a category tap answers here.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionRequester is handed the answer before the superclass sees it.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
