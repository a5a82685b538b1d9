/*
 * Lists the grammar lessons of one level, given by the KJKDALSKD extra (default 1), through
 * GrammarAdapter. Lessons are loaded from AppDatabase in onCreate. They are loaded again whenever
 * a started activity returns RESULT_OK. At that point each lesson's downloaded flag is refreshed
 * from the files on disk, and the adapter gets the new list after loadStoredState runs for the
 * level's sku code.
 */
package grammar;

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

import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.LessonEntry;

import java.io.File;
import java.util.ArrayList;

import velnezo.ShopActivityGP;

import tools.PermissionRequester;

import utility.G;

public class GrammarActivity extends SettingsActivity{

    private int levelNumber;

    private GrammarAdapter adapter;

    /**
     * Closes the screen without setting a result.
     */
    private void onBackClicked(View v) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result leaves the list as it was.
        if(resultCode==RESULT_OK){
            ArrayList<LessonEntry> items= AppDatabase.getInstance(G.context)
                    .getLessonsAfter(levelNumber,300);

            	// The level path comes from the first entry, so the query must return at least one
            	// lesson. The zip name is appended to the path with no separator added.
            	String folderPath=getLevelPath(items.get(0).getLevel());
            for (int i=0;i<items.size();i++){
                String fileName="file_"+items.get(i).getLesson()+".zip";

                // The downloaded state is taken from whether file_<lesson>.zip exists in the level
                // folder.
                if(new File(folderPath+fileName).exists()) items.get(i).setDownloaded(true);
                else items.get(i).setDownloaded(false);
            }

            int lastIndex=0;

            // Only entries with lesson number below 400 get a running display number, 1, 2, 3 and
            // so on. Other entries keep their own number. The same numbering is done in onCreate.
            for(LessonEntry entry:items){
                if(entry.getLesson()<400){
                    lastIndex++;
                    entry.setNumber(lastIndex);
                }
            }
            // Refreshes the stored state for the level before handing the new list to the adapter
            // and redrawing it.
            loadStoredState(ShopActivityGP.skuCodes[items.get(0).getLevel()],items.get(0).getLevel());
            adapter.updateLessons(items);
            adapter.notifyDataSetChanged();
           Log.i("www","ok");
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grammar);

        findViewById(R.id.btn_back).setOnClickListener(view -> onBackClicked(view));

        // LEVEL_TITLES is indexed by levelNumber - 1, so the extra must be at least 1.
        levelNumber= getIntent().getIntExtra("KJKDALSKD",1);
        MyTextView titleTv=findViewById(R.id.tv_title);

        titleTv.setText("گرامر "+LEVEL_TITLES[levelNumber-1]);


        RecyclerView recyclerView=findViewById(R.id.recyclerview);

        ArrayList<LessonEntry> items=AppDatabase.getInstance(G.context)
                .getLessonsAfter(levelNumber,300);

        int lastIndex=0;
        for(LessonEntry entry:items){
            if(entry.getLesson()<400){
                lastIndex++;
                entry.setNumber(lastIndex);
            }
        }

        adapter=new GrammarAdapter(this,items);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(G.context));


    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result is passed to PermissionRequester before the superclass handles
        // it.
        PermissionRequester.onRequestPermissionsResult(requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("qqqq","re "+requestCode);
    }


}
