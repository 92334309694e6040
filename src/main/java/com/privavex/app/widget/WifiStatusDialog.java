/*
 * Shows a non-cancelable confirm/cancel dialog. Each button closes it and then calls the matching
 * WifiActionListener method, so setListener must be called before either button is pressed.
 */
package com.privavex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privavex.app.R;

public class WifiStatusDialog extends Dialog {

	/**
	 * Dialog size in dp, converted to pixels in onCreate; at density 2.0 the window is 560 by 220
	 * pixels.
	 */
	private  int width = 280;
	private  int height = 110;

	private Context context;
	public WifiStatusDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
	}

	private float getDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}

	private WifiActionListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.wifi_status_dialog,null);

		// Back presses and outside taps cannot close the dialog, so the user closes it through one
		// of the two buttons.
		this.setCancelable(false);
		// 设置Dialog布局
		this.setContentView(view);

		TextView ok = (TextView) view.findViewById(R.id.ok);
		TextView no = (TextView) view.findViewById(R.id.no);
		ok.setOnClickListener(new ButtonClickListener());
		no.setOnClickListener(new ButtonClickListener());

		// 定义Dialog布局和参数
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();

		float density = getDensity(context);

		params.width = (int) (width * density);
		params.height = (int) (height * density);
		params.gravity = Gravity.CENTER;

		dialogWindow.setAttributes(params);
	}

	/**
	 * Dismisses first, then calls the listener; a null listener throws NullPointerException after
	 * the dialog has closed.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ok:
					WifiStatusDialog.this.dismiss();
					listener.onConfirm();
					break;
				case R.id.no:
					WifiStatusDialog.this.dismiss();
					listener.onCancel();
					break;
			}
		}
	}

	/**
	 * 设置点击按钮的监听
	 */
	public WifiStatusDialog setListener(WifiActionListener listener)
	{
		this.listener = listener;
		// Returns this so calls can be chained.
		return this;
	}

	public interface WifiActionListener {
		// 单击事件
		void onConfirm();

		void onCancel();
	}
}
