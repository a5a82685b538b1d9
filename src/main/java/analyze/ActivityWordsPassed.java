/*
 * Shows the words of one lesson, chosen by the LEVEL_NUMBER and LESSON_NUMBER extras, as swipeable
 * pages with a row of squares marking the current page, plus three level rows with that lesson's
 * word counts. Tapping a row swaps the pager for a list of the lesson's words at that level, and
 * back or collapseDetail swaps it back. The word adapter reports through DownloadListener:
 * onProgress updates the counts at once, onSuccess marks the result as changed, and onFailure
 * makes the next collapse close the screen after a short delay. A sound setting is kept in shared
 * preferences and toggled from a settings dialog.
 */
package analyze;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.data.AppDatabase;
import app.data.WordItem;
import app.idioms.DownloadListener;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zcw.togglebutton.ToggleButton;

import custom_clsses.CustomViewPager;
import custom_clsses.MyTextView;
import custom_clsses.RecyclerViewAnimation;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

public class ActivityWordsPassed extends SettingsActivity implements
        DownloadListener
{
    /**
     * Holds one square view per word, in page order. It is filled only after the first layout, so
     * onPageSelected depends on that having happened.
     */
    private LinearLayout squareParent;
    private CustomViewPager viewPager;
    /**
     * soundOn mirrors the stored preference. finishPending is set by onFailure and handled at the
     * next collapse. resultChanged is set by onSuccess and becomes RESULT_OK on leaving.
     */
    private boolean soundOn,finishPending,resultChanged;
    /**
     * Preference key for the sound setting; being public and static, it is reachable without an
     * instance.
     */
    public static String soundPrefKey="aklsdwwwleowpq";
    private LevelPageAdapter wordPagerAdapter;
    /**
     * Level and lesson numbers come from the intent; selectedLevel is the open level row, 0 to 2,
     * or -1 for none.
     */
    private int levelNumber,lessonNumber,selectedLevel=-1;
    private RecyclerViewAnimation recyclerView;
    private ArrayList<WordItem> wordList;
    private ArrayList<MyTextView> countViews;
    private ArrayList<LinearLayout> levelRows;
    private ArrayList<ExpandableLayout> expandLayouts;
    private int[]levelCounts;
    /**
     * currentPage is the highlighted square, needed to un-highlight it on the next page change;
     * selectedPage is what getPage returns.
     */
    private int currentPage,selectedPage;
    boolean detailOpen;



    /**
     * Must run only while a level is open, since selectedLevel indexes expandLayouts before it is
     * reset. Reverses onLevelClicked. If a failure was reported while the list was open, it then
     * shows the progress view and finishes after one second.
     */
    private void collapseDetail()
    {
        expandLayouts.get(selectedLevel).collapse();
        YoYo.with(Techniques.SlideOutDown)
                .duration(300)
                .playOn(recyclerView);
        detailOpen =false;
        if(findViewById(R.id.tv_center).getVisibility()==View.VISIBLE)
        {
           YoYo.with(Techniques.FadeOutDown)
                   .duration(200)
                   .playOn(findViewById(R.id.tv_center));
        }
        findViewById(R.id.parent_viewpager).setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInDown)
                .duration(300)
                .playOn(findViewById(R.id.parent_viewpager));
        selectedLevel=-1;
        if(finishPending)
        {
            finishPending=false;
            currentPage=0;
            findViewById(R.id.progress_parent).setVisibility(View.VISIBLE);
            // Handler() binds to the current thread's looper, so finishWithResult runs on the UI
            // thread after 1000 ms.
            new Handler().postDelayed(this::finishWithResult, 1000);
        }

    }

    private void finishWithResult()
    {
        // The launching intent is returned as the result data, carrying back the extras it was
        // started with.
        setResult(RESULT_OK,getIntent());
        finish();

    }

    private View.OnClickListener levelClickListener=this::onLevelClicked;

    /**
     * Runs when the pager's slide-out ends. It hides the pager without giving up its space, and
     * shows the centre message only if the level has no words. Empty levels do reach this method,
     * because onLevelClicked does not stop on them.
     */
    private void showEmptyMessage(ArrayList words,Animator animator)
    {
        findViewById(R.id.parent_viewpager).setVisibility(View.INVISIBLE);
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

    private void onLevelClicked(View v)
    {
        // The tag, 0 to 2 from onCreate, selects the level.
        int index=(Integer)v.getTag();
        // Tapping the open row again shows a short toast and changes nothing.
        if(selectedLevel ==index)
        {
            showToast2("repeat",R.drawable.warning,0);
            return;
        }

        // Fetches the words of this level and lesson whose score falls in the tapped level.
        ArrayList<WordItem>words=AppDatabase.getInstance(G.context)
                .getWordItemsByScore(levelNumber,lessonNumber,index);

        YoYo.with(Techniques.SlideOutUp)
                .duration(300)
                .onEnd(animator -> showEmptyMessage(words,animator))
                .playOn(findViewById(R.id.parent_viewpager));
        recyclerView.setVisibility(View.VISIBLE);
        detailOpen =true;

         // The adapter is built with false plus the level and lesson numbers, where the lessons
         // screen passes true and zeros.
         ReviewWordsAdapter adapter=new ReviewWordsAdapter(false,levelNumber,lessonNumber,words,
                 this,
                 this);
         YoYo.with(Techniques.SlideInUp)
                 .duration(400)
                 .playOn(recyclerView);
        recyclerView.setAdapter(adapter);
        // Only the chosen panel stays expanded.
        expandLayouts.get(index).expand();
        for(int i=0;i<3;i++)
        {
            if(i!=index)
                expandLayouts.get(i).collapse();
        }
         selectedLevel =index;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Returns the last page reached by swiping, or 0 before any page change.
     */
    public int getPage()
    {
        return selectedPage;
    }

    /**
     * The on-screen back button works like onBackPressed, except that it ends with finish()
     * directly.
     */
    private void onBackClicked(View v)
    {
        if(detailOpen)
        {
            collapseDetail();
        }
        else
        {
            if(resultChanged)
                setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The new state comes from flipping soundOn, not from the on argument. The stored value and
     * the field therefore alternate together on each toggle event and stay equal.
     */
    private void onSoundToggled(SharedPreferences sharedPreferences,boolean on)
    {
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean(soundPrefKey, !soundOn);
        editor.apply();
        soundOn =!soundOn;
    }

    /**
     * Opens the settings dialog with sections p2 and p3 hidden, leaving the sound toggle, which
     * starts at the current soundOn state.
     */
    private void onSettingsClicked(final SharedPreferences sharedPreferences,View v)
    {
        Dialog dialog=showDialog(R.layout.dialog_lesson_menu,true,
               "تنظیمات");
       dialog.findViewById(R.id.p2).setVisibility(View.GONE);
       dialog.findViewById(R.id.p3).setVisibility(View.GONE);
        ToggleButton toggleButton=dialog.findViewById(R.id.btn_switch_sound);

        //-----------Sound
        if(soundOn)
            toggleButton.setToggleOn(true);
        else
            toggleButton.setToggleOff(false);
       toggleButton.setOnToggleChanged(on->onSoundToggled(sharedPreferences,on));

    }

    /**
     * Performs the same count move as onProgress. Example: from_level -1 with level 1 only
     * increments level 1, because the word had no previous level.
     */
    @SuppressLint("SetTextI18n")
    public void moveCount(int from_level, int level)
    {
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





    /**
     * Called by the word adapter when a word changes level; counts [2,4,0] with from_level 1 and
     * level 0 become [3,3,0]. It also sets RESULT_OK at once, so the caller sees the change
     * however the screen is later left.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onProgress(int from_level,int level)
    {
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
        resultChanged=true;
    }

    @Override
    public void onFailure()
    {
        // Does not finish here; collapseDetail does it once the level list is closed.
        finishPending=true;
    }

    @Override
    public void onBackPressed()
    {
        // An open level list is closed first; leaving needs a further back press.
        if(detailOpen)
        {
            collapseDetail();
        }
        else
        {
            if (resultChanged)
                setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrod_read_list);

        findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
        MyTextView tv_title=findViewById(R.id.tv_title);


        viewPager=findViewById(R.id.view_pager);
        // Both numbers default to 1 when the extra is missing.
        levelNumber=getIntent().getIntExtra("LEVEL_NUMBER",1);
        lessonNumber=getIntent().getIntExtra("LESSON_NUMBER",1);

        tv_title.setText(getIntent().getStringExtra("LESSON_NAMES"));

        SharedPreferences sharedPreferences=getSharedPreferences("VXKCNAELLNAE",MODE_PRIVATE);
        // The sound setting defaults to on when no value has been stored.
        soundOn=sharedPreferences.getBoolean(ActivityWordsPassed.soundPrefKey,true);

        findViewById(R.id.btn_settings).setOnClickListener(v ->onSettingsClicked(sharedPreferences,v));

        recyclerView=findViewById(R.id.recyclerview);
        LinearLayoutManager rv_manager=new
                LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(rv_manager);
        LinearLayout[]levels=new LinearLayout[3];
        levels[0]=findViewById(R.id.btn_green);
        levels[1]=findViewById(R.id.btn_yellow);
        levels[2]=findViewById(R.id.btn_red);
        ExpandableLayout[] el=new ExpandableLayout[3];
        el[0]=findViewById(R.id.expand_layout_green);
        el[1]=findViewById(R.id.expand_layout_yellow);
        el[2]=findViewById(R.id.expand_layout_red);
        levelRows=new ArrayList<>();
        expandLayouts =new ArrayList<>();

        // Each row's tag is its index, which is also the score level passed to getWordItemsByScore
        // and the slot in levelCounts and countViews.
        for(int i=0;i<3;i++)
        {
            levels[i].setTag(i);
            levels[i].setOnClickListener(levelClickListener);
            levelRows.add(levels[i]);
            expandLayouts.add(el[i]);
        }
         MyTextView tv_easy=findViewById(R.id.tv_easy);
         MyTextView tv_normal=findViewById(R.id.tv_normal);
         MyTextView tv_hard=findViewById(R.id.tv_hard);
        countViews =new ArrayList<>();
        countViews.add(tv_easy);
        countViews.add(tv_normal);
        countViews.add(tv_hard);
        // These counts are filtered to this level and lesson, and must have at least three
        // entries.
        levelCounts= AppDatabase.getInstance(G.context)
                .getStatusCountsFiltered(levelNumber,lessonNumber);
        tv_easy.setText(""+levelCounts[0]);
        tv_normal.setText(""+levelCounts[1]);
        tv_hard.setText(""+levelCounts[2]);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            // Un-highlights the previous square, found through currentPage, and highlights the new
            // one. Squares and pages share indexes because one square is added per word.
            @Override
            public void onPageSelected(int position)
            {
                ((TextView)squareParent.getChildAt(currentPage))
                        .setBackgroundColor(getResources()
                                .getColor(R.color.light_gray_2));
                ((TextView)squareParent.getChildAt(position))
                        .setBackgroundColor(getResources()
                                .getColor(R.color.main_color));
                currentPage=position;
                selectedPage=position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

        });









        // Loading the words waits for the pager's first layout. The listener removes itself first,
        // so the load and the creation of the squares happen only once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                          ViewTreeObserver.OnGlobalLayoutListener() {

                                                                              @Override
                                                                              public void onGlobalLayout()
                                                                              {
                                                                                  viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);


                                                                                  wordList= AppDatabase.getInstance(G.context)
                                                                                          .getWordItems(levelNumber,lessonNumber,false,false,false,true);


                                                                                  wordPagerAdapter=
                                                                                          new LevelPageAdapter(wordList,getSupportFragmentManager());
                                                                                  viewPager.setAdapter(wordPagerAdapter);
                                                                                  squareParent=findViewById(R.id.square_parent);
                                                                                  // Adds one square per word. Only the first starts
                                                                                  // highlighted, matching currentPage 0. An empty list
                                                                                  // adds no squares and leaves the pager empty.
                                                                                  for(int i = 0; i< wordList.size(); i++)
                                                                                  {
                                                                                      TextView square = (TextView) LayoutInflater.from(G.context)
                                                                                              .inflate(R.layout.game_square,squareParent,
                                                                                                      false);
                                                                                      if(i==0)
                                                                                          square.setBackgroundColor(getResources()
                                                                                                  .getColor(R.color.main_color));

                                                                                      squareParent.addView(square);
                                                                                  }




                                                                              }
                                                                          });





    }
}
