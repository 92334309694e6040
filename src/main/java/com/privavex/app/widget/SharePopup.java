/*
 * Shows a share popup sized from the display. Its three share buttons go to the caller's listener,
 * and its cancel button closes it. A touch outside the popup also closes it.
 */
package com.privavex.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privavex.app.R;

@SuppressLint("InflateParams")
public class SharePopup extends PopupWindow {
	private int popupWidth;
	private int popupHeight;
	private View contentView;
	public SharePopup(Context context,View.OnClickListener listener) {
		// Sizes are computed first because setWidth and setHeight read them: 70% of the display
		// width and 20% of its height, so 1080x1920 gives 756x384.
		initSize(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.share_popup, null);
		this.setWidth(popupWidth);
		this.setHeight(popupHeight);
		this.setContentView(contentView);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Only ACTION_OUTSIDE is consumed; other events pass on to the buttons.
		this.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					SharePopup.this.dismiss();
					result = true;
				}
				return result;
			}
		});
		
		// The caller's listener receives all three share buttons and must tell them apart by view
		// id.
		contentView.findViewById(R.id.btn_wx).setOnClickListener(listener);
		contentView.findViewById(R.id.btn_wx_comments).setOnClickListener(listener);
		contentView.findViewById(R.id.btn_sina).setOnClickListener(listener);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePopup.this.dismiss();
			}
		});
	}

	private void initSize(Context context){
		WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics=new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		popupWidth = (int) (metrics.widthPixels * 0.7);
        popupHeight = (int) (metrics.heightPixels * 0.2);
	}

}
