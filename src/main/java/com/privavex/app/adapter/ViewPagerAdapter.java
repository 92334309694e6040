/*
 * Pages a fixed list of prebuilt views in a ViewPager, adding a page's view when the pager asks
 * for it and removing it when the page is destroyed. instantiateItem returns the view itself as
 * the page key, so isViewFromObject is a plain identity check.
 */
package com.privavex.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> pages;

	public ViewPagerAdapter(ArrayList<View> pages) {
		super();
		this.pages = pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
