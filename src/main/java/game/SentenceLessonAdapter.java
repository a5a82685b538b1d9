/*
 * Binds the sentence lessons of one level to RecyclerView rows and opens the sentence game for a
 * chosen lesson. The constructor and updateLessons both rebuild the display names and call
 * activity.loadStoredState with the level's sku code before rows are bound. onBindViewHolder and
 * onLessonClick then gate every level except 1 by comparing activity.storedValue with that level's
 * G.levelColors entry. Gated lessons show a premium mark and send taps to the shop. Ungated
 * lessons open only when their status is open or unlocked. One spacer row follows the lessons.
 */
package game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import model.Lesson;

import java.util.ArrayList;

import velnezo.ShopActivityGP;

import utility.G;

public class SentenceLessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SettingsActivity activity;

    /**
     * Values matched against Lesson.getStatus(): open rows show no mark, locked rows a lock, and
     * unlocked rows (or any other value) a green tick. Only open and unlocked lessons can be
     * started.
     */
    public static int STATUS_OPEN=1;
    public static int STATUS_LOCKED=0;
    public static int STATUS_UNLOCKED=2;


    /**
     * Display names, one per lesson at the same index, rebuilt whenever the lesson list is
     * replaced.
     */
    private String[] lessonNames;
    private ArrayList<Lesson>lessons;
    /**
     * Sentence counts shown on each row, one array per level. They are indexed by row position,
     * not by lesson number.
     */
    private final int[] level1WordCounts = {13, 13, 10, 11, 12, 16, 14, 8, 15, 12, 18, 13, 7, 17, 12, 20, 20, 16, 15, 16};
    private final int[] level2WordCounts = {18,22,17,20,16,18,19,20,20,15,15,15,18,15,20,15,16,16};

    private final int[] level3WordCounts = {16,17,18,18,22,18,15,23,17,20,18,16,17};

    private final int[] level4WordCounts = {20,21,15,18,18,18,21,20,17,15,20,15,16,15,15};

    private final int[] level5WordCounts = {14,14,12,13,14,14,13,15,15,13,14,14,14};

    /**
     * Points at one of the five level arrays and is reassigned on every bind from that row's
     * level, so it carries nothing between rows.
     */
    private int[] wordCounts;



    SentenceLessonAdapter(ArrayList<Lesson> lessons, SettingsActivity activity){
        this.lessons=lessons;
        this.activity=activity;

        buildLessonNames();

        // skuCodes is indexed by the level number itself. The level is read from the first lesson,
        // so the list must hold at least one entry.
        String amount=ShopActivityGP.skuCodes[lessons.get(0).getLevel()];
        activity.loadStoredState(amount,lessons.get(0).getLevel());

    }

    private void buildLessonNames(){
        lessonNames=new String[lessons.size()];
        for(int i=0;i<lessons.size();i++){
            // Keeps the piece after the first '#': a name "4#Greetings" gives "Greetings". A name
            // without '#' splits into one element, and index 1 then throws.
            lessonNames[i]=lessons.get(i).getName().split("#")[1];
        }
    }



    @Override
    public int getItemCount() {
        // One row more than there are lessons; the last position is the spacer.
        return lessons.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a lesson row and type 2 the trailing spacer; onCreateViewHolder picks the
        // layout from this value.
        if(position<lessons.size())return 1;
        else return 2;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The spacer row has nothing to bind.
        if(position<lessons.size()) {
            SentenceViewHolder mHolder=(SentenceViewHolder) holder;
            final Lesson lesson = lessons.get(position);


            // The image comes from assets named by level and lesson number; for example, level 2
            // lesson 5 loads images/m_2_5.png.
            Uri uri=Uri.parse("asset:///images/m_"+lesson.getLevel()+"_"+lesson.getLessonNumber()+".png");
            (mHolder).image.setImageURI(uri);


            (mHolder).nameText.setText(lessonNames[position]);

            // Any level other than 1 to 4 falls through to the level 5 counts. Example: the row at
            // position 0 of level 2 shows 18.
            if(lessons.get(position).getLevel()==1){
                wordCounts=level1WordCounts;
            }else if(lessons.get(position).getLevel()==2){
                wordCounts=level2WordCounts;
            }else if(lessons.get(position).getLevel()==3){
                wordCounts=level3WordCounts;
            }else if(lessons.get(position).getLevel()==4){
                wordCounts=level4WordCounts;
            }else {
                wordCounts =level5WordCounts;
            }


            (mHolder).countText.setText("تعداد جملات: "+wordCounts[position]);

            // Resource 0 clears the image, so a recycled row that held a lock or tick shows
            // nothing.
            if (lesson.getStatus() == STATUS_OPEN) (mHolder).tickImage.setImageResource(0);
            else{
                (mHolder).tickImage.setImageResource(lesson.getStatus() == STATUS_LOCKED ? 
                        R.drawable.lock : R.drawable.tick_green);
            }

            // Level 1 is never gated. Other levels show the premium mark unless
            // activity.storedValue equals their G.levelColors entry. Both branches set visibility,
            // so recycled rows don't keep an old state.
            if((lesson.getLevel()!=1&&activity.storedValue!= G.levelColors[lesson.getLevel()])){
                mHolder.premiumImage.setVisibility(View.VISIBLE);
            }else{
                mHolder.premiumImage.setVisibility(View.GONE);
            }

            // The listener captures this row's lesson, so a recycled holder acts on the lesson it
            // was last bound to.
            mHolder.container.setOnClickListener(view -> onLessonClick(lesson,view));

        }
    }

    private void onLessonClick(Lesson lesson,View view) {

        // Uses the same gate as the premium mark: a gated tap opens the activity's shop screen
        // with request code 1001 instead of the lesson.
        if((lesson.getLevel()!=1&&activity.storedValue!= G.levelColors[lesson.getLevel()])){
            Intent intent=new Intent(activity,activity.getShopClass());
            activity.startActivityForResult(intent,1001);
        }else {
            if (lesson.getStatus() == STATUS_OPEN||lesson.getStatus() == STATUS_UNLOCKED) {
                Intent intent = new Intent(activity, SentenceGameActivity.class);

                intent.putExtra("LEVEL_NUMBER", lesson.getLevel());
                intent.putExtra("LESSON_NUMBER", lesson.getLessonNumber());
                // The full name array and the lesson count are sent along with the chosen lesson's
                // level and number.
                intent.putExtra("LESSON_NAMES",lessonNames);
                intent.putExtra("TOTAL_LESSON", lessons.size());

                activity.startActivityForResult(intent, 502);


                // Records the opened lesson's level under LEVEL_SENTENCE_KEK; apply writes it
                // asynchronously.
                SharedPreferences preferences = activity.getSharedPreferences("SH_SENTENCE_GAME", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("LEVEL_SENTENCE_KEK", lesson.getLevel());
                editor.apply();
            } else
                activity.showToast2("از دروس بدون قفل شروع نمایید!", R.drawable.warning, 1);
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    public void updateLessons(ArrayList<Lesson> lessons){
        // Names are rebuilt before notifyDataSetChanged, so rebound rows read an array that
        // matches the new list.
        this.lessons=lessons;

        buildLessonNames();

        notifyDataSetChanged();

        // As in the constructor, the new list must not be empty, and its first lesson's level
        // selects the sku code.
        String title=ShopActivityGP.skuCodes[lessons.get(0).getLevel()];
        activity.loadStoredState(title,lessons.get(0).getLevel());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==1){
            View v= LayoutInflater.from(G.context).inflate(R.layout.row_sentence_game,parent,false);
            return new SentenceViewHolder(v);
        }else{
            View v= LayoutInflater.from(G.context).inflate(R.layout.space_layout,parent,false);
            return new SpaceViewHolder(v);
        }
    }

    /**
     * Holds the trailing spacer row; it is never bound.
     */
    static class SpaceViewHolder extends RecyclerView.ViewHolder{
        SpaceViewHolder(View v){super(v);}
    }

    static class SentenceViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView image;
        MyTextView nameText;
        MyTextView countText;
        AppCompatImageView tickImage,premiumImage;
        MyLinearLayout container;
        SentenceViewHolder(View itemView) {
            super(itemView);

            container=itemView.findViewById(R.id.btn);
            nameText=itemView.findViewById(R.id.tv_name);
            countText=itemView.findViewById(R.id.tv_count);
            image=itemView.findViewById(R.id.img);
            tickImage=itemView.findViewById(R.id.img_tick);
            premiumImage=itemView.findViewById(R.id.img_premium);

        }
    }



}
