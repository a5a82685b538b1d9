/*
 * Shows the words whose f_9 column equals 1 in a vertical list, under a back button and a fixed
 * title. The adapter gets this activity both as its context and as its ResultListener, so any
 * result the adapter reports marks this screen RESULT_OK for its caller.
 */
package analyze;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.data.AppDatabase;
import app.data.WordItem;
import app.quiz.ResultListener;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import ui.FavoriteAdapter;

import custom_clsses.MyTextView;
import custom_clsses.RecyclerViewAnimation;

import java.util.ArrayList;

import utility.G;

public class ActivityFavoriteList extends SettingsActivity implements ResultListener
{


    private void onBackClicked(View v)
    {
        finish();
    }

    @Override
    public void onResult(boolean showMessage)
    {
        // Any call, whatever showMessage holds, tells the launching screen that the data changed.
        setResult(RESULT_OK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);

        ((MyTextView)findViewById(R.id.tv_title)).setText("واژگان منتخب");
        RecyclerViewAnimation recyclerView = findViewById(R.id.recyclerview);
        ArrayList<WordItem>favoriteList=AppDatabase.getInstance(G.context)
                .getWordsWhere("f_9",1);
        FavoriteAdapter adapter=new FavoriteAdapter(favoriteList,this,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(G.context));
        recyclerView.setAdapter(adapter);
    }
}
