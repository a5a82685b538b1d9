/*
 * Click listener that holds a StatusFragment, a position, the activity, a text view array and a
 * click counter. On each click it forwards them, together with the clicked view, to
 * StatusFragment.handleLevelClick. Every field is final, so between clicks only the
 * AtomicInteger's contents can change.
 */
package app.fragments;

import android.view.View;

import atlas.english.learn.com.SettingsActivity;

import custom_clsses.MyTextViewClickable;

import java.util.concurrent.atomic.AtomicInteger;

public final class LevelClickListener
  implements View.OnClickListener
{
  public final StatusFragment host;
  public final int position;
  public final SettingsActivity activity;
  public final MyTextViewClickable[] textViews;
  public final AtomicInteger clickCount;

  public LevelClickListener(StatusFragment host, int position, SettingsActivity activity,
                            MyTextViewClickable[] textViews, AtomicInteger clickCount)
  {
    this.host = host;
    this.position = position;
    this.activity = activity;
    this.textViews = textViews;
    this.clickCount = clickCount;
  }

  @Override
  public final void onClick(View view)
  {
    StatusFragment.handleLevelClick(this.host, this.position, this.activity, this.textViews,
        this.clickCount, view);
  }
}
