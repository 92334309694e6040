package com.privavex.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The prompt before sending gifts on a video page. {@link #TYPE_MEMBER} tells a gold member of
 * the day's free gifts; {@link #TYPE_NOT_MEMBER} offers membership. Confirm reports whether the
 * user is a member ({@code onConfirm(true)} sends gifts, {@code false} goes to buy membership);
 * closing the dialog reports {@code onClose()}.
 */
public class GiftDialogFragment extends DialogFragment {

	public static final int TYPE_MEMBER = 0;
	public static final int TYPE_NOT_MEMBER = 1;

	private static final String ARG_TYPE = "type";

	private GiftActionListener actionListener;

	public interface GiftActionListener {
		void onConfirm(boolean isMember);

		void onClose();
	}

	public static GiftDialogFragment newInstance(int type, GiftActionListener listener) {
		GiftDialogFragment fragment = new GiftDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		fragment.actionListener = listener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (actionListener == null) {
			if (getParentFragment() instanceof GiftActionListener) {
				actionListener = (GiftActionListener) getParentFragment();
			} else if (getActivity() instanceof GiftActionListener) {
				actionListener = (GiftActionListener) getActivity();
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final boolean member = getArguments().getInt(ARG_TYPE) == TYPE_MEMBER;
		return new AlertDialog.Builder(getActivity())
				.setMessage(member ? "金牌会员每天可免费赠送礼物，快去为喜欢的视频送上礼物吧！"
						: "开通金牌会员，每天可免费赠送礼物")
				.setPositiveButton(member ? "送礼物" : "开通会员", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (actionListener != null) {
							actionListener.onConfirm(member);
						}
					}
				})
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (actionListener != null) {
							actionListener.onClose();
						}
					}
				})
				.create();
	}
}
