/*
 * Shows a share popup sized from the screen with three share icons that all report to one click
 * listener, which tells them apart by view id. The constructor sizes and inflates the window
 * before setting its content. A touch interceptor closes it when the user touches outside it.
 * showAtCenter places it around the middle of the root view.
 */
package com.privavex.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privavex.app.R;

/**
 * 
 * @description 分享弹出框
 */
@SuppressLint("InflateParams")
public class SharePopupWindow extends PopupWindow {

	private View contentView; // 布局
	private int popupWidth; // 弹出框宽度
	private int popupHeight; // 弹出框高度

	public SharePopupWindow(Context context, View.OnClickListener listener) {
		// Runs first because setWidth and setHeight below read the sizes it computes.
		computeSize(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_shared_videodetail, null);
		setWidth(popupWidth);
		setHeight(popupHeight);
		setContentView(contentView);
		setFocusable(true);
		setTouchable(true); // 设置PopupWindow可触摸
		setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		// A background drawable is set so the window receives outside touches and can close on
		// them.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.mypopwindow_anim_style);
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_OUTSIDE arrives because outside touch is enabled above; other events go
				// on to the content.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		// All three icons share one listener, which must tell them apart by view id.
		contentView.findViewById(R.id.shared_wx_img).setOnClickListener(listener);
		contentView.findViewById(R.id.shared_wxtimeline_img).setOnClickListener(listener);
		contentView.findViewById(R.id.shared_sina_img).setOnClickListener(listener);
	}

	/**
	 * 计算 弹出框尺寸
	 * 
	 * @param context
	 */
	private void computeSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		popupWidth = (int) (dm.widthPixels * 0.8);
		// Example: 1080 × 1920 gives 864 × 288.
		popupHeight = (int) (dm.heightPixels * 0.15);
	}

	public void showAtCenter(View view) {
		// Centered on the root view, then shifted up by the popup height minus 18 px; for example,
		// 288 high moves it up 270 px.
		showAtLocation(view.getRootView(), Gravity.CENTER, 0, -(this.getHeight() - 18));
	}
}
