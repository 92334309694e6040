/*
 * Builds the app's dialogs: a prompt offering to download a resource package, and a loading dialog
 * that shows a message. The prompt reports the user's choice only through DoneListener.onDone. The
 * loading dialogs are returned without being shown, so the caller decides when to show and dismiss
 * them.
 */
package com.privavex.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.callback.DoneListener;

public class DialogUtil {

	/**
	 * The positive button only closes the prompt. Only the neutral button calls listener.onDone,
	 * so listener must be non-null whenever that button can be pressed.
	 */
	public static void showDownloadDialog(Context context, final DoneListener listener) {
		new AlertDialog.Builder(context).setTitle(R.string.DownloadResourcePackage)
				.setIcon(R.drawable.ic_launcher).setMessage(R.string.MessageOfResourcePackage)
				.setPositiveButton(R.string.AfterThisk, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNeutralButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDone();
					}
				}).create().show();
	}

	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context, int msg,boolean back) {
		// Inflates the loading layout and puts msg, a string resource ID, into its msg TextView.
		// The inner rl_dialog layout becomes the dialog's content.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null);
		TextView loadingTv = (TextView) v.findViewById(R.id.msg);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.rl_dialog);
		loadingTv.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

		// back sets whether the back key can cancel the dialog. With false, the dialog stays until
		// the code dismisses it.
		loadingDialog.setCancelable(back);
		// The content is sized to wrap its contents and styled with loading_dialog.
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}
	/**
	 * Works the same as the resource-ID version, but takes the message as literal text.
	 */
	public static Dialog createLoadingDialog(Context context,String text,boolean back) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading, null);
		TextView loadingTv = (TextView) v.findViewById(R.id.msg);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.rl_dialog);
		loadingTv.setText(text);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(back);
		loadingDialog.setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}

}
