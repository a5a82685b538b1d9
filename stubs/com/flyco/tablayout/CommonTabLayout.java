// Stand-in for FlycoTabLayout (com.flyco.tablayout:FlycoTabLayout_Lib), which no registry serves.
// Only what the app calls: a row of tabs (icon over title, title id tv_tab_title) in a LinearLayout
// as child 0, an indicator line under the current tab, and a selection callback.
package com.flyco.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import atlas.english.learn.com.R;

public class CommonTabLayout extends FrameLayout {
    private final LinearLayout tabsContainer;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private int currentTab;
    private float indicatorX = -1;
    private float indicatorWidth = 70, indicatorHeight = 3, indicatorCornerRadius;
    private boolean indicatorBounceEnable;
    private OnTabSelectListener listener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private final float dp;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        // The indicator and selected titles always use the app's main_color, unselected titles are
        // always gray and icons are 24 dp; the library takes these from its tl_ XML attributes,
        // which this stub does not read.
        indicatorPaint.setColor(context.getResources().getColor(R.color.main_color));
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LinearLayout.LayoutParams((int) (24 * dp), (int) (24 * dp)));
            TextView title = new TextView(getContext());
            title.setId(R.id.tv_tab_title);
            title.setGravity(Gravity.CENTER);
            title.setText(tabEntities.get(i).getTabTitle());
            tab.addView(title);
            tab.setOnClickListener(v -> onTabClicked(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection();
    }

    private void onTabClicked(int position) {
        if (currentTab != position) {
            setCurrentTab(position);
            if (listener != null) listener.onTabSelect(position);
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || tab.getWidth() == 0 || indicatorX < 0) {
            indicatorX = -1;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(indicatorX, tab.getLeft() + tab.getWidth() / 2f).setDuration(250);
        animator.setInterpolator(indicatorBounceEnable ? new OvershootInterpolator(1.5f) : new LinearInterpolator());
        animator.addUpdateListener(a -> {
            indicatorX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            CustomTabEntity entity = tabEntities.get(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? indicatorPaint.getColor() : Color.GRAY);
        }
    }

    /** Width in dp. */
    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    /** Height in dp. */
    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    /** The indicator overshoots a little when it moves to another tab. */
    public void setIndicatorBounceEnable(boolean indicatorBounceEnable) {
        this.indicatorBounceEnable = indicatorBounceEnable;
    }

    /** Radius in dp. */
    public void setIndicatorCornerRadius(float indicatorCornerRadius) {
        this.indicatorCornerRadius = indicatorCornerRadius;
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) return;
        if (indicatorX < 0) indicatorX = tab.getLeft() + tab.getWidth() / 2f;
        float halfWidth = indicatorWidth * dp / 2;
        indicatorRect.set(indicatorX - halfWidth, getHeight() - indicatorHeight * dp, indicatorX + halfWidth, getHeight());
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadius * dp, indicatorCornerRadius * dp, indicatorPaint);
    }
}
