package com.privavex.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privavex.app.R;

/**
 * The main screen's bottom tabs: recommend, channel and mine (ids tab_recommend, tab_channel,
 * tab_mine). Checking a tab reports its id to the {@link TabCheckedListener}. show() and hide()
 * show or hide the new-message dot on the last tab.
 */
public class BottomTabLayout extends RadioGroup {

	private static final int[] TAB_IDS = { R.id.tab_recommend, R.id.tab_channel, R.id.tab_mine };
	private static final int[] TAB_TEXTS = { R.string.Recommend, R.string.Channel, R.string.my };
	private static final int[] TAB_ICONS = { R.drawable.menu_recom_nomal,
			R.drawable.menu_channel_nomal, R.drawable.menu_mine_nomal };
	private static final int[] TAB_ICONS_CHECKED = { R.drawable.menu_recom_selected,
			R.drawable.menu_channel_selected, R.drawable.menu_mine_selected };

	private TabCheckedListener checkedListener;
	private int reportedId = View.NO_ID;
	private boolean dotShown;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotRadius;

	public interface TabCheckedListener {
		/** @param checkedViewId the id of the checked tab */
		void onTabChecked(int checkedViewId);
	}

	public BottomTabLayout(Context context) {
		this(context, null);
	}

	public BottomTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		dotPaint.setColor(Color.RED);
		dotRadius = 4 * context.getResources().getDisplayMetrics().density;
		setWillNotDraw(false);
		super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// RadioGroup.check reports the same change twice; the listener hears it once.
				if (checkedId != View.NO_ID && checkedId != reportedId && checkedListener != null) {
					reportedId = checkedId;
					checkedListener.onTabChecked(checkedId);
				}
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			for (int i = 0; i < TAB_IDS.length; i++) {
				addView(createTab(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	private RadioButton createTab(int index) {
		RadioButton tab = new RadioButton(getContext());
		tab.setId(TAB_IDS[index]);
		tab.setText(TAB_TEXTS[index]);
		tab.setGravity(Gravity.CENTER);
		tab.setButtonDrawable(new StateListDrawable());
		StateListDrawable icon = new StateListDrawable();
		icon.addState(new int[] { android.R.attr.state_checked },
				getResources().getDrawable(TAB_ICONS_CHECKED[index]));
		icon.addState(new int[0], getResources().getDrawable(TAB_ICONS[index]));
		tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		tab.setTextColor(new ColorStateList(
				new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { getResources().getColor(R.color.blue),
						getResources().getColor(R.color.defaule_color) }));
		return tab;
	}

	public void setCheckedListener(TabCheckedListener listener) {
		this.checkedListener = listener;
	}

	/** Checks the tab at {@code index}; the listener hears of it even if it was checked already. */
	public void setCheck(int index) {
		View tab = getChildAt(index);
		if (tab == null) {
			return;
		}
		if (getCheckedRadioButtonId() == tab.getId()) {
			if (checkedListener != null) {
				checkedListener.onTabChecked(tab.getId());
			}
		} else {
			check(tab.getId());
		}
	}

	/** Shows the new-message dot. */
	public void show() {
		dotShown = true;
		invalidate();
	}

	/** Hides the new-message dot. */
	public void hide() {
		dotShown = false;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View last = getChildAt(getChildCount() - 1);
		if (dotShown && last != null) {
			float cx = last.getLeft() + last.getWidth() * 3 / 4f;
			float cy = last.getTop() + dotRadius * 2;
			canvas.drawCircle(cx, cy, dotRadius, dotPaint);
		}
	}
}
