/*
 * Shows the numbered missions of one word puzzle level as square buttons and starts
 * WordPuzzleGameActivity for an opened mission. How many missions are open comes from shared
 * preferences under that level's missionPrefKeys entry. That value is read in the constructor and
 * again in setLevel, each time together with activity.loadStoredState for the level's sku code.
 * Every level but 1 is gated by comparing activity.storedValue with G.levelColors. A gated level
 * draws all buttons with a king icon and sends taps to the shop. setUnlockedMissions changes the
 * open count in memory and redraws.
 */
package game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import common.GameSettings;

import velnezo.ShopActivityGP;

import utility.G;

public class WordPuzzleMissionsAdapter extends RecyclerView.Adapter<WordPuzzleMissionsAdapter.MissionViewHolder>{


    /**
     * Parent width in pixels; each button is a square a quarter of it wide, less margins.
     */
    int parentWidth;
    int levelNumber;
    /**
     * Highest 1-based mission number that can be opened; it is 1 when nothing is stored.
     */
    int unlockedMissions;




    SettingsActivity activity;


    /**
     * One preference key per level, indexed by levelNumber - 1, so levelNumber must be 1 to 5.
     */
    public static String[] missionPrefKeys={"cklllwekkks","asdjkjwekq","zcxclkwwws","ddsllawl23","ddawqqq233a"};

   public WordPuzzleMissionsAdapter(SettingsActivity context, int parentWidth, int levelNumber){

        this.parentWidth = parentWidth;
        this.levelNumber=levelNumber;
        this.activity=context;

        SharedPreferences preferences=G.context.getSharedPreferences(GameSettings.PREFS_NAME,Context.MODE_PRIVATE);
        // The default of 1 keeps the first mission open for a level with no stored progress.
        unlockedMissions=preferences.getInt(missionPrefKeys[levelNumber-1],1);

        // Unlike missionPrefKeys, skuCodes is indexed by the level number itself.
        String title=ShopActivityGP.skuCodes[levelNumber];
        context.loadStoredState(title,levelNumber);


    }


    @Override
   public int getItemCount() {
        // WORD_COUNTS is indexed by levelNumber - 1 and gives how many mission buttons the level
        // has.
        return WordPuzzleMissionsB.WORD_COUNTS[levelNumber-1];
    }

    @Override
   public int getItemViewType(int position) {
        // Positions 0 to 3 get type 1, which onCreateViewHolder gives a larger top margin. All
        // other positions get type 3.
        return position<=3 ? 1:3;
    }

    @SuppressLint("SetTextI18n")
    @Override
  public  void onBindViewHolder(@NonNull MissionViewHolder mHolder, final int position) {

        // Missions are numbered from 1 for the label, the lock test and the click.
        final int realPosition=position+1;

        mHolder.label.setText(""+realPosition);


        // Every branch sets the label colour, background and tick visibility, so a recycled button
        // never keeps the look of another mission.
        if((levelNumber!=1&&activity.storedValue!= G.levelColors[levelNumber])) {
            mHolder.label.setTextColor(G.context.getResources().getColor(R.color.black));
            mHolder.tickImage.setVisibility(View.VISIBLE);
            mHolder.parentLayout.setBackgroundResource(R.drawable.bg_radios_white);
            mHolder.tickImage.setImageResource(R.drawable.ic_king);

        }else {
            // Example with unlockedMissions 3: missions 1 and 2 are green with a tick, 3 is green
            // with no mark, and 4 onward are white with a lock.
            if (realPosition <= unlockedMissions) {
                mHolder.parentLayout.setBackgroundResource(R.drawable.bg_green_padding_5);
                mHolder.label.setTextColor(G.context.getResources().getColor(R.color.extra_white));

                if (realPosition == unlockedMissions) mHolder.tickImage.setVisibility(View.INVISIBLE);
                else {
                    mHolder.tickImage.setVisibility(View.VISIBLE);
                    mHolder.tickImage.setImageResource(R.drawable.tick_toast);
                }
            } else {
                mHolder.label.setTextColor(G.context.getResources().getColor(R.color.black));
                mHolder.parentLayout.setBackgroundResource(R.drawable.bg_radios_white);
                mHolder.tickImage.setVisibility(View.VISIBLE);
                mHolder.tickImage.setImageResource(R.drawable.lock);
            }
        }



        mHolder.parentLayout.setOnClickListener(view -> onMissionClick(realPosition,view));
    }

    private void onMissionClick(int missionNumber, View view) {

        // Uses the same gate as in binding; a gated tap opens the shop with request code 1001.
        if((levelNumber!=1&&activity.storedValue!= G.levelColors[levelNumber])){
            Intent intent=new Intent(activity,activity.getShopClass());
            activity.startActivityForResult(intent,1001);
        }else {

            if (missionNumber <= unlockedMissions) {
                Intent intent = new Intent(activity, WordPuzzleGameActivity.class);

                // The game receives the mission as a 0-based index, so mission 1 is sent as 0.
                intent.putExtra("MISSIONS_KEY", missionNumber - 1);
                intent.putExtra("LEVEL_KEY", levelNumber);
                activity.startActivityForResult(intent, 100);

                // Uses the same preference file as the sentence lessons, under its own key, to
                // record the level last played.
                SharedPreferences preferences = activity.getSharedPreferences("SH_SENTENCE_GAME", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("LEVEL_PUZZLE_KEK", levelNumber);
                editor.apply();
            } else activity.showToast2("دروس بدون قفل را انتخاب کنید!", R.drawable.warning, 0);
        }
    }

    @NonNull
    @Override
   public MissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(G.context).inflate(R.layout.word_puzzle_game_missions_btn, parent, false);

        int margin, doubleMargin;
        margin = G.getDimensionPx(R.dimen.padding_5);
        doubleMargin = margin * 2;

        // The square side is a quarter of parentWidth less two margins. With parentWidth 1080 and
        // a 10 px margin, each button is 250 px.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(parentWidth/4 - doubleMargin
                , parentWidth/4 - doubleMargin);



        // RecyclerView.LayoutParams is a MarginLayoutParams, so the cast always holds. Type 1
        // items get a top margin of five margins, for example 50 px for a 10 px margin.
        if (viewType==1) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, 5*margin, margin, doubleMargin);
        } else {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, 0, margin, doubleMargin);
        }


        v.setLayoutParams(layoutParams);

        return new MissionViewHolder(v);

    }

    @SuppressLint("NotifyDataSetChanged")
   public void setLevel(int l){
        // The item count, the open missions and the gate all depend on the level, so they are
        // refreshed before notifyDataSetChanged redraws.
        levelNumber=l;
        SharedPreferences preferences=G.context.getSharedPreferences(GameSettings.PREFS_NAME,Context.MODE_PRIVATE);
        unlockedMissions=preferences.getInt(missionPrefKeys[levelNumber-1],1);


        String title=ShopActivityGP.skuCodes[levelNumber];
        activity.loadStoredState(title,levelNumber);

        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
   public void setUnlockedMissions(int unlockedMissions){
        // Only changes the in-memory count; nothing is written to preferences, and the next
        // setLevel reads the stored value again.
        this.unlockedMissions=unlockedMissions;
        notifyDataSetChanged();
    }

    static final class MissionViewHolder extends RecyclerView.ViewHolder{

        MyTextView label;
        AppCompatImageView tickImage;
        MyLinearLayout parentLayout;

        public MissionViewHolder(View itemView) {
            super(itemView);
            label=itemView.findViewById(R.id.btn);
            tickImage=itemView.findViewById(R.id.tick);
            parentLayout=itemView.findViewById(R.id.parent);

        }
    }




}
