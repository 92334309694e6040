/*
 * Shows a bottom popup with two option buttons and a cancel button; the option labels switch
 * between three preset pairs. The caller's click listener receives both option clicks and can call
 * getSelectType to learn which pair was shown. Cancel, or a tap above the panel, closes the popup.
 */
package com.privavex.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.R;

public class SelectPhotoPopup extends PopupWindow {
	private View contentView;
	private TextView takePhotoButton;
	private TextView pickPhotoButton;
	private TextView cancelButton;
	/**
	 * Label pairs by index: 0 and 1 for Take, 2 and 3 for Gender, 4 and 5 for video.
	 */
	private int[] labelIds = new int[] {R.string.ImageFromCarmera,R.string.ImageFromLocal,R.string.genderM,R.string.genderF,R.string.video_2k,R.string.video_4k};
	private PopupType selectType;
	
	public SelectPhotoPopup(Activity activity, View.OnClickListener listener) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.select_photo_popu, null);

		takePhotoButton = (TextView) contentView.findViewById(R.id.btn_take_photo);
		pickPhotoButton = (TextView) contentView.findViewById(R.id.btn_pick_photo);
		cancelButton = (TextView) contentView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// One listener serves both options, so the caller tells them apart by view id.
		pickPhotoButton.setOnClickListener(listener);
		takePhotoButton.setOnClickListener(listener);

		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0));
		contentView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A touch above pop_layout's top edge counts as outside the panel, and only an
				// ACTION_UP there closes the popup. Every touch on the content view is consumed.
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public PopupType getSelectType() {
		return selectType;
	}

	/**
	 * type must not be null, because switching on a null enum throws NullPointerException. Until
	 * this is called, the buttons keep the labels from the layout.
	 */
	public void setSelectType(PopupType type) {
		this.selectType = type;
		switch (type) {
		case Take:
			this.takePhotoButton.setText(labelIds[0]);
			this.pickPhotoButton.setText(labelIds[1]);
			break;
		case Gender:
			this.takePhotoButton.setText(labelIds[2]);
			this.pickPhotoButton.setText(labelIds[3]);

			break;
		case video:
			this.takePhotoButton.setText(labelIds[4]);
			this.pickPhotoButton.setText(labelIds[5]);

			break;
		}
	}

	public enum PopupType {
		Take, Gender, video
	}

}
