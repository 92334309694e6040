/*
 * Runs a full-screen guide of three pictures in a pager, with a row of dots that both follows and
 * selects the page. onCreate builds the views, initPages fills the pager, and initDots binds the
 * dots. Swipes arrive in onPageSelected and dot taps in onClick, and both go through selectDot,
 * which keeps currentIndex and the single disabled dot in step. On the last page the dots give way
 * to a start button that closes the screen.
 */
package com.privavex.app.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privavex.app.R;
import com.privavex.app.adapter.ViewPagerAdapter;
import com.privavex.app.base.BaseActivity;

import java.util.ArrayList;

// 新手引导界面
public class CainiaoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Each drawable becomes one page, and the array length also sets how many dots are read from
	 * the layout.
	 */
	private static final int[] GUIDE_IMAGES = {R.drawable.img_new_1,R.drawable.img_new_2,R.drawable.img_new_3};
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private ArrayList<View> pageViews;
	private ImageView[] dots;
	private int currentIndex;
	private Button startButton;
	private LinearLayout dotsLayout;

	// 加载图片
	private void initPages() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(GUIDE_IMAGES[i]);
			pageViews.add(imageView);
		}
		// The pages go into the list the adapter was built on before the adapter is attached.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		initDots();
	}

	/**
	 * The dot container must hold at least one ImageView child per guide image, in page order.
	 * Each dot's tag holds its index for onClick, and dot 0 starts as the current one.
	 */
	private void initDots() {
		dotsLayout = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[GUIDE_IMAGES.length];
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			dots[i] = (ImageView) dotsLayout.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);
		}
		currentIndex = 0;
		dots[currentIndex].setEnabled(false);
	}

	private void initViews() {
		startButton = (Button) findView(R.id.btn_go);
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) findView(R.id.viewpager);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		startButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_go == v.getId()) {
			finish();
		} else {
			// Any clicked view other than the start button is taken to be a dot, so its tag must
			// be an Integer.
			int position = (Integer) v.getTag();
			goToPage(position);
			selectDot(position);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置无状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cainiao);
		// initViews must run first, since initPages uses the pager, adapter and page list it
		// creates.
		initViews();
		initPages();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		selectDot(position);
		// With three images this is position 2.
		if (position == GUIDE_IMAGES.length - 1) {
			startButton.setVisibility(View.VISIBLE);
			dotsLayout.setVisibility(View.GONE);
		} else {
			startButton.setVisibility(View.GONE);
			dotsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Out-of-range or unchanged positions do nothing. Moving from page 0 to page 2 disables dot 2,
	 * enables dot 0 again and sets currentIndex to 2.
	 */
	private void selectDot(int position) {
		if (position < 0 || position > GUIDE_IMAGES.length - 1 || currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		currentIndex = position;
	}

	private void goToPage(int position) {
		if (position < 0 || position >= GUIDE_IMAGES.length) {
			return;
		}
		viewPager.setCurrentItem(position);
	}

}
