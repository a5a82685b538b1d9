/*
 * Runs a three-pair matching question in which the user drags three top words onto three shuffled
 * bottom words, and each drop moves the dragged text into the target slot. The pairing travels in
 * view tags: a top view's tag names the bottom word it belongs with, and a filled bottom view's
 * tag adds the slot's own word, so the final check only compares tag parts. DragStartListener
 * starts drags from top views and DropListener handles drops and taps on bottom views. Both share
 * placedCount and finished, which decide when all three slots are full and input stops.
 */
package app.quiz;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import atlas.english.learn.com.R;

import custom_clsses.AutofitTextView;
import custom_clsses.MyTextView;

import app.data.AppDatabase;
import app.data.MatchQuestion;

import adapter.QuestionPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import utility.G;

public class DragMatchFragment extends BaseQuizFragment {

    /**
     * Both arrays hold exactly three views, filled by index in onCreateView; index i of topViews
     * is also the number written into its tag and used to send a word back on tap.
     */
    private MyTextView[] topViews;
    private MyTextView[] bottomViews;

    /**
     * Set once all three bottom slots are filled; after that neither drags nor taps are accepted.
     */
    private boolean finished;
    /**
     * Bottom slots currently holding a dropped word, 0 to 3; a drop adds one and a tap takes one
     * away.
     */
    private int placedCount;

    /**
     * Looked up by the question's prompt index, so that index must lie between 0 and 3.
     */
    private String[] promptTexts = {
            "عبارت های بالا را در جاهای مناسب قرار دهید.",
            "عبارت های مترادف را مشخص کنید.",
            "عبارت های متضاد را مشخص کنید.",
            "شکل جمع اسامی داده شده را مشخص کنید."
    };

    /**
     * The item id goes into the arguments bundle, which the framework keeps across fragment
     * recreation, and onCreate reads it back.
     */
    public static DragMatchFragment newInstance(int itemId) {
        Bundle args = new Bundle();
        args.putInt("wrekjdf", itemId);
        DragMatchFragment fragment = new DragMatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unit comes from the pager's static current unit at creation time, and the media path
        // is derived from it once here.
        itemId = getArguments().getInt("wrekjdf");
        unitNumber = QuestionPagerAdapter.currentUnit;
        mediaPath = buildMediaPath(unitNumber);
    }

    @SuppressLint({"SetTextI18n", "CheckResult", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Per-question state is reset each time the view is built, since a pager can rebuild the
        // view of a fragment instance that still exists.
        inputLocked = false;
        finished = false;
        placedCount = 0;
        View view = inflater.inflate(R.layout.type_10, container, false);

        MatchQuestion matchQuestion = AppDatabase.getInstance(G.context)
                .findQ10Entry(QuestionPagerAdapter.currentLevel, unitNumber, itemId);

        // Both strings are '#'-separated and need at least three entries each, because the loops
        // below read indices 0 to 2.
        String[] topWords = matchQuestion.getTopWords().split("#");
        String[] bottomWords = matchQuestion.getBottomWords().split("#");

        AutofitTextView promptTextView = view.findViewById(R.id.tv_question);
        promptTextView.setText(promptTexts[matchQuestion.getPromptIndex()]);

        ArrayList<String> topList = new ArrayList<>();
        ArrayList<String> bottomList = new ArrayList<>();

        Collections.addAll(topList, topWords);
        Collections.addAll(bottomList, bottomWords);

        topViews = new MyTextView[3];
        topViews[0] = view.findViewById(R.id.txt_top1);
        topViews[1] = view.findViewById(R.id.txt_top2);
        topViews[2] = view.findViewById(R.id.txt_top3);

        bottomViews = new MyTextView[3];
        bottomViews[0] = view.findViewById(R.id.txt_bottom1);
        bottomViews[1] = view.findViewById(R.id.txt_bottom2);
        bottomViews[2] = view.findViewById(R.id.txt_bottom3);

        // top tag: "matchingBottomWord#topIndex"
        for (int i = 0; i < topViews.length; i++) {
            topViews[i].setOnTouchListener(new DragStartListener());
            // Tags are written before bottomList is shuffled, so top i carries the bottom word
            // that stood at index i, its partner; with bottom words x#y#z, top 0 gets tag x#0
            // wherever x lands after shuffling.
            topViews[i].setTag(bottomList.get(i) + "#" + i);
            bottomViews[i].setOnDragListener(new DropListener());
        }

        Collections.shuffle(bottomList);

        for (int i = 0; i < topViews.length; i++) {
            topViews[i].setText(topList.get(i));
            bottomViews[i].setText(bottomList.get(i));
        }

        return view;
    }

    /**
     * Drop logic for bottom views: a null tag marks an empty slot, a non-null tag a filled slot
     * whose text is the dropped top word.
     */
    private class DropListener implements View.OnDragListener {

        // filled bottom tag: "bottomWord#matchingBottomWord#topIndex"
        private View.OnClickListener tapListener = new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View v) {
                // Undoes one placement. For a slot tagged x#x#0, top 0 gets the word and tag x#0
                // back and becomes draggable again, and the slot shows x with an empty tag and its
                // drop listener restored.
                if (!finished) {
                    placedCount--;
                    MyTextView clickedView = (MyTextView) v;
                    String[] details = clickedView.getTag().toString().split("#");
                    int index = Integer.parseInt(details[2]);
                    topViews[index].setBackgroundResource(R.drawable.btn_lesson);
                    topViews[index].setText(clickedView.getText());
                    topViews[index].setTag(details[1] + "#" + index);
                    topViews[index].setAlpha(1);
                    topViews[index].setOnTouchListener(new DragStartListener());

                    clickedView.setOnDragListener(new DropListener());
                    clickedView.setOnClickListener(null);
                    clickedView.setBackgroundResource(R.drawable.bg_gray_dash_line);
                    clickedView.setTag(null);
                    clickedView.setText(details[0]);
                    clickedView.setTextColor(getResources().getColor(R.color.dark_gray));
                }
            }
        };

        private boolean onDragStarted(View receivingView, DragEvent event) {
            // Returning true here lets this view go on receiving the later events of the same
            // drag.
            return true;
        }

        private boolean onDragEntered(View receivingView, DragEvent event) {
            // Only empty slots are highlighted; filled ones have a tag and keep their look.
            if (receivingView.getTag() == null) {
                receivingView.setBackgroundResource(R.drawable.bg_radios_gray);
                receivingView.requestLayout();
            }
            return true;
        }

        private boolean onDragLocation(View receivingView, DragEvent event) {
            return true;
        }

        private boolean onDragExited(View receivingView, DragEvent event) {
            if (receivingView.getTag() == null)
                receivingView.setBackgroundResource(R.drawable.bg_gray_dash_line);
            return false;
        }

        @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
        private boolean onDrop(View receivingView, DragEvent event) {
            MyTextView receivingTextView = (MyTextView) receivingView;

            // A drop onto a filled slot changes nothing, though true is still returned.
            if (receivingTextView.getTag() == null) {
                // The local state is the top view handed to the drag call, so text and tag come
                // straight from the source.
                MyTextView draggedTextView = (MyTextView) event.getLocalState();
                draggedTextView.setBackgroundResource(R.drawable.bg_radios_gray);

                String draggedText = draggedTextView.getText().toString();

                draggedTextView.setText("");
                String draggedDetails = draggedTextView.getTag().toString();
                String[] split = draggedDetails.split("#");
                // With its touch listener and tag removed, the emptied top view cannot start
                // another drag.
                draggedTextView.setOnTouchListener(null);
                draggedTextView.setTag(null);

                String receivingText = receivingTextView.getText().toString();
                // The new tag is the slot's own word followed by the dragged tag; slot y receiving
                // x#0 becomes y#x#0.
                receivingTextView.setTag(receivingText + "#" + draggedDetails);
                receivingTextView.setText(draggedText);
                receivingTextView.setBackgroundResource(R.drawable.btn_lesson);
                receivingTextView.setTextColor(G.context.getResources().getColor(R.color.black));
                receivingTextView.setOnClickListener(tapListener);
                // Without a drop listener the filled slot takes no further drops until a tap
                // restores one.
                receivingTextView.setOnDragListener(null);

                placedCount++;

                Log.i("ssss", "top : " + split[0]);
                Log.i("ssss", "bottom : " + receivingText);

                // All three slots are full: each is judged by comparing its own word with the
                // partner word carried in from the top view, so y#x#0 turns red and x#x#0 green;
                // true is reported only when all three match.
                if (placedCount == 3) {
                    finished = true;
                    AtomicBoolean result = new AtomicBoolean(true);

                    for (MyTextView bottomView : bottomViews) {
                        String[] tags = bottomView.getTag().toString().split("#");
                        if (tags[0].equals(tags[1])) {
                            bottomView.setTextColor(getResources().getColor(R.color.green));
                        } else {
                            bottomView.setTextColor(getResources().getColor(R.color.red));
                            result.set(false);
                        }
                    }

                    if (result.get())
                        completionListener.onResult(true);
                    else
                        completionListener.onResult(false);
                }
            }
            return true;
        }

        private boolean onDragEnded(View receivingView, DragEvent event) {
            // Undoes the half transparency that DragStartListener set on the dragged view, whether
            // or not the drop succeeded.
            View view = (View) event.getLocalState();
            view.setAlpha(1);
            return true;
        }

        @Override
        public boolean onDrag(View receivingView, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    return onDragStarted(receivingView, event);

                case DragEvent.ACTION_DRAG_ENTERED:
                    return onDragEntered(receivingView, event);

                case DragEvent.ACTION_DRAG_LOCATION:
                    return onDragLocation(receivingView, event);

                case DragEvent.ACTION_DRAG_EXITED:
                    return onDragExited(receivingView, event);

                case DragEvent.ACTION_DROP:
                    return onDrop(receivingView, event);

                case DragEvent.ACTION_DRAG_ENDED:
                    activity.playRawSound(R.raw.enter_2);
                    return onDragEnded(receivingView, event);

                default:
                    return false;
            }
        }
    }

    /**
     * Starts a drag on touch-down, passing the view itself as local state so DropListener can read
     * its text and tag.
     */
    private class DragStartListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.performClick();
            // Empty top views (null tag) never start a drag, and no view does once the question is
            // finished.
            if (v.getTag() != null) {
                if (!finished) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        ClipData data = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                        // startDragAndDrop exists from API 24; older devices use startDrag with
                        // the same arguments.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            v.startDragAndDrop(data, shadowBuilder, v, 0);
                        } else {
                            v.startDrag(data, shadowBuilder, v, 0);
                        }
                        v.setAlpha(.5f);
                        return true;
                    } else {
                        // Any other touch action restores full opacity and returns false, leaving
                        // the event unconsumed.
                        v.setAlpha(1.0f);
                        return false;
                    }
                }
            }
            return false;
        }
    }
}
