/*
 * Shows the learner's progress: counts of flagged words read from AppDatabase, a progress bar, a
 * three-slice pie chart of status counts and a line chart of score records kept in
 * SharedPreferences. onCreateView binds the views, loads every count and parses the record string,
 * whose entries are "score_date" pairs joined by '#'. Its buttons open list activities or an exam
 * setup dialog. In that dialog, three option groups each track their chosen index in an
 * AtomicInteger that selectOption updates, and the start button turns those indices into extras.
 * onActivityResult reloads counts and charts according to the request code, and most branches are
 * gated on wordStore having been set.
 */
package app.fragments;

import analyze.ActivityFavoriteList;
import analyze.ActivityLessonsPassed;
import analyze.ActivityWordsPassedExam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import atlas.english.learn.com.SettingsActivity;
import atlas.english.learn.com.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyPieChart;
import custom_clsses.MyTextView;
import custom_clsses.MyTextViewClickable;
import custom_clsses.PieSlice;
import custom_clsses.mLineView;

import app.data.AppDatabase;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

@SuppressLint("SetTextI18n")
public class StatusFragment extends Fragment {


    /**
     * Assigned in onCreateView; onActivityResult and refreshCounts read it, so results arriving before the view is created
     * reach it while still null.
     */
    private AppDatabase wordStore;
    /**
     * Result of countFlagged("t_4", "f_9"). When it is zero, onFavoriteClick shows a warning
     * instead of opening the list.
     */
    private int favoriteCount;
    /**
     * Value of wordStore.getTotalScore(), shown in passedCountText.
     */
    private int passedCount;

    /**
     * Private preferences file that holds the score record string and its marker key. It is opened
     * in onCreateView and read again for request codes 2020 and 3001.
     */
    private SharedPreferences preferences;
    private MyPieChart pieChart;
    private mLineView lineView;

    private MyTextView countText;
    private MyTextView passedCountText;


    /**
     * starCountText and progressBar both show countFlagged("t_3", "f_4").
     */
    private MyTextView starCountText;
    private ProgressBar progressBar;

    private void onFavoriteClick(View view) {
        // With no favorites, only a warning toast is shown and nothing is launched.
        if (favoriteCount == 0) {
            ((SettingsActivity) requireActivity()).showToast2("لیست واژگان منتخب خالی است!", R.drawable.warning, 1);
        } else {
            Intent intent = new Intent(getActivity(), ActivityFavoriteList.class);
            // Started through requireActivity() rather than this fragment, so the result for 1234 is delivered
            // to that host, not directly to onActivityResult.
            requireActivity().startActivityForResult(intent, 1234);
        }

    }

    private void onLessonsClick(View view) {
        Intent intent = new Intent(getActivity(), ActivityLessonsPassed.class);
        // Like 1234, this request goes through the host activity, so the 1235 result arrives at
        // the host first.
        requireActivity().startActivityForResult(intent, 1235);
    }


    // Entry point used by LevelClickListener
    public static void handleLevelClick(StatusFragment statusFragment, int passedWords, SettingsActivity activity, MyTextViewClickable listOfLevels[], AtomicInteger selectedNumber, View view) {
        // Static bridge that lets LevelClickListener, which holds this fragment, reach the private
        // onLevelClick.
        statusFragment.onLevelClick(passedWords, activity, listOfLevels, selectedNumber, view);
    }

    private void onLevelClick(int passedWords, SettingsActivity activity, MyTextViewClickable listOfLevels[], AtomicInteger selectedNumber, View view) {
        // Tags 0, 1 and 2 map to 10, 20 and 30 questions; for example, tag 1 gives (1+1)*10 = 20.
        // With passedWords at 15, choosing 20 shows the warning and leaves the current selection
        // unchanged.
        int levelNum = ((int) view.getTag() + 1) * 10;
        if (levelNum > passedWords) {
            activity.showToast2("شما تنها "+passedWords+" واژه دسته بندی شده دارید!", R.drawable.warning, 1);

        } else {

            MyTextViewClickable selectedField = (MyTextViewClickable) view;
            // The current selection is an array index, which equals the highlighted button's tag
            // because onExamClick tags each button with its position.
            MyTextViewClickable oldSelectedField = listOfLevels[selectedNumber.get()];
            selectOption(selectedField, oldSelectedField, selectedNumber);
        }
    }


    /**
     * Same selection swap as onLevelClick, but without checking the number of passed words.
     */
    private void onTopicClick(MyTextViewClickable listOfLevels[], AtomicInteger selectedNumber, View view) {
        MyTextViewClickable selectedField = (MyTextViewClickable) view;
        MyTextViewClickable oldSelectedField = listOfLevels[selectedNumber.get()];
        selectOption(selectedField, oldSelectedField, selectedNumber);
    }

    private void onTypeClick(MyTextViewClickable listOfLevels[], AtomicInteger selectedNumber, View view) {
        MyTextViewClickable selectedField = (MyTextViewClickable) view;
        MyTextViewClickable oldSelectedField = listOfLevels[selectedNumber.get()];
        selectOption(selectedField, oldSelectedField, selectedNumber);
    }


    /**
     * Highlights the clicked option and restyles the previously chosen one as unselected. A click
     * on the option that is already selected returns early, so nothing is restyled or animated.
     * The view tag must be an Integer, or the cast fails.
     */
    private void selectOption(MyTextViewClickable selectedField, MyTextViewClickable oldSelected, AtomicInteger selectedNumber) {
        int selected = (int) selectedField.getTag();
        if (selectedNumber.get() == selected) return;
        selectedField.setBackgroundResource(R.drawable.bg_radios_5_blue);
        selectedField.setTextColor(getResources().getColor(R.color.extra_white));

        oldSelected.setBackgroundResource(R.drawable.bg_radios_gray);
        oldSelected.setTextColor(getResources().getColor(R.color.dark_gray));

        YoYo.with(Techniques.Pulse).duration(300).playOn(selectedField);
        YoYo.with(Techniques.FlipInX).duration(300).playOn(oldSelected);

        // The index is stored last, so the next click finds this field as the old selection
        // through listOfLevels[selectedNumber].
        selectedNumber.set(selected);
    }


    private void startExam( AtomicInteger questionNumber, AtomicInteger questionType,AtomicInteger questionSort,View view) {
        Log.i("cxxx",questionNumber.get()+" "+questionType.get()+" "+questionSort);
        Intent intent = new Intent(getActivity(), ActivityWordsPassedExam.class);
        // The level index is converted with the same (index+1)*10 rule as onLevelClick, so 2
        // becomes 30. The language and sort indices pass through unchanged.
        intent.putExtra("QUESTION_COUNT_KEY", (questionNumber.get() + 1) * 10);
        intent.putExtra("QUESTION_TYPE_KEY", questionType.get());
        intent.putExtra("QUESTION_SORT_KEY", questionSort.get());
        // Started from the fragment rather than the host, so the 1236 result arrives in this
        // fragment's onActivityResult.
        startActivityForResult(intent, 1236);
    }

    private void onExamClick(View view) {
        SettingsActivity activity = (SettingsActivity) getActivity();
        // The first three status counts are summed as the number of passed words. Below 10, not
        // even the smallest exam of 10 questions can be set up, so an explanatory dialog is shown
        // instead of the options.
        int[] statusCounts = AppDatabase.getInstance(G.context).getStatusCounts();

        int passedWords = statusCounts[0] + statusCounts[1] + statusCounts[2];
        if (passedWords < 10) {

            //////////////////////////inflate dialog
            Dialog dialog = activity.showDialog(R.layout.dialog_exam_analyse, true, null);


            MyTextView contentField = dialog.findViewById(R.id.tv_content);
            MyTextView showMoreCaption = dialog.findViewById(R.id.tv_show_more);
            activity.setHtmlText(showMoreCaption, getString(R.string.dialog_exam_analyse_show_more));
            AppCompatImageView icon = dialog.findViewById(R.id.img);
            ExpandableLayout expandableLayout = dialog.findViewById(R.id.expand_layout);
            // This button only expands the layout; nothing in this dialog collapses it again.
            dialog.findViewById(R.id.btn_show_more).setOnClickListener((v) -> {
                expandableLayout.expand();

            });

            icon.setImageResource(R.drawable.warning_yellow);

            activity.setHtmlText(contentField, getString(R.string.word_passed_desc_warning_dialog));

        } else {


            //////////////////////////inflate dialog
            Dialog dialog = activity.showDialog(R.layout.dialog_exam_passed_words, true, "آزمون واژگان خوانده شده");

            //////////////number of questions///////////////
            MyTextViewClickable listOfLevels[] = {
                    dialog.findViewById(R.id.btn_10),
                    dialog.findViewById(R.id.btn_20),
                    dialog.findViewById(R.id.btn_30),

            };

            // Every group starts at index 0, so pressing start without choosing anything sends 10
            // questions, type 0 and sort 0.
            AtomicInteger selectedNumber = new AtomicInteger(0);

            // One listener instance serves all three count buttons and checks passedWords before
            // any selection changes.
            LevelClickListener levelClickListener = new LevelClickListener(this, passedWords, activity, listOfLevels, selectedNumber);
            for (int i = 0, listOfLevelsLength = listOfLevels.length; i < listOfLevelsLength; i++) {
                // Tag equals array index. onLevelClick and selectOption rely on this to map a
                // clicked view back to its slot.
                listOfLevels[i].setTag(Integer.valueOf(i));
                listOfLevels[i].setOnClickListener(levelClickListener);
            }

            //////////////question language///////////////
            MyTextViewClickable langs[] = {
                    dialog.findViewById(R.id.btn_en),
                    dialog.findViewById(R.id.btn_fa),

            };

            AtomicInteger questionTypeNumber = new AtomicInteger(0);

            View.OnClickListener topicClickListener = (v) -> {
                onTopicClick(langs, questionTypeNumber, v);
            };
            langs[0].setTag(Integer.valueOf(0));
            langs[0].setOnClickListener(topicClickListener);

            langs[1].setTag(Integer.valueOf(1));
            langs[1].setOnClickListener(topicClickListener);


            //////////////question type///////////////
            MyTextViewClickable types[] = {
                    dialog.findViewById(R.id.btn_hard),
                    dialog.findViewById(R.id.btn_others),
            };

            AtomicInteger questionSortNumber = new AtomicInteger(0);

            View.OnClickListener typeClickListener = (v) -> {
                onTypeClick(types, questionSortNumber, v);
            };
            types[0].setTag(Integer.valueOf(0));
            types[0].setOnClickListener(typeClickListener);

            types[1].setTag(Integer.valueOf(1));
            types[1].setOnClickListener(typeClickListener);

            // The three AtomicIntegers are read when start is clicked, so the latest choice in
            // each group is used.
            dialog.findViewById(R.id.btn_start).setOnClickListener((v) -> {
                startExam(selectedNumber, questionTypeNumber, questionSortNumber, v);
            });


        }


    }

    private static void scrollToEnd(HorizontalScrollView view) {
        // Scrolls the chart's container to its right edge, so the end of the record list is in
        // view.
        view.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }

    public static StatusFragment newInstance() {
        StatusFragment fragment = new StatusFragment();
        return fragment;
    }

    private static void onPostShow() {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Handler handler = new Handler();
            Runnable runnable = () -> {
                onPostShow();
            };
            handler.post(runnable);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("wwwwd", "result " + resultCode + " " + requestCode);
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            refreshCounts();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1235) {
            if (wordStore != null) {
                updatePieChart();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1236) {
            // Restarts using the intent returned by the exam under the same code, so every OK
            // result with data starts another round.
            startActivityForResult(data, 1236);
        } else if (((resultCode == Activity.RESULT_OK && requestCode == 2020) || requestCode == 3001) && wordStore != null) {
            Log.i("wwwwd", "init");
            refreshCounts();
            // Parsed the same way as in onCreateView but without prefixing the "0_start#" entry.
            // Each record must have an integer before '_' and some text after it. For example,
            // "0_start#7_x#" gives values [0, 7] and dates ["start", "x"].
            String recordsStr = preferences.getString("ASDLLEEEOCOSD12", "");
            String record[] = recordsStr.split("#");


            ArrayList<Integer> values = new ArrayList<>();
            ArrayList<String> dates = new ArrayList<>();
            for (int i = 0, length = record.length; i < length; i++) {
                String row = record[i];
                String fields[] = row.split("_");
                int score = Integer.parseInt(fields[0]);
                String date = fields[1];
                values.add(score);
                dates.add(date);
            }
            ArrayList<ArrayList<Integer>> dataList = new ArrayList<>();
            dataList.add(values);

            lineView.setBottomTextList(dates);
            lineView.setDataList(dataList);


            //////status text/////////
            passedCount = wordStore.getTotalScore();
            passedCountText.setText("تعداد: " + passedCount);

            // Only 3001 also reloads the favorite count and redraws the pie chart.
            if (requestCode == 3001) {
                favoriteCount = wordStore.countFlagged("t_4", "f_9");

                countText.setText("تعداد: " + favoriteCount);

                if (wordStore != null) {
                    updatePieChart();
                }


            }

        }

        // Independent of the chain above: a cancelled 1000 result updates just the favorite count
        // and its label.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 1000 && wordStore != null) {
            favoriteCount = wordStore.countFlagged("t_4", "f_9");

            countText.setText("تعداد: " + favoriteCount);
        }

    }


    /**
     * Skips everything while wordStore is unset, so views are never touched before onCreateView has bound
     * them.
     */
    private void refreshCounts() {
        // The field is read once, so the null check and every later use see the same reference.
        AppDatabase wordStore = this.wordStore;
        if (wordStore != null) {

            favoriteCount = wordStore.countFlagged("t_4", "f_9");

            int starredCount = wordStore.countFlagged("t_3", "f_4");

            countText.setText("تعداد: " + favoriteCount);
            starCountText.setText(starredCount + "");
            // Bar maximum is 781, set in onCreateView; counts above that show as full.
            progressBar.setProgress(starredCount);


            //////status text/////////
            passedCount = wordStore.getTotalScore();
            passedCountText.setText("تعداد: " + passedCount);
        }
    }

    private void updatePieChart() {
        ArrayList<PieSlice> slices = new ArrayList<>();

        int[] statusCounts = AppDatabase.getInstance(G.context).getStatusCounts();
        // Counts become percentages of their total; for example, 2, 1 and 1 give 50, 25 and 25.
        float greenPer = statusCounts[0];
        float yellowPer = statusCounts[1];
        float redPer = statusCounts[2];
        float totalCount = greenPer + yellowPer + redPer;

        // The division runs before the zero check. With a total of 0, float 0/0 gives NaN, which
        // the check below overwrites with equal thirds.
        greenPer = (greenPer * 100f) / totalCount;
        yellowPer = (yellowPer * 100f) / totalCount;
        redPer = (redPer * 100f) / totalCount;

        if (totalCount == 0) {
            greenPer = 33.33f;
            yellowPer = 33.33f;
            redPer = 33.33f;
        }

        // Each slice carries its percentage, its count as the label, its color and the raw count.
        slices.add(new PieSlice(greenPer, statusCounts[0] + "", getResources().getColor(R.color.green), statusCounts[0]));
        slices.add(new PieSlice(yellowPer, statusCounts[1] + "", getResources().getColor(R.color.yellow), statusCounts[1]));
        slices.add(new PieSlice(redPer, statusCounts[2] + "", getResources().getColor(R.color.red), statusCounts[2]));


        pieChart.setData(slices);
        pieChart.refreshChart(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View rootView = inflater.inflate(R.layout.fragment_status, container, false);

        starCountText = rootView.findViewById(R.id.tv_count_star);

        countText = rootView.findViewById(R.id.tv_count_1);
        passedCountText = rootView.findViewById(R.id.tv_words_passed);

        progressBar = rootView.findViewById(R.id.progressbar_count);
        // Progress is the starred count (countFlagged("t_3", "f_4")); any count at or above 781
        // shows as a full bar.
        progressBar.setMax(781);

        // From this assignment on, refreshCounts and the gated onActivityResult branches do their
        // work.
        wordStore = AppDatabase.getInstance(G.context);
        favoriteCount = wordStore.countFlagged("t_4", "f_9");
        countText.setText("تعداد: " + favoriteCount);

        progressBar.setProgress(wordStore.countFlagged("t_3", "f_4"));
        starCountText.setText("" + wordStore.countFlagged("t_3", "f_4"));


        //////status text/////////
        passedCount = wordStore.getTotalScore();
        passedCountText.setText("تعداد: " + passedCount);

        preferences = requireActivity().getSharedPreferences("INCASLDXCVNQWKADSL", Context.MODE_PRIVATE);


        ((MyLinearLayout) rootView.findViewById(R.id.btn_1)).setOnClickListener((view) -> {
            onFavoriteClick(view);
        });

        ((MyLinearLayout) rootView.findViewById(R.id.btn_2)).setOnClickListener((view) -> {
            onLessonsClick(view);
        });

        (rootView.findViewById(R.id.btn_exam)).setOnClickListener((view) -> {
            onExamClick(view);
        });

        pieChart = rootView.findViewById(R.id.pie_view);
        updatePieChart();




////////////mlineview


        lineView = rootView.findViewById(R.id.line_view);
        HorizontalScrollView scrollView = rootView.findViewById(R.id.scroll_view);
        int[] colorArray = new int[]{
                getResources().getColor(R.color.main_color),
                getResources().getColor(R.color.red)


        };
        lineView.setColorArray(colorArray);


        ArrayList<ArrayList<Integer>> dataList = new ArrayList<>();

        String recordsStr = preferences.getString("ASDLLEEEOCOSD12", "");
        String modDate = preferences.getString("ASDLLEEEOCOSD14", "");
        SharedPreferences.Editor editor = preferences.edit();
        // An empty marker key means the records were never seeded. Both keys are then written as
        // "0_start#", and the local string gets the same prefix, so the chart always has at least
        // one point. For example, stored "" becomes "0_start#", giving values [0] and dates
        // ["start"]. apply() writes asynchronously, so the local string is what gets parsed.
        if (modDate.equals("")) {
            editor.putString("ASDLLEEEOCOSD14", "0_start#");
            editor.putString("ASDLLEEEOCOSD12", "0_start#");
            editor.apply();
            recordsStr = "0_start#" + recordsStr;
        }
        // String.split drops trailing empty strings, so the closing '#' produces no empty record.
        String record[] = recordsStr.split("#");

        ArrayList<Integer> values = new ArrayList<>();
        ArrayList<String> dates = new ArrayList<>();
        for (int i = 0, length = record.length; i < length; i++) {
            String row = record[i];
            String fields[] = row.split("_");
            int score = Integer.parseInt(fields[0]);
            String date = fields[1];
            values.add(score);
            dates.add(date);
        }
        ViewTreeObserver vto = lineView.getViewTreeObserver();

        // One-shot layout listener that removes itself on its first call, so the size adjustment
        // runs once after the first layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // With fewer than 7 records, the chart is switched to wrap its width and be
                // centered instead of keeping its layout's size.
                if (record.length < 7) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER;
                    lineView.setLayoutParams(params);
                }
            }
        });

        dataList.add(values);

        lineView.setBottomTextList(dates);
        lineView.setShowPopup(1);
        lineView.setDrawDotLine(true);
        lineView.setDataList(dataList);


        // Scrolls to the right end one second after the view is created, from a Handler on the
        // current thread.
        new Handler().postDelayed(() -> {
            scrollToEnd(scrollView);
        }, 1000);

        return rootView;
    }


}
