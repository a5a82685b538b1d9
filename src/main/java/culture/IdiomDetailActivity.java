/*
 * Displays one idiom passed in as a serialized ItemRecord: its English and Persian titles, boxed
 * groups of dialogue examples each paired with a character picture, and a sound button. onCreate
 * reads the saved translation flag before loadIdiom builds the example rows, so each row's
 * ExpandableLayout starts open or shut to match it. Every such layout is kept in expandLayouts so
 * the toggle can open or close them all at once and write the flag back to SharedPreferences.
 */
package culture;

import app.idioms.ItemRecord;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import com.zcw.togglebutton.ToggleButton;

import custom_clsses.MyImageViewClickable;
import custom_clsses.MyTextView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import utility.G;

@SuppressLint("Registered")
public class IdiomDetailActivity extends SettingsActivity implements Serializable {
    private boolean translated;
    private SharedPreferences preferences;
    private ItemRecord idiomData;
    private MyTextView englishText, persianText;
    private LinearLayout examplesContainer;
    private String[] characterIds;
    /**
     * Index into characterIds that runs on across all example groups rather than restarting for
     * each group.
     */
    private int exampleIndex;
    private ArrayList<ExpandableLayout> expandLayouts = new ArrayList<>();

    /**
     * Ids are 1-based: id 1 selects m_1, id 5 selects m_5, id 6 selects f_1 and id 10 selects f_5;
     * an id outside 1 to 10 throws ArrayIndexOutOfBoundsException.
     */
    private final int[] characterDrawables = new int[]{
            R.drawable.m_1, R.drawable.m_2, R.drawable.m_3, R.drawable.m_4, R.drawable.m_5,
            R.drawable.f_1, R.drawable.f_2, R.drawable.f_3, R.drawable.f_4, R.drawable.f_5
    };

    /**
     * The b argument is not used: the new state comes from flipping the translated field, and the
     * button is then set explicitly to match it.
     */
    private void toggleTranslation(ToggleButton button, boolean b) {
        if (translated) button.setToggleOff(true);
        else button.setToggleOn(true);
        translated = !translated;
        for (ExpandableLayout expandLayout : expandLayouts) {
            if (translated) expandLayout.expand();
            else expandLayout.collapse();
        }
        // Saved under the same key onCreate reads, so the choice carries over to the next idiom
        // shown.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("TRANSLATED_KEY", translated);
        editor.apply();
    }

    private void playSound(View v) {
        String localFile;
        // On Android 11 and up, when the app targets above 29, the file lives under
        // G.levelDirectory(20); otherwise under LearnEnglish/level_20 on external storage. The
        // name comes from category and total count, so category 3 with count 7 gives
        // .../l_3/7.mp3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && G.getTargetSdk() > 29) localFile = G.levelDirectory(20) + "l_" + idiomData.getCategoryId() + "/" + idiomData.getTotalCount() + ".mp3";
        else localFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LearnEnglish/level_" + 20 + "/l_" + idiomData.getCategoryId() + "/" + idiomData.getTotalCount() + ".mp3";
        Log.i("dddd", localFile);
        Log.i("dddd", new File(localFile).exists() + "");
        playFileSound(localFile);
    }

    private void addExampleGroup(String[] examples) {
        LinearLayout.LayoutParams params;
        LinearLayout holder;
        LinearLayout holderParent = new LinearLayout(G.context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, G.getDimensionPx(R.dimen.padding_10), 0, 0);
        holderParent.setOrientation(LinearLayout.VERTICAL);
        holderParent.setBackgroundResource(R.drawable.bg_question_text);
        holderParent.setLayoutParams(params);

        for (String example : examples) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder = new LinearLayout(G.context);
            holder.setLayoutParams(params);
            View itemView = LayoutInflater.from(G.context).inflate(R.layout.row_idiom_example, holder, false);
            ((AppCompatImageView) itemView.findViewById(R.id.img_idiom_character))
                    .setImageResource(characterDrawables[Integer.parseInt(characterIds[exampleIndex]) - 1]);

            // Each example is "english#persian"
            String[] items = example.split("#");
            MyTextView englishText = itemView.findViewById(R.id.tv_example_idiom_en);
            MyTextView persianText = itemView.findViewById(R.id.tv_example_idiom_fa);
            ExpandableLayout expandLayout = itemView.findViewById(R.id.expand_layout);
            expandLayouts.add(expandLayout);
            if (translated) expandLayout.expand();
            else expandLayout.collapse();
            // An example with no '#' leaves items with a single entry, so items[1] throws
            // ArrayIndexOutOfBoundsException.
            englishText.setText(items[0]);
            persianText.setText(items[1]);
            holder.addView(itemView);
            holderParent.addView(holder);
            exampleIndex++;
        }
        examplesContainer.addView(holderParent);
    }

    private void loadIdiom() {
        if (idiomData != null) {
            setHtmlText(englishText, idiomData.getTitle());
            setHtmlText(persianText, idiomData.getTitleFa());
            // With an image field of "2#6#1", the first three examples overall get the characters
            // m_2, f_1 and m_1.
            characterIds = idiomData.getImageUrl().split("#");
            Log.i("eeeee", idiomData.getSubtitle());
            // Example groups are separated by '%', examples within a group by '&'
            if (idiomData.getSubtitle().contains("%")) {
                // For "a#x&b#y%c#z" this makes two groups, the first holding two examples and the
                // second one, giving three example rows in two boxes.
                for (String exampleGroup : idiomData.getSubtitle().split("%")) {
                    if (exampleGroup.contains("&")) addExampleGroup(exampleGroup.split("&"));
                    else addExampleGroup(new String[]{exampleGroup});
                }
            } else if (idiomData.getSubtitle().contains("&")) addExampleGroup(idiomData.getSubtitle().split("&"));
            else addExampleGroup(new String[]{idiomData.getSubtitle()});
        }
        // Reset after building, so a later call starts again at the first character id.
        exampleIndex = 0;
    }

    private void goBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idioms_details);
        findViewById(R.id.btn_dictionary).setOnClickListener(clickListener);
        findViewById(R.id.btn_back).setOnClickListener(this::goBack);
        MyTextView sectionTitle = findViewById(R.id.tv_title);
        sectionTitle.setText(getIntent().getStringExtra(IdiomCategoryActivity.titleExtra));
        // Null when the extra is absent; loadIdiom then leaves the texts and examples unfilled.
        idiomData = (ItemRecord) getIntent().getSerializableExtra(IdiomListActivity.idiomExtraKey);

        preferences = getSharedPreferences("VXKCNAELLNAE", MODE_PRIVATE);
        // Read before loadIdiom so rows are built already open or closed, and before the toggle is
        // positioned so its starting state matches.
        translated = preferences.getBoolean("TRANSLATED_KEY", false);
        englishText = findViewById(R.id.tv_idiom_en);
        persianText = findViewById(R.id.tv_idiom_fa);
        MyImageViewClickable soundButton = findViewById(R.id.btn_idiom_sound);

        examplesContainer = findViewById(R.id.parent_examples);
        loadIdiom();

        ToggleButton translateButton = findViewById(R.id.btn_switch_mean);
        if (translated) translateButton.setToggleOn();
        else translateButton.setToggleOff();

        // Registered after the initial setToggleOn/setToggleOff call, so positioning the button at
        // start cannot flip translated.
        translateButton.setOnToggleChanged(on -> toggleTranslation(translateButton, on));

        ProgressBar progressBar = findViewById(R.id.progress_bar);

        soundButton.setOnClickListener(this::playSound);
    }
}
