/*
 * Shows a web page in a WebView, chosen by the type extra. "resourse" fetches an Html5Info record
 * by vId and cataId and then loads its URL under its title, while "normal" and "player" load the
 * url extra directly. The activity is the result callback for that fetch, so onSuccess goes on to
 * showHtml5Info. Back navigation walks the WebView history first and finishes only when the
 * history is empty. The WebView is destroyed when the window detaches.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.api.OneHtmlInfoTask;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.Html5Info;
import com.privavex.app.util.ToastUtil;

/**
 * H5页面。
 */
@SuppressLint("SetJavaScriptEnabled")
public class H5Activity extends BaseActivity implements HttpRequest.ResultCallback {

	private WebView webView;
	private OneHtmlInfoTask html5Task;

	private ImageView backButton;

	private ImageView rightButton;

	private TextView titleText;

	private ProgressBar progressBar;
	private Intent intent;

	/**
	 * Copied from the intent extras in onCreate; type is read again in finish.
	 */
	private String vId, cataId, type;

	private Html5Info html5Info;

	/**
	 * Hands the URL straight to the WebView.
	 */
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * 获取html5数据。
	 */
	private void loadHtml5Info() {

		// A new task is made on each call; onStop cancels its requests by tag.
		html5Task = new OneHtmlInfoTask();
		html5Task.loadOneHtmlInfo(H5Activity.this,vId, cataId, H5Activity.this);
	}

	@Override
	public void onError(String loadType, String message) {
		ToastUtil.getInstance(H5Activity.this).showShort(message);
	}

	@Override
	public void onSuccess(String loadType, Object data) {
		// The callback's data is cast to Html5Info before its title and URL are shown.
		html5Info = (Html5Info) data;
		showHtml5Info();
	}

	private void initViews() {
		backButton = (ImageView) findView(R.id.img_title_left);
		rightButton = (ImageView) findView(R.id.img_title_right);
		titleText = (TextView) findView(R.id.tv_title_middle);
		webView = (WebView) findView(R.id.webview);
		progressBar = (ProgressBar) findView(R.id.progressBar);
		titleText.setText(R.string.app_name);
		backButton.setImageResource(R.drawable.icon_new_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title back button follows the same rule as the back key: go back in the page
				// history when possible, otherwise finish.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links are loaded into this same WebView by an explicit loadUrl;
				// for any other scheme the method only returns false.
				if (url.startsWith("https://") || url.startsWith("http://")) {
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
				return false;
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 percent and reappears for any lower value, so each later
				// page load shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
					// 网页加载完成
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}

		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every page load fetch from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		initViews();

		if (getIntent() != null) {

			intent = getIntent();
			// The type extra is required: a missing one throws here.
			type = intent.getStringExtra("type");

			// A type other than these three loads nothing, so the page stays blank.
			if (type.equals("resourse")) {
				vId = intent.getStringExtra("vId");
				cataId = intent.getStringExtra("cataId");
				loadHtml5Info();
			} else if (type.equals("normal")) {

				loadUrl(intent.getStringExtra("url"));
				titleText.setText(R.string.app_name);
			} else if (type.equals("player")) {
				loadUrl(intent.getStringExtra("url"));
			}
		}

	}

	@Override
	public void finish() {
		// For the player type the incoming intent is handed back as the result. It is set before
		// finishing, since a result set in onDestroy no longer reaches the caller.
		if (type.equals("player") && intent != null) {
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops the task reference once the activity is destroyed.
		html5Task = null;
		System.gc();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The WebView is torn down when the window detaches; webView is null after that.
		releaseWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After goBack, returning true consumes the key; otherwise finish is called and the event
		// still goes to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {

				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {

		// Requests tagged for this task are cancelled when the page stops; html5Task is set only
		// for the resource type.
		if (html5Task != null) {

			html5Task.cancelTags("OneHtmlinfoTask");
		}

		super.onStop();
	}

	private void releaseWebView() {
		webView.removeAllViews();
		// Clears the tag, history and child views, then destroys the WebView and drops the
		// reference.
		if (webView != null) {
			webView.setTag(null);
			webView.clearHistory();
			webView.removeAllViews();
			webView.clearView();
			webView.destroy();
			webView = null;
		}
	}

	private void showHtml5Info() {
		// The title and URL come from the fetched record.
		titleText.setText(html5Info.getTitle());
		loadUrl(html5Info.getHtml5Url());
	}
}
