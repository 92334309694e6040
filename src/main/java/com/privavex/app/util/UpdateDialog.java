/*
 * Shows a new-version dialog built with CustomDialog.Builder. If external storage is mounted, the
 * positive button starts UpdataService with the download URL in the "url" extra; otherwise it
 * shows a short error toast. The negative button only dismisses the dialog.
 */
package com.privavex.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.privavex.app.R;
import com.privavex.app.service.UpdataService;
import com.privavex.app.widget.CustomDialog;

/**
 * 
* @ClassName: UpdateDialog 
* @Description: 显示更新提示框
 */
public class UpdateDialog{

	public static void showUpdateDialog(final Context context, final String url,
			final boolean cancelable){
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.new_verson_hint);
		builder.setTitle(R.string.new_verson);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A cancelable dialog stays open after the update button is pressed; a
				// non-cancelable one is dismissed first.
				if(!cancelable){
					dialog.dismiss();
				}
				// The download service is started only when external storage is mounted.
				if (Environment.getExternalStorageState().equals(
						 Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(context,UpdataService.class);
					
					intent.putExtra("url", url);
					
					context.startService(intent);
				 } else {

					    Toast.makeText(context.getApplicationContext(),
					    		R.string.sdk_error, Toast.LENGTH_SHORT).show();
				 }

			}
		});
		builder.setNegativeButton(R.string.talk_later, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}
}
