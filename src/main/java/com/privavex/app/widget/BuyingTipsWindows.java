package com.privavex.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavex.app.R;

/**
 * The purchase overlay laid over a paid video's cover or player: a title and the offers to buy
 * the video (button id buysinge_btn) or VIP membership (buyVIP_btn). Button clicks go to the
 * action listener, which tells them apart by id.
 */
public class BuyingTipsWindows extends LinearLayout {

	private final TextView titleText;
	private final Button buySingleButton;
	private final Button buyVipButton;

	public BuyingTipsWindows(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Black at alpha 0xB3 (179 of 255, about 70%), so the cover shows through.
		setBackgroundColor(0xB3000000);
		// Clickable, so taps on the overlay do not reach the cover or player under it.
		setClickable(true);
		// 12dp in pixels, used as the gap above the buttons and beside each one.
		int gap = (int) (12 * context.getResources().getDisplayMetrics().density);
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		addView(titleText);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(HORIZONTAL);
		buttons.setPadding(0, gap, 0, 0);
		buySingleButton = new Button(context);
		// The ids let the one shared listener tell the two buttons apart.
		buySingleButton.setId(R.id.buysinge_btn);
		buySingleButton.setText("购买本片");
		buyVipButton = new Button(context);
		buyVipButton.setId(R.id.buyVIP_btn);
		buyVipButton.setText("开通VIP");
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(gap, 0, gap, 0);
		buttons.addView(buySingleButton, params);
		// Each button gets its own LayoutParams with the same margins.
		buttons.addView(buyVipButton, new LayoutParams(params));
		addView(buttons);
	}

	public void setTitel(String title) {
		titleText.setText(title);
	}

	/**
	 * Which offers to show: VIP membership (a VIP-only video), buying this video (a paid video;
	 * members buy it at their discount).
	 */
	public void setOptions(boolean showVip, boolean showSingleBuy) {
		// GONE rather than INVISIBLE, so a hidden button takes no space. With both false, only the
		// title shows.
		buySingleButton.setVisibility(showSingleBuy ? VISIBLE : GONE);
		buyVipButton.setVisibility(showVip ? VISIBLE : GONE);
	}

	/** Lays the overlay over {@code anchor}'s whole area, on top of its children. */
	public void setAnchorView(ViewGroup anchor) {
		// The overlay is added as the last child, so it draws above the anchor's other children. A
		// view has one parent, so calling this again while attached throws.
		anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setActionListener(OnClickListener listener) {
		// Both buttons share the listener, which must switch on buysinge_btn and buyVIP_btn.
		buySingleButton.setOnClickListener(listener);
		buyVipButton.setOnClickListener(listener);
	}
}
