/*
 * Fullscreen screen that, on creation, asks LuHanPresenter for a PlayRecord using the user's sign.
 * The callback stores the record, and the button opens VRVideoDetailActivity with its ids. Until a
 * success arrives, or after an error, the button only shows a toast.
 */
package com.privavex.app.ui.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.presenter.LuHanPresenter;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.newentity.PlayRecord;

public class LuHanActivity extends BaseActivity implements HttpRequest.ResultCallback {
	private Button btnToVideo;
	PlayRecord playRecord;
	@Override
	public void onBackPressed() {
		// Finishes explicitly, then swaps the exit animation for the zoom pair.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title and fullscreen flags are set before super.onCreate and setContentView so they
		// apply to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setImmersive();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luhan);
		findViews();
		bindListeners();
		requestData();
	}

	private void requestData() {
		new LuHanPresenter().request(context, App.getUserSign(), this);
	}

	@Override
	public void onError(String TAG, String msg) {
		ToastUtil.getInstance(this).showShort(msg);
	}

	@Override
	public void onSuccess(String TAG, Object obj) {
		// Overwrites any earlier record; the button reads whatever is stored when it is tapped.
		playRecord = (PlayRecord) obj;
	}

	private void bindListeners() {
		btnToVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (playRecord == null) {
					ToastUtil.getInstance(LuHanActivity.this).showShort("没有获取到数据");
				} else {
					startActivity(new Intent(LuHanActivity.this, VRVideoDetailActivity.class)
							.putExtra("vId", playRecord.getVId())
							.putExtra("cataId", playRecord.getCataId()));
				}
			}
		});
	}

	private void findViews() {
		btnToVideo = (Button) findView(R.id.btnToVideo);
	}
}
