/*
 * Lists the studied lessons with their counts, above three colour-coded level rows (green, yellow
 * and red, tagged 0 to 2) that show how many words sit at each level. Tapping a row loads that
 * level's words from the database, slides the lesson list out and a second list of those words in,
 * and expands only that row's panel. Back, through collapseDetail, reverses this. The word adapter
 * calls back through DownloadListener: onProgress moves a count between levels at once, while
 * onSuccess and onFailure set flags that are acted on at back press or collapse.
 */
package analyze;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.data.AppDatabase;
import app.data.LessonEntry;
import app.data.WordItem;
import app.idioms.DownloadListener;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyTextView;
import custom_clsses.RecyclerViewAnimation;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

public class ActivityLessonsPassed extends SettingsActivity implements
        DownloadListener
{

    /**
     * True while a level's word list is showing; back then collapses it instead of leaving.
     */
    boolean detailOpen;
    /**
     * Index 0 to 2 of the open level row, or -1 when none is open; it must be set whenever
     * detailOpen is true.
     */
    private int selectedLevel =-1;
    /**
     * Set by onFailure; the lesson list is reloaded at the next collapse rather than while it is
     * hidden.
     */
    private boolean refreshPending;
    /**
     * Set by onSuccess; makes leaving through back report RESULT_OK.
     */
    private boolean resultChanged;
    private MyTextView tvHard;
    private MyTextView tvEasy;
    private MyTextView tvNormal;
    private LevelListAdapter levelAdapter;
    private RecyclerViewAnimation
            recyclerView,detailRecyclerView;
    private ArrayList<MyTextView> countViews;
    private ArrayList<LinearLayout> levelRows;
    private ArrayList<ExpandableLayout> expandLayouts;
    /**
     * Counts for levels 0, 1 and 2, kept in step with countViews by onProgress and refreshCounts.
     */
    private int[]levelCounts;


    private void onBackClicked(View v) {
        finish();
    }


    /**
     * Precondition: a level is open, because selectedLevel is used as an index before it is reset
     * to -1. Animates the word list out and the lesson list back in, fades the empty-level message
     * if it is shown, and then applies any pending lesson refresh.
     */
    private void collapseDetail()
    {
        expandLayouts.get(selectedLevel).collapse();
        YoYo.with(Techniques.SlideOutDown)
                .duration(300)
                .playOn(detailRecyclerView);
        detailOpen =false;

        findViewById(R.id.recyclerview).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInDown)
                .duration(300)
                .playOn(findViewById(R.id.recyclerview));
        selectedLevel =-1;
        if(findViewById(R.id.tv_center).getVisibility()==View.VISIBLE)
        {
            YoYo.with(Techniques.FadeOutDown)
                    .duration(200)
                    .playOn(findViewById(R.id.tv_center));
        }
        if(refreshPending)
        {
            refreshPending =false;
            ArrayList<LessonEntry>lessons=
                    AppDatabase.getInstance(G.context).getCountedLessons();
            levelAdapter.setLevels(lessons);
        }

    }

    private View.OnClickListener levelClickListener =  this::onLevelClicked;
    private void onLevelClicked(View v)
    {

        // The tag is the row's index, 0 to 2, set in onCreate.
        int index=(Integer)v.getTag();
        // Tapping the row that is already open does nothing.
        if(selectedLevel ==index)
            return;
        ArrayList<WordItem>words=AppDatabase.getInstance(G.context)
                .getWordsWhere("f_10",index);

        // An empty level shows a warning toast and leaves the current view unchanged.
        if(words.size()==0)
        {
            showToast2("واژه ای در این دسته وجود ندارد!", R.drawable.warning,0);
            return;
        }


        // The lesson list is hidden only when its slide-out ends, through showEmptyMessage, so it
        // stays visible while the animation plays.
        YoYo.with(Techniques.SlideOutUp)
                .duration(300)
                .onEnd(animator -> showEmptyMessage(words,animator))
                .playOn(findViewById(R.id.recyclerview));
        detailRecyclerView.setVisibility(View.VISIBLE);
        detailOpen =true;

        ReviewWordsAdapter adapter=new ReviewWordsAdapter(true,0,0,words,
                this,
                this);
        YoYo.with(Techniques.SlideInUp)
                .duration(400)
                .playOn(detailRecyclerView);
        detailRecyclerView.setAdapter(adapter);
        // Expands the chosen panel and collapses the other two, so at most one panel is open.
        expandLayouts.get(index).expand();
        for(int i=0;i<3;i++)
        {
            if(i!=index)
                expandLayouts.get(i).collapse();
        }
        selectedLevel =index;

    }

    public ActivityLessonsPassed()
    {
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_passed_lessons_list);
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
        ((MyTextView)findViewById(R.id.tv_title)).setText("واژگان خوانده شده");
        ArrayList<LessonEntry>lessons= AppDatabase.getInstance(G.context).getCountedLessons();

        // With no lessons, an explanatory HTML text is shown.
        if(lessons.size()==0)
        {
            MyTextView textView=findViewById(R.id.tv_description);
            setHtmlText(textView,getString(R.string.word_passed_desc));

            textView.setVisibility(View.VISIBLE);
        }
        recyclerView =findViewById(R.id.recyclerview);
        detailRecyclerView =findViewById(R.id.recyclerview_2);
        levelAdapter =new LevelListAdapter(lessons,this);
        LinearLayoutManager rv_manager=new
                LinearLayoutManager(G.context);
        LinearLayoutManager detail_manager=new
                LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(rv_manager);
        detailRecyclerView.setLayoutManager(detail_manager);
        recyclerView.setAdapter(levelAdapter);
        // Rows and panels are paired by index: 0 green, 1 yellow, 2 red. The same index is the
        // tag, the value passed to getWordsWhere and the slot in levelCounts and countViews.
        LinearLayout[]levels=new LinearLayout[3];
        levels[0]=findViewById(R.id.btn_green);
        levels[1]=findViewById(R.id.btn_yellow);
        levels[2]=findViewById(R.id.btn_red);
        ExpandableLayout[] el=new ExpandableLayout[3];
        el[0]=findViewById(R.id.expand_layout_green);
        el[1]=findViewById(R.id.expand_layout_yellow);
        el[2]=findViewById(R.id.expand_layout_red);
        levelRows =new ArrayList<>();
        expandLayouts =new ArrayList<>();
        for(int i=0;i<3;i++)
        {
            levels[i].setTag(i);
            levels[i].setOnClickListener(levelClickListener);
            levelRows.add(levels[i]);
            expandLayouts.add(el[i]);
        }
        tvEasy =findViewById(R.id.tv_easy);
        tvNormal =findViewById(R.id.tv_normal);
        tvHard =findViewById(R.id.tv_hard);
        countViews =new ArrayList<>();
        countViews.add(tvEasy);
        countViews.add(tvNormal);
        countViews.add(tvHard);
        // getStatusCounts must return at least three entries, one per level.
        levelCounts = AppDatabase.getInstance(G.context).getStatusCounts();
        tvEasy.setText(""+ levelCounts[0]);
        tvNormal.setText(""+ levelCounts[1]);
        tvHard.setText(""+ levelCounts[2]);
    }



    @SuppressLint("SetTextI18n")
    private void refreshCounts()
    {
        // Reloads both the level counts and the per-lesson list, because another screen may have
        // changed them.
        levelCounts=AppDatabase.getInstance(G.context).getStatusCounts();
        tvEasy.setText(""+ levelCounts[0]);
        tvNormal.setText(""+ levelCounts[1]);
        tvHard.setText(""+ levelCounts[2]);

        ArrayList<LessonEntry>lessons=AppDatabase.getInstance(G.context)
                .getCountedLessons();
        levelAdapter.setLevels(lessons);
    }

    /**
     * Called when the slide-out animation ends. The main list becomes INVISIBLE, so it keeps its
     * layout space, and the centre message appears only for an empty word list.
     */
    private void showEmptyMessage(ArrayList words,Animator animator)
    {
        findViewById(R.id.recyclerview)
                .setVisibility(View.INVISIBLE);
        if(words.size()==0)
        {
            findViewById(R.id.tv_center).setVisibility(View.VISIBLE);

            YoYo.with(Techniques.FadeInUp)
                    .duration(300)
                    .playOn(findViewById(R.id.tv_center));
        }
        else
            findViewById(R.id.tv_center).setVisibility(View.GONE);

    }



    @SuppressLint("SetTextI18n")
    @Override
    public void onProgress(int from_level,int level)
    {
        // Moves one word into level and, unless from_level is -1 (no previous level), out of
        // from_level. Example: counts [5,3,1] with from_level 0 and level 2 become [4,3,2], and
        // both labels animate.
        levelCounts[level]++;
        countViews.get(level).setText(""+ levelCounts[level]);
        YoYo.with(Techniques.SlideInDown)
                .duration(300)
                .playOn(countViews.get(level));
        if(from_level!=-1)
        {
            levelCounts[from_level]--;
            countViews.get(from_level).setText(""+ levelCounts[from_level]);
            YoYo.with(Techniques.SlideInUp)
                    .duration(300)
                    .playOn(countViews.get(from_level));
        }
        setResult(RESULT_OK);

    }

    @Override
    public void onSuccess()
    {
        resultChanged =true;
    }

    @Override
    public void onFailure()
    {
        refreshPending =true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK without data still refreshes the counts and passes the result on to this
        // activity's caller; any other result code is ignored.
        if(resultCode!=RESULT_OK||data==null)
        {
            if(resultCode==RESULT_OK)
            {
                refreshCounts();
                setResult(RESULT_OK);
            }
            return;
        }

        // For request 504 with data, the counts are refreshed and the returned intent is launched
        // again under the same request code.
        if(requestCode==504)
        {
            refreshCounts();
            startActivityForResult(data,504);
        }
        else if(requestCode==1001)
        {
            // Request 1001 reloads the lessons through refreshLevels instead of setLevels.
            ArrayList<LessonEntry>lessons=AppDatabase.getInstance(G.context)
                    .getCountedLessons();
            levelAdapter.refreshLevels(lessons);

        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open level; only a further back press leaves the screen.
        if(detailOpen)
        {
            collapseDetail();
        }
        else
        {
            if (resultChanged)
            {
                setResult(RESULT_OK);


            }
            super.onBackPressed();
        }
    }
}
