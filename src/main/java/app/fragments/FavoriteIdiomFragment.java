/*
 * Shows the idiom categories read from the app database in a vertical RecyclerView, with a button
 * that opens the favorites screen. onCreateView loads the categories and creates the adapter.
 * onActivityResult later reloads the categories into that same adapter for certain request codes,
 * so it relies on onCreateView having run first.
 */
package app.fragments;

import app.idioms.IdiomItem;
import app.idioms.IdiomCategoryAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atlas.english.learn.com.R;
import atlas.english.learn.com.SettingsActivity;

import culture.IdiomFavoriteActivity;

import app.data.AppDatabase;

import java.util.ArrayList;

import utility.G;

public class FavoriteIdiomFragment extends Fragment {
    /**
     * Assigned only in onCreate and only when arguments exist; the cast requires the host to be a
     * SettingsActivity.
     */
    SettingsActivity activity;
    private IdiomCategoryAdapter adapter;
    private ArrayList<IdiomItem> idioms;

    public static FavoriteIdiomFragment newInstance() {
        FavoriteIdiomFragment fragment = new FavoriteIdiomFragment();
        Bundle args = new Bundle();
        // An empty Bundle is still set so that getArguments() is non-null in onCreate, which is
        // what lets the activity field be assigned.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the list when returning from screens that may change it
        if ((resultCode == Activity.RESULT_OK && requestCode == 2020) || requestCode == 1332 ||
                requestCode == 1001) {

            // Request 2020 reloads only on RESULT_OK, while 1332 and 1001 reload whatever the
            // result code; the whole list is replaced rather than merged.
            idioms = AppDatabase.getInstance(G.context).getIdiomCategories();
            adapter.setItems(idioms);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_idiom, container, false);
        // Uses plain startActivity, so the favorites screen sends no result back through
        // onActivityResult.
        view.findViewById(R.id.btn_fav).setOnClickListener(this::onFavoriteClick);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        idioms = AppDatabase.getInstance(G.context).getIdiomCategories();
        // The adapter is built once per view; later reloads swap its data through setItems instead
        // of creating a new adapter.
        adapter = new IdiomCategoryAdapter(idioms, activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(G.context);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    private void onFavoriteClick(View view) {
        Intent intent = new Intent(getActivity(), IdiomFavoriteActivity.class);
        startActivity(intent);
    }
}
