/*
 * Shows a Column's video URL in a WebView with a progress bar and a title bar. The title-bar back
 * arrow and the hardware back key both step back through page history before closing the screen.
 * onCreate sets the layout and calls initViews, which reads the Column from the launching intent
 * and wires the views and web clients. loadColumnUrl then loads the page, so it depends on
 * initViews having set column and webView. onDestroy tears the WebView down.
 */
package com.privavex.app.ui.activity;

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
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.Column;

public class InteractionActivity extends BaseActivity {

	private TextView titleView;
	private ImageView rightButton;
	/**
	 * Loads the Column's getVideoUrl into the WebView. It needs initViews to have found a Column
	 * under the "Column" extra and bound webView first.
	 */
	public void loadColumnUrl() {
			
		webView.loadUrl(column.getVideoUrl());

	}

	private Column column;
	private ImageView backButton;
	private WebView webView;
	private ProgressBar progressBar;

	private void initViews() {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The Column arrives serialized under the "Column" key. If there is no bundle or no
			// such key, no view is looked up or wired.
			column = (Column) bundle.getSerializable("Column");
			if (column == null) {
				return;
			}
			backButton = (ImageView) findView(R.id.img_title_left);
			rightButton = (ImageView) findView(R.id.img_title_right);
			titleView = (TextView) findView(R.id.tv_title_middle);
	
			progressBar = (ProgressBar) findView(R.id.progressBar);
			webView = (WebView) findView(R.id.webview);
			
			titleView.setText(R.string.InteractiveGame);
			backButton.setImageResource(R.drawable.arrow_left);

		
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
					System.out.println("URL: " + url);
					// Only http and https links are loaded into this same WebView here. For any
					// other scheme false is returned, which leaves the WebView to handle the URL
					// itself.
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
					// The bar hides once progress reaches 100 and reappears on the next load that
					// reports less, e.g. 40 makes it visible at 40%.
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						if (progressBar.getVisibility() == View.GONE) {
							progressBar.setVisibility(View.VISIBLE);
						}
						progressBar.setProgress(newProgress);
					}
				}
			});
			WebSettings settings = webView.getSettings();
			 settings.setJavaScriptEnabled(true);
			// Pages are fetched from the network on each load rather than from the cache.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
		loadColumnUrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Stopping, detaching children and destroying release the WebView. The field is nulled
		 // afterwards, so no code may touch webView after this.
		 webView.removeAllViews();
		 webView.stopLoading();
		    webView.removeAllViews();
		 webView.destroy();
		    webView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title-bar back arrow: it goes back in history when possible and otherwise
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
