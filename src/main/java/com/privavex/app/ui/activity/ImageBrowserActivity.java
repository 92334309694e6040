/*
 * Shows a set of images in a swipeable pager, with a caption and an "n/count" page counter. The
 * images come from one of two sources. If the from extra is not "selfmade", a server request by
 * vId and cataId supplies them, answered in onSuccess. If it is "selfmade", a comma-separated list
 * in the data extra supplies them. Both paths build the same ImgItem list and set up the pager the
 * same way, and onPageSelected then reads that list by position. Zoom callbacks lock the pager in
 * onImageZoomed and unlock it in onImageFit. A share popup dims the window, and each share target
 * uses the current page's image path.
 */
package com.privavex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.adapter.ChannelPagerAdapter;
import com.privavex.app.api.OneImageInfoTask;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.ImagesListItem;
import com.privavex.app.response.ImgItem;
import com.privavex.app.ui.fragment.ImageBrowserFragment;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.ImageBrowserViewpager;
import com.privavex.app.widget.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class ImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,  HttpRequest.ResultCallback, ImageBrowserFragment.PhotoScaleListener {

	/** 查看大图的viewPager */
	private ImageBrowserViewpager viewPager = null;

	/** viewPager的适配器 */
	private ChannelPagerAdapter pagerAdapter = null;

	/** 图片的描述 */
	private TextView messageText = null;

	/** 图片整体的描述 */
	private TextView titleText = null;
	/**
	 * Shows the "position/count" counter.
	 */
	private TextView pageNumText = null;
	/** 分享按钮 */
	private ImageButton shareButton = null;

	/** 返回按钮 */
	private ImageButton backButton = null;
	/** 图片数据集合 */
	private List<ImgItem> items = null;

	/**
	 * Raw server list; showImages copies each entry into items.
	 */
	private List<ImagesListItem> rawImages = null;

	/**
	 * Page count, set by whichever source filled items; it is the counter's denominator.
	 */
	private int count = 0;

	/**
	 * Read from the intent and used only for the server request.
	 */
	private String vId, cataId;
	private SharePopupWindow sharePopup = null;
	/**
	 * Inflated root, kept as the anchor for the share popup.
	 */
	private View rootView = null;

	/**
	 * 大于窗体的设置。
	 */
	@Override
	public void onImageZoomed() {
		LogUtil.debug("test", "ImageBrowserActivity\u63a5\u6536\u5230BigerThanScreen");
		// While locked the pager does not change pages; onImageFit unlocks it.
		viewPager.setLocked(true);
	}

	/**
	 * 移除popupWindow视图。
	 */
	private void dismissPopup() {
		if (sharePopup != null && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
	}

	/**
	 * 异步获取图片与相关信息。
	 */
	private void loadImages() {
		OneImageInfoTask imageTask = new OneImageInfoTask();
		// This activity is the callback, so the answer arrives in onSuccess or onError.
		imageTask.loadOneImageInfo(ImageBrowserActivity.this, vId, cataId, ImageBrowserActivity.this);
	}

	@Override
	public void onError(String arg0, String arg1) {

	}

	@Override
	public void onSuccess(String arg0, Object arg1) {
		// The result is cast unchecked to a list of ImagesListItem.
		rawImages = (List<ImagesListItem>) arg1;
		LogUtil.info("\u6536\u5230\u7684\u6570\u636e\uff1a" + rawImages.toString());
		showImages();
	}

	/**
	 * 初始化View上的控件并绑定控件事件。
	 */
	private void initViews() {
		// This activity is passed to the popup, and the share target ids are handled in onClick
		// below.
		sharePopup = new SharePopupWindow(ImageBrowserActivity.this, ImageBrowserActivity.this);

		viewPager = (ImageBrowserViewpager) findView(R.id.ib_viewpager);

		backButton = (ImageButton) findView(R.id.ib_back_button);
		shareButton = (ImageButton) findView(R.id.ib_share_button);
		titleText = (TextView) findView(R.id.ib_ImageTitle);
		messageText = (TextView) findView(R.id.ib_ImageMessage);
		pageNumText = (TextView) findView(R.id.ib_pageNum);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	/**
	 * 背景颜色变暗。
	 */
	private void dimBackground() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// An alpha of 0.7 dims the whole window while the popup is shown.
		layoutParams.alpha = 0.7f;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * 将背景恢复明亮。
	 */
	private void restoreBackground() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = 1.0f;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ib_back_button:
			finish();
			break;

		case R.id.ib_share_button:
			showSharePopup();
			break;

		case R.id.shared_wx_img:
			dismissPopup();
			// Each share target closes the popup first and stops if no images were loaded;
			// otherwise it shares the path of the item at the pager's current position.
			if (items == null || items.isEmpty()) {
				break;
			}
			WeChatShare.getInstance(this).shareImageFromUrl(true, items.get(viewPager.getCurrentItem()).getImgPath());
			break;

		case R.id.shared_wxtimeline_img:
			dismissPopup();
			if (items == null || items.isEmpty()) {
				break;
			}
			WeChatShare.getInstance(this).shareImageFromUrl(false, items.get(viewPager.getCurrentItem()).getImgPath());
			break;

		case R.id.shared_sina_img:
			dismissPopup();
			if (items == null || items.isEmpty()) {
				break;
			}
			// This target also passes the title and the caption currently shown.
			shareWithImageUrl(titleText.getText().toString(), messageText.getText().toString(),
					items.get(viewPager.getCurrentItem()).getImgPath());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_imagebrowser, null);
		setContentView(rootView);
		ViewInjector.inject(rootView);

		initViews();
		if (getIntent() != null) {
			Intent _intent = getIntent();

			// A missing from extra gives null, and equals then throws; only "selfmade" skips the
			// server request.
			if (!_intent.getStringExtra("from").equals("selfmade")) {
				vId = _intent.getStringExtra("vId");
				cataId = _intent.getStringExtra("cataId");
				loadImages();
			} else {
				// data holds comma-separated image addresses; message serves as the title and as
				// every caption.
				showSelfMadeImages(_intent.getStringExtra("data"), _intent.getStringExtra("message"));
			}

		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// The position is an index into items; for example, the third of 5 images shows "3/5".
		ImgItem item = items.get(arg0);

		messageText.setText(item.getImgDesc());
		pageNumText.setText((arg0 + 1) + "" + "/" + count);

		LogUtil.verbose("onPageSelected---position---" + arg0);
	}

	/**
	 * 显示图片列表。
	 */
	private void showImages() {
		// items is replaced on every call, while the adapter is created only on the first call.
		items = new ArrayList<ImgItem>();

		titleText.setText("");

		count = rawImages.size();

		// With an empty list, nothing is set on the pager and count stays 0.
		if (count > 0) {

			for (int i = 0; i < rawImages.size(); i++) {

				ImgItem imgItem = new ImgItem();
				imgItem.setImgDesc(rawImages.get(i).getContents());
				imgItem.setImgPath(rawImages.get(i).getImgPath());
				items.add(imgItem);

			}

			if (pagerAdapter == null) {
				pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), items, this);
			}
			// The channel id comes from the first raw item's title.
			pagerAdapter.setChannelId(rawImages.get(0).getTitle());
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			viewPager.addOnPageChangeListener(this);
			viewPager.setCurrentItem(0);
			messageText.setText(items.get(0).getImgDesc());
			pageNumText.setText("1/" + count);

		}
	}

	private void showSelfMadeImages(String images, String message) {
		// String.split drops trailing empty entries, but an empty data string still yields one
		// empty entry, so count is at least 1. For example, "a.jpg,b.jpg" gives two pages.
		String imageUrls[] = images.split(",");

		items = new ArrayList<ImgItem>();

		titleText.setText(message);

		count = imageUrls.length;

		if (count > 0) {

			for (int i = 0; i < count; i++) {

				ImgItem imgItem = new ImgItem();
				imgItem.setImgDesc(message);
				imgItem.setImgPath(imageUrls[i]);
				items.add(imgItem);

			}

			if (pagerAdapter == null) {
				pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(), items, this);
			}
			// The message also serves as the adapter's channel id.
			pagerAdapter.setChannelId(message);
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.notifyDataSetChanged();
			viewPager.addOnPageChangeListener(this);
			viewPager.setCurrentItem(0);
			messageText.setText(items.get(0).getImgDesc());
			pageNumText.setText("1/" + count);

		}
	}

	private void showSharePopup() {
		// The dismiss listener restores the brightness however the popup closes; the window is
		// dimmed after the popup is shown.
		sharePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

		sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreBackground();
			}
		});

		dimBackground();

	}

	@Override
	public void onImageFit() {
		LogUtil.debug("test", "ImageBrowserActivity\u63a5\u6536\u5230smallerThanScreen");
		// Unlocks paging once the image fits the screen again.
		viewPager.setLocked(false);
	}

}
