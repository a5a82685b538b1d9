/*
 * Builds a menu of games: onCreateView inflates the layout, has the host activity load three
 * images, and wires four buttons that each start a game activity. Three of the launches pass
 * LEVEL_NUMBER 1 as an extra, and the fourth passes no extras. The host is cast to
 * SettingsActivity in onCreate, and onCreateView depends on that cast having happened, so
 * instances should come from newInstance.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import atlas.english.learn.com.SettingsActivity;
import atlas.english.learn.com.R;

import com.facebook.drawee.view.SimpleDraweeView;

import game.GameWordLevelPage;
import game.SentenceGameMissions;
import game.WordPuzzleMissions;
import game.WordPuzzleMissionsB;

public class GameMenuFragment extends Fragment {

    /**
     * Host activity, cast once in onCreate; onCreateView uses it to load the three menu images.
     */
    private SettingsActivity activity;

    private void openSentenceGame(View view) {
        Intent gameIntent = new Intent(getActivity(), SentenceGameMissions.class);
        // The sentence, word and word-puzzle games all open at level 1 through the "LEVEL_NUMBER"
        // extra.
        gameIntent.putExtra("LEVEL_NUMBER",1);
        startActivity(gameIntent);
    }

    private void openWordGame(View view) {
        Intent gameIntent = new Intent(getActivity(), GameWordLevelPage.class);
        gameIntent.putExtra("LEVEL_NUMBER",1);
        startActivity(gameIntent);
    }

    private void openWordPuzzle(View view) {
        Intent gameIntent = new Intent(getActivity(), WordPuzzleMissionsB.class);
        gameIntent.putExtra("LEVEL_NUMBER",1);
        startActivity(gameIntent);
    }

    private void openTwoPlayers(View view) {
        // Unlike the other three launches, this one adds no LEVEL_NUMBER extra.
        startActivity(new Intent(getActivity(), WordPuzzleMissions.class));
    }


    public static GameMenuFragment newInstance() {
        GameMenuFragment fragment = new GameMenuFragment();
        // An empty Bundle is still attached, so getArguments() is non-null in onCreate and
        // activity gets cached.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is cached only when getArguments() is non-null; onCreateView uses it unconditionally, so creation
        // without that precondition fails there.
        if (getArguments() != null) {
            activity = (SettingsActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game, container, false);

        SimpleDraweeView wordGameImg = rootView.findViewById(R.id.img_word_game);
        SimpleDraweeView wordGame2Img = rootView.findViewById(R.id.img_word_game_2);
        SimpleDraweeView sentenceGameImg = rootView.findViewById(R.id.img_sentence_game);


        // Each image view gets its picture through the host's setImageFromResource with the
        // integer keys 10, 11 and 12. The activity field must already be set at this point.
        activity.setImageFromResource(sentenceGameImg, 10);
        activity.setImageFromResource(wordGameImg, 11);
        activity.setImageFromResource(wordGame2Img, 12);

        (rootView.findViewById(R.id.btn_sentence)).setOnClickListener((view) -> {
            openSentenceGame(view);
        });

        (rootView.findViewById(R.id.btn_word)).setOnClickListener((view) -> {
            openWordGame(view);
        });

        (rootView.findViewById(R.id.btn_word_2)).setOnClickListener((view) -> {
            openWordPuzzle(view);
        });

        (rootView.findViewById(R.id.btn_word_multi)).setOnClickListener((view) -> {
            openTwoPlayers(view);
        });

        return rootView;
    }
}
