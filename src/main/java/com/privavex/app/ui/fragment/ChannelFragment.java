/*
 * Shows one swipeable page per channel in App.channels under a scrolling tab strip, and each page
 * is a ColumnListFragment built for its channel. onCreateView finds the views, fills the parallel
 * fragment and title lists, then wires the indicator and pager to an adapter that reads those
 * lists. The selected tab index lives in the static AppConstants.activeDownloads: page changes
 * write it, and selectCurrentTab, setupTabs and onResume read it. The drawer of MainActivity can
 * slide only while that index is 0.
 */
package com.privavex.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.base.BaseLazyFragment;
import com.privavex.app.entity.Channel;
import com.privavex.app.ui.activity.MainActivity;
import com.privavex.app.ui.activity.SearchActivity;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.ViewInjector;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment extends BaseLazyFragment {
	private ImageView imgLeft, imgRight;
	private TextView titleText;
	private ScrollIndicatorView tabIndicator;
	private ViewPager viewPager;
	private com.shizhefei.view.indicator.IndicatorViewPager tabController;
	/**
	 * Pages and tab labels share an index: entry i of fragments is shown under entry i of titles.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titles = new ArrayList<String>();
	private LayoutInflater inflater;
	/**
	 * Cast from the host activity in initViews, so this fragment must be hosted by MainActivity.
	 */
	private MainActivity mainActivity;

	/**
	 * Moves the pager to the stored index. The pager is created in onCreateView, so this only
	 * works after that has run.
	 */
	public void selectCurrentTab() {
		viewPager.setCurrentItem(AppConstants.activeDownloads);
	}

	@Override
	protected void lazyLoad() {

	}

	private void loadChannelFragments() {
		// Each call rebuilds the lists with one page and one title per channel; the two lists
		// stay the same length and in the same order.
		fragments.clear();
		titles.clear();
		for (Channel channel : App.channels) {
			ColumnListFragment fragment = ColumnListFragment.newInstance(channel);
			fragments.add(fragment);
			titles.add(channel.getName());
		}
	}

	private void setupTabs() {
		tabIndicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColorId(
				getActivity(), R.color.blue, R.color.defaule_color));
		tabIndicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.ColorBar(getActivity(), 0, fragments
				.size()));
		// Keeps two pages on each side of the current one alive, so nearby channel lists are not
		// rebuilt on each swipe.
		viewPager.setOffscreenPageLimit(2);
		tabIndicator.setSplitAuto(true);
		tabController = new com.shizhefei.view.indicator.IndicatorViewPager(
				tabIndicator, viewPager);
		tabController.notifyDataSetChanged();
		// The child fragment manager owns the channel pages, so they are tied to this fragment's
		// lifecycle.
		tabController.setAdapter(new ChannelPagerAdapter(getChildFragmentManager()));
		tabController.setOnIndicatorPageChangeListener(new com.shizhefei.view.indicator.IndicatorViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int arg0, int arg1) {
				// The second argument is the newly selected position. It is kept in static state
				// so it survives a rebuild of this view.
				AppConstants.activeDownloads = arg1;
				// The drawer may only be opened from the first tab
				if (AppConstants.activeDownloads == 0) {
					mainActivity.setDrawerSlidable(true);
				} else {
					mainActivity.setDrawerSlidable(false);
				}
			}
		});
		// Restores the remembered tab; for example, index 2 reopens the third channel.
		viewPager.setCurrentItem(AppConstants.activeDownloads);
	}

	private void initViews() {
		inflater = LayoutInflater.from(getActivity());
		mainActivity = (MainActivity) getActivity();
		imgLeft = (ImageView) findView(R.id.img_title_left);
		imgRight = (ImageView) findView(R.id.img_title_right);
		titleText = (TextView) findView(R.id.tv_title_middle);
		tabIndicator = (ScrollIndicatorView) findView(R.id.moretab_indicator);
		viewPager = (ViewPager) findView(R.id.vp_viewpager);
		imgLeft.setImageResource(R.drawable.img_channel_title);
		titleText.setText(R.string.Channel);
		imgRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(it);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is inflated anew on every call, and the fragment and title lists are rebuilt
		// each time.
		rootView = inflater.inflate(R.layout.fragment_channel, container,
				false);
		ViewInjector.inject(rootView);
		// Views must be found first, and the lists filled before setupTabs, because the scroll bar
		// and the adapter read fragments.size() and the lists.
		initViews();
		loadChannelFragments();
		setupTabs();
		return rootView;
	}

	private class ChannelPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public ChannelPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes the pager drop and rebuild its pages whenever
			// the data set is notified, instead of keeping old fragments at old positions.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return fragments.get(position);
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				// A tab view is inflated only when no recycled view is passed in. The layout's
				// root must be a TextView for the cast below.
				convertView = inflater.inflate(R.layout.tab_top, container,
						false);
			}
			TextView textView = (TextView) convertView;
			// Both lists have the same length and getCount returns that length, so position is
			// already in range and the modulo leaves it unchanged, e.g. 2 % 3 = 2.
			textView.setText(titles.get(position % titles.size()));
			textView.setPadding(40, 0, 40, 0);
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the first-tab drawer rule when this screen returns, since the stored index may
		// have changed while it was away.
		if (AppConstants.activeDownloads == 0) {
			mainActivity.setDrawerSlidable(true);
		} else {
			mainActivity.setDrawerSlidable(false);
		}
	}
	
}
