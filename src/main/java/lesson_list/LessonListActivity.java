package lesson_list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import app.data.AppDatabase;
import app.data.LessonEntry;

import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;

import java.util.ArrayList;

import utility.G;

/**
 * The lessons of one kind (extra "TYPE": 0 word lessons, 1 grammar lessons), one level at a time:
 * a row of level buttons and a horizontal list of that level's lessons, which opens the last lesson
 * position opened in that level.
 */
public class LessonListActivity extends SettingsActivity {

    private String kind;
    private ArrayList<LessonEntry> sections;
    private LessonListAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout levelParent;
    private int level = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_list);

        // kind also prefixes the preference keys and picks the rows read from the database.
        kind = getIntent().getIntExtra("TYPE", 0) == 1 ? "grammar_lessons" : "word_lessons";
        ((MyTextView) findViewById(R.id.tv_title)).setText(kind.equals("grammar_lessons") ? "درس های گرامر" : "درس های لغت");
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        recyclerView = findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        levelParent = findViewById(R.id.parent_levels);
        for (int i = 1; i <= G.levelNames.length; i++) {
            MyTextViewClickable button = new MyTextViewClickable(this);
            button.setText(G.levelNames[i - 1]);
            // These are pixels, not dp.
            button.setPadding(24, 16, 24, 16);
            // The tag is the 1-based level; the colour loop in showLevel relies on child i being
            // level i + 1.
            button.setTag(i);
            button.setOnClickListener(this::onLevelClicked);
            levelParent.addView(button);
        }

        // The last level chosen is kept per kind and defaults to 1.
        level = getSharedPreferences("AEWQEQWASDZXCZASD", Context.MODE_PRIVATE).getInt(kind + "_LEVEL", 1);
        loadSections();
        showLevel(level);
    }

    private void onLevelClicked(View view) {
        level = (int) view.getTag();
        getSharedPreferences("AEWQEQWASDZXCZASD", Context.MODE_PRIVATE).edit().putInt(kind + "_LEVEL", level).apply();
        showLevel(level);
    }

    private void loadSections() {
        sections = AppDatabase.getInstance(G.context).getLessonSections(kind);
    }

    /**
     * Shows the lesson rows of one level (the "LEVEL" header rows are left out) and scrolls to the
     * position LessonListAdapter stored when a lesson of this level was last opened.
     */
    private void showLevel(int level) {
        ArrayList<LessonEntry> items = new ArrayList<>();
        for (LessonEntry entry : sections) {
            if (entry.getLevel() == level && !"LEVEL".equals(entry.getType())) {
                items.add(entry);
            }
        }
        for (int i = 0; i < levelParent.getChildCount(); i++) {
            ((MyTextViewClickable) levelParent.getChildAt(i)).setTextColor(getResources().getColor(i + 1 == level ? R.color.main_color : R.color.black));
        }
        // INVISIBLE keeps the list's space while a level has no lessons.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.INVISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter is made once and then only given new rows, so the layout animation runs only
        // for the first level shown.
        if (adapter == null) {
            adapter = new LessonListAdapter(kind, G.getDimensionPx(R.dimen.size_196), items, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
        int position = getSharedPreferences("AEWQEQWASDZXCZASD", Context.MODE_PRIVATE).getInt(kind + "CURRENT_POSITION" + level, 0);
        // A stored position past the current rows is ignored, and the list keeps its scroll.
        if (position < items.size()) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A lesson or the shop may have changed progress or purchases: the rows are read again.
        loadSections();
        showLevel(level);
    }
}
