package com.privavex.app.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.privavex.app.R;

/**
 * A yes/no prompt of one of three types: {@link #TYPE_LOGIN} asks the user to log in,
 * {@link #TYPE_LOGOUT} confirms logging out, {@link #TYPE_NO_COINS} offers a top-up when the
 * coins run short. Confirm and cancel are passed on, with the type, to the
 * {@link ActionListener}.
 */
public class PromptDialogFragment extends DialogFragment {

	public static final int TYPE_LOGIN = 0;
	public static final int TYPE_LOGOUT = 1;
	public static final int TYPE_NO_COINS = 2;

	private static final String ARG_TYPE = "type";
	private static final String ARG_FLAG = "flag";

	private ActionListener actionListener;

	public interface ActionListener {
		void onConfirm(int type);

		void onCancel(int type);
	}

	/**
	 * @param flag kept with the dialog's arguments for the caller
	 */
	public static PromptDialogFragment newInstance(int type, int flag, ActionListener listener) {
		PromptDialogFragment fragment = new PromptDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		args.putInt(ARG_FLAG, flag);
		fragment.setArguments(args);
		fragment.actionListener = listener;
		return fragment;
	}

	public static PromptDialogFragment create(int type, ActionListener listener) {
		return newInstance(type, 0, listener);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int type = getArguments().getInt(ARG_TYPE);
		if (actionListener == null) {
			// After recreation the listener is not restored; fall back to a host that implements it.
			if (getParentFragment() instanceof ActionListener) {
				actionListener = (ActionListener) getParentFragment();
			} else if (getActivity() instanceof ActionListener) {
				actionListener = (ActionListener) getActivity();
			}
		}
		String message;
		String confirm;
		switch (type) {
		case TYPE_LOGOUT:
			message = "确定要退出登录吗？";
			confirm = "退出";
			break;
		case TYPE_NO_COINS:
			message = "您的米币余额不足，是否去充值？";
			confirm = "去充值";
			break;
		default:
			message = getString(R.string.loginfirst);
			confirm = getString(R.string.Login);
			break;
		}
		return new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (actionListener != null) {
							actionListener.onConfirm(type);
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (actionListener != null) {
							actionListener.onCancel(type);
						}
					}
				})
				.create();
	}
}
