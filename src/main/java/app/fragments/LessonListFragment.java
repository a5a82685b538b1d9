/*
 * Shows one lesson list, word or grammar as chosen by the type argument, by loading its entries
 * from the database and passing them to a LessonAdapter. The last opened position is read from the
 * same preferences that LessonAdapter.startLesson writes, so the list highlights that row and
 * scrolls back to it. When a started screen returns with one of the checked request codes,
 * onActivityResult reloads the entries and pushes them into the adapter.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import atlas.english.learn.com.ParentActivity;
import atlas.english.learn.com.R;

import custom_clsses.RecyclerViewAnimation;

import app.data.AppDatabase;
import app.data.LessonEntry;

import java.util.ArrayList;

import utility.G;

public class LessonListFragment extends Fragment {

    private ParentActivity parentActivity;
    private ArrayList<LessonEntry> items;
    private LessonAdapter adapter;
    private String type;

    /**
     * The type is kept in the arguments Bundle, which Android restores when it re-creates the
     * fragment; constructor parameters would be lost.
     */
    public static LessonListFragment newInstance(String type) {
        LessonListFragment fragment = new LessonListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when a lesson returns with RESULT_OK on code 2020, or on codes 1332 and 1001
        // with any result; 1001 is the code that LessonAdapter.isLocked uses for the shop.
        if ((resultCode == Activity.RESULT_OK && requestCode == 2020) || requestCode == 1332 || requestCode == 1001) {
            items = AppDatabase.getInstance(G.context).getLessonSections(type);
            adapter.updateItems(items);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            type = getArguments().getString("type");
            // Set only when arguments exist; newInstance always sets them.
            parentActivity = (ParentActivity) getActivity();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_lessons, container, false);

        RecyclerViewAnimation recyclerView = view.findViewById(R.id.listview);

        SharedPreferences prefs = parentActivity.getSharedPreferences("AEWQEQWASDZXCZASD", Context.MODE_PRIVATE);
        int latestLevel = prefs.getInt("LATEST_LEVEL", 1);
        String key;
        // The grammar tab restores from LATEST_LESSON_GRAMMAR and the word tab from LATEST_LESSON,
        // the keys startLesson writes for lessons above 300 and up to 300.
        if(type.equals("grammar_lessons")){
            key = "LATEST_LESSON_GRAMMAR";
        }else {
            key = "LATEST_LESSON";
        }
        int latestLesson = prefs.getInt(key, 0);
        items = AppDatabase.getInstance(G.context).getLessonSections(type);
        Log.i("cccc", items.size() + "");
        adapter = new LessonAdapter(parentActivity, items, latestLesson);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(G.context));
        // 0 is both the default and the first position, so no scroll happens then. Otherwise the
        // list scrolls to the row before the last opened one, for example position 11 when 12 was
        // opened.
        if (latestLesson != 0) {
            recyclerView.scrollToPosition(latestLesson - 1);
        }
        return view;
    }
}
