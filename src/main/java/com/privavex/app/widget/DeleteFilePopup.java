/*
 * Shows a small confirmation popup for deleting the item at a caller-supplied position. The caller
 * sets the position and a DeleteListener, then shows the popup. The delete button closes it and
 * reports the position with the checkbox state. Cancel, or a touch outside, only closes it.
 */
package com.privavex.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.privavex.app.R;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class DeleteFilePopup extends PopupWindow implements View.OnClickListener {
	private int popupWidth;
	private int popupHeight;
	private View contentView;
	private Button deleteButton;
	private Button cancelButton;
    private CheckBox checkBox;
	private int position;
	private DeleteListener deleteListener;

	public DeleteFilePopup(Context context) {
		initSize(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.popup_process_file_layout, null);
		ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentView.setLayoutParams(contentViewParams);
		setContentView(contentView);
		bindViews();
		// Both values are WRAP_CONTENT, so the popup takes the measured size of the inflated
		// layout.
		setWidth(contentViewParams.width);
		setHeight(contentViewParams.height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		// Only ACTION_OUTSIDE is consumed, and it closes the popup. Every other event returns
		// false, so it reaches the buttons normally.
		setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				boolean handled = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					DeleteFilePopup.this.dismiss();
					handled = true;
				}
				return handled;
			}
		});
	}

	// Computes 40% of the display width and 50% of its height, truncated to whole pixels; a
	// 1080x1920 display gives 432 and 960.
	private void initSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		popupWidth = (int) (metrics.widthPixels * 0.4);
		popupHeight = (int) (metrics.heightPixels * 0.5);
	}

	private void bindViews() {
		deleteButton = (Button) contentView.findViewById(R.id.btn_delete);
		cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        checkBox = (CheckBox) contentView.findViewById(R.id.cbx_delete);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_delete:
			// The popup closes before the listener runs, so the callback opens any further UI
			// without this popup on top. With no listener set, the click only closes it.
			dismiss();
			if(deleteListener!=null){
				deleteListener.onDelete(position, checkBox.isChecked());
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

	// Stored as given and handed back in onDelete; it stays 0 unless set before the delete button
	// is pressed.
	public void setPosition(int position) {
		this.position = position;
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	public interface DeleteListener {
		public void onDelete(int position, boolean isExist);
	}
}
