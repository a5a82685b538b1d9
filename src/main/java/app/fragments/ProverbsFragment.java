/*
 * Shows every proverb from the database in a three-column grid. The adapter is built only after
 * the RecyclerView's first layout, because it takes the list's width, which is known only once
 * layout is done. onActivityResult re-reads the proverbs and passes them to the adapter when one
 * exists.
 */
package app.fragments;

import app.idioms.ProverbItem;
import app.idioms.ProverbAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import app.data.AppDatabase;

import java.util.ArrayList;

import utility.G;

public class ProverbsFragment extends Fragment {
    private ArrayList<ProverbItem> proverbs;
    private ProverbAdapter adapter;
    SettingsActivity activity;

    /**
     * An empty arguments Bundle is still set, because onCreate only takes the activity reference
     * when getArguments is not null.
     */
    public static ProverbsFragment newInstance() {
        ProverbsFragment fragment = new ProverbsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Before the first layout the adapter is still null; the adapter built then takes the
        // proverbs read here.
        if ((resultCode == Activity.RESULT_OK && requestCode == 2020) || requestCode == 1332 || requestCode == 1001) {
            // Reached when a lesson returns with RESULT_OK on code 2020, or on codes 1332 and 1001
            // with any result.
            proverbs = AppDatabase.getInstance(G.context).getAllProverbs();
            if (adapter != null) adapter.setItems(proverbs);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activity = (SettingsActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_proverbs2, container, false);
        proverbs = AppDatabase.getInstance(G.context).getAllProverbs();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the grid and adapter are built once and
                // not on every later layout pass.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                GridLayoutManager layoutManager = new GridLayoutManager(G.context, 3);
                recyclerView.setLayoutManager(layoutManager);

                // The list's measured width, passed to the adapter; it is non-zero here because
                // the first layout has finished.
                int parentWidth = recyclerView.getWidth();
                adapter = new ProverbAdapter(proverbs, activity, parentWidth);
                recyclerView.setAdapter(adapter);
            }
        });

        return view;
    }
}
