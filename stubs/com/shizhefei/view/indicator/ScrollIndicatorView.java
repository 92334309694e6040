// Stand-in for the shizhefei ViewPagerIndicator library's ScrollIndicatorView (not served here):
// a horizontally scrolling row of tabs that marks the selected one and reports tab clicks.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView {

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabs;
    private final Paint barPaint = new Paint();
    private Indicator.OnTransitionListener transitionListener;
    private ScrollBar scrollBar;
    private OnTabClickListener tabClickListener;
    private boolean splitAuto;
    private int currentItem;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(Indicator.OnTransitionListener listener) {
        transitionListener = listener;
        setCurrentItem(currentItem);
    }

    public void setScrollBar(ScrollBar bar) {
        scrollBar = bar;
        invalidate();
    }

    /** When the tabs are narrower than the view, they share its width equally. */
    public void setSplitAuto(boolean split) {
        splitAuto = split;
        setFillViewport(split);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /** Puts the tab views in; an old tab at the same position is offered for reuse. */
    void setTabs(int count, TabFactory factory) {
        for (int i = 0; i < count; i++) {
            View old = i < tabs.getChildCount() ? tabs.getChildAt(i) : null;
            View tab = factory.getTab(i, old, tabs);
            if (tab != old) {
                if (old != null) {
                    tabs.removeViewAt(i);
                }
                tabs.addView(tab, i, tabParams());
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                }
            });
        }
        while (tabs.getChildCount() > count) {
            tabs.removeViewAt(count);
        }
        setCurrentItem(Math.min(currentItem, Math.max(count - 1, 0)));
    }

    interface TabFactory {
        View getTab(int position, View convertView, ViewGroup container);
    }

    void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == item);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, i == item ? 1f : 0f);
            }
        }
        final View selected = tabs.getChildAt(item);
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    private LinearLayout.LayoutParams tabParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, splitAuto ? 1 : 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar jumps under the selected tab; the library's bar slides between tabs during a
        // scroll.
        View selected = tabs.getChildAt(currentItem);
        if (scrollBar != null && selected != null) {
            barPaint.setColor(scrollBar.getColor());
            canvas.drawRect(selected.getLeft(), getHeight() - scrollBar.getHeight(),
                    selected.getRight(), getHeight(), barPaint);
        }
    }
}
