/*
 * Shows lessons grouped by level in a RecyclerView with three row kinds: entries with id -100
 * become level headers, other entries become lesson rows, and two spacer rows follow the list.
 * Purchase state for six slots is read from the activity into unlocked. Slot 0 opens every level
 * and slot n opens level n. In a locked level, lessons listed in premiumLessonIds show a premium
 * icon and open the shop when tapped; any other lesson opens ActivityWordsPassed for that lesson.
 */
package analyze;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import custom_clsses.MyLinearLayout;
import custom_clsses.MyTextView;

import app.data.LessonEntry;

import java.util.ArrayList;

import alviro.SecondPageActivity;

import velnezo.ShopActivityGP;

import utility.G;

public class LevelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LessonEntry> levels;
    /**
     * Six flags. Index 0 unlocks every level and indexes 1 to 5 unlock the level with that number,
     * since bind and click code index this list by lesson.getLevel() directly.
     */
    private ArrayList<Boolean> unlocked;
    private SettingsActivity activity;
    /**
     * Premium lesson numbers per level, indexed by level - 1, for levels 1 to 5. For example,
     * level 3 marks lessons 7, 8 and 9.
     */
    private ArrayList<int[]> premiumLessonIds;

    LevelListAdapter(ArrayList<LessonEntry> levels, SettingsActivity activity) {
        this.levels = levels;
        this.activity = activity;

        this.unlocked = new ArrayList<>();
        // storedValue is read right after each loadStoredState call, which fills it, so the two
        // steps must stay in this order and in the same iteration.
        for (int i = 0; i < 6; i++) {
            activity.loadStoredState(ShopActivityGP.skuCodes[i],i);
            unlocked.add(activity.storedValue == G.levelColors[i]);
            Log.i("wwwwe", String.valueOf(unlocked.get(i)));
        }

        premiumLessonIds = new ArrayList<>();
        premiumLessonIds.add(new int[]{
                10,11,12,13,14,15,16,17
        });

        premiumLessonIds.add(new int[]{
                10,11,12,13
        });

        premiumLessonIds.add(new int[]{
                7,8,9
        });

        premiumLessonIds.add(new int[]{
                8,9,10,11
        });

        premiumLessonIds.add(new int[]{
                7,8,9
        });

    }

    @Override
    public int getItemCount() {
        // Two extra positions past the list hold spacer rows; 12 entries give 14 items, with
        // positions 12 and 13 as spacers.
        return levels.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < levels.size()) {
            // -100 marks a level header row
            if (levels.get(position).getId() == -100) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 3;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            LessonViewHolder container = (LessonViewHolder) holder;

            final LessonEntry lesson = levels.get(position);

            // Lesson art is loaded from assets by level and lesson, so level 2 lesson 5 loads
            // images/m_2_5.png.
            Uri uri = Uri.parse("asset:///images/m_" + lesson.getLevel() + "_" + lesson.getLesson() + ".png");

            container.image.setImageURI(uri);
            // Shows the part of the title after the first '#', so every lesson title needs at
            // least one '#'.
            container.nameText.setText(lesson.getTitle().split("#")[1]);
            container.countText.setText("تعداد واژگان: " + lesson.getCount());

            // Status counts are read by position: index 0 goes to easy, 1 to good and 2 to hard.
            container.easyText.setText("" + lesson.getStatusCounts()[0]);
            container.goodText.setText("" + lesson.getStatusCounts()[1]);
            container.hardText.setText("" + lesson.getStatusCounts()[2]);

            container.button.setOnClickListener(v -> onLessonClicked(lesson, v));

            // Reset on every bind because holders are recycled; without it, a premium icon could
            // stay on a reused row.
            container.premiumIcon.setVisibility(View.GONE);

            // This condition matches the one in onLessonClicked, so a row shows the icon exactly
            // when tapping it opens the shop.
            if (!unlocked.get(0)&&!unlocked.get(lesson.getLevel())) {
                int[] lessonIds =premiumLessonIds.get(lesson.getLevel()-1);
                for (int lessonId : lessonIds) {
                    if (lesson.getLesson() == lessonId) {
                        container.premiumIcon.setVisibility(View.VISIBLE);
                    }
                }
            }


        } else if (getItemViewType(position) == 2) {

            LevelViewHolder container = (LevelViewHolder) holder;

            // Builds a res: URI whose path is the drawable id. Like LEVEL_TITLES below,
            // drawableIds is indexed by level - 1.
            Uri uri = new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(SecondPageActivity.drawableIds[levels.get(position).getLevel() - 1]))
                    .build();
            container.levelImage.setImageURI(uri);
            container.levelTitle.setText("سطح " + SettingsActivity.LEVEL_TITLES[levels.get(position).getLevel() - 1]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new LessonViewHolder(LayoutInflater.from(G.context).inflate(R.layout.row_words_passed, parent, false));
        } else if (viewType == 2) {
            return new LevelViewHolder(LayoutInflater.from(G.context).inflate(R.layout.row_level_home, parent, false));
        } else {
            return new SpaceViewHolder(LayoutInflater.from(G.context).inflate(R.layout.space_layout, parent, false));
        }
    }

    /**
     * Picks the shop when neither the all-levels slot nor the lesson's level slot is unlocked and
     * the lesson number is in that level's premium list; otherwise it opens the lesson.
     */
    private void onLessonClicked(LessonEntry lesson, View v) {
        int selectedStore = 0;

        if (unlocked.get(0)||unlocked.get(lesson.getLevel())) {
            selectedStore=0;
        } else {
            int[] lessonIds = premiumLessonIds.get(lesson.getLevel() - 1);
            boolean isPremiumLesson = false;
            for (int lessonId : lessonIds) {
                if (lesson.getLesson() == lessonId) {
                    isPremiumLesson =true;
                    break;
                }
            }

            if (isPremiumLesson) {
                 selectedStore = 1;
            } else {
                selectedStore = 0;
            }
        }

        if (selectedStore>0) {
            // The shop class stays ShopActivityGP whatever getStoreName returns; the result comes
            // back under request code 1001.
            Class shopClass = ShopActivityGP.class;

            if (SettingsActivity.getStoreName().equals("google")) {
                shopClass = ShopActivityGP.class;
            }

            Intent intent = new Intent(activity, shopClass);
            activity.startActivityForResult(intent, 1001);

            Log.i("wwwwe", lesson.getLevel() + " : " + lesson.getLesson() + " : " + lesson.getLesson());

        } else {
            // Passes level, lesson number and the displayed lesson name, and expects a result
            // under request code 504.
            Intent intent = new Intent(activity, ActivityWordsPassed.class);

            intent.putExtra("LEVEL_NUMBER", lesson.getLevel());
            intent.putExtra("LESSON_NUMBER", lesson.getLesson());
            intent.putExtra("LESSON_NAMES", lesson.getTitle().split("#")[1]);

            activity.startActivityForResult(intent, 504);
        }
    }

    /**
     * Swaps the rows but keeps the unlock flags read earlier; refreshLevels also re-reads the
     * stored purchase state.
     */
    public void setLevels(ArrayList<LessonEntry> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    void refreshLevels(ArrayList<LessonEntry> levels) {
        this.levels = levels;

        this.unlocked = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            activity.loadStoredState(ShopActivityGP.skuCodes[i],i);
            unlocked.add(activity.storedValue == G.levelColors[i]);
            Log.i("wwwwe", String.valueOf(unlocked.get(i)));
        }

        notifyDataSetChanged();
    }


    static class SpaceViewHolder extends RecyclerView.ViewHolder {
        SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class LevelViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView levelImage;
        MyTextView levelTitle;

        LevelViewHolder(View itemView) {
            super(itemView);
            levelImage = itemView.findViewById(R.id.img_level);
            levelTitle = itemView.findViewById(R.id.tv_level);
        }
    }

    static class LessonViewHolder extends RecyclerView.ViewHolder {

        MyLinearLayout button;
        MyTextView nameText;
        MyTextView countText;
        MyTextView easyText;
        MyTextView goodText;
        MyTextView hardText;
        SimpleDraweeView image;
        AppCompatImageView premiumIcon;

        LessonViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn);
            nameText =itemView.findViewById(R.id.tv_name);
            countText =itemView.findViewById(R.id.tv_count);
            image =itemView.findViewById(R.id.img);

            easyText =itemView.findViewById(R.id.tv_easy);
            goodText =itemView.findViewById(R.id.tv_good);
            hardText =itemView.findViewById(R.id.tv_hard);
            premiumIcon =itemView.findViewById(R.id.img_premium);


        }
    }
}
