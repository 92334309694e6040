/*
 * Shows search results as tabbed pages: one ChannelFragment2 per tab title in a ViewPager, with a
 * ViewPagerIndicator for the titles. The constructor fixes the seven titles and creates empty
 * lists. onCreate then binds the views and reads the "keywords" extra, builds one Channel and
 * fragment per title, and connects the adapter and indicator to the pager. The title bar's back
 * image finishes the activity, and its right button empties the search field.
 */
package com.privavex.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.Channel;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.ui.fragment.ChannelFragment2;
import com.privavex.app.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Taken from the "keywords" extra; stays null when the intent carries no extras.
	 */
	private String keywords;
	
	private ImageView backImage;
	private TextView clearButton;
	private EditText searchInput;
	
	private List<String> tabTitles;
	private ViewPager viewPager;
	private ViewPagerIndicator indicator;

	private List<Channel> channels;
	private List<Fragment> fragments;
	private FragmentPagerAdapter pagerAdapter;

	public SearchResultActivity() {
		// Arrays.asList gives a fixed-size list; its size sets how many channels, fragments and
		// pages are built.
		tabTitles=Arrays.asList("全部","艺人","MV","演唱会","综艺","电影","见面会");
		channels=new ArrayList<>();
		fragments=new ArrayList<>();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View view = LayoutInflater.from(this).inflate(R.layout.activity_search_result, null);
		setContentView(view);
		ViewInjector.inject(view);
	
		// Order matters: initPager uses viewPager and indicator from initViews, and needs the
		// fragments from initChannels so that getCount is not zero.
		initViews();
		initChannels();
		initPager();
	}
	
	private void initChannels() {
		// Each Channel is created blank; index i lines up with tabTitles[i], and so with its
		// fragment and page.
		for (int i = 0; i < tabTitles.size(); i++) {
			Channel channel=new Channel();
			channels.add(channel);
		}
		for (Channel channel : channels) {
			ChannelFragment2 fragment=ChannelFragment2.newInstance(channel);
			fragments.add(fragment);
		}
	}

	private void initPager() {
		// FragmentPagerAdapter calls getItem only for a page whose fragment the fragment manager
		// does not already hold, so the list is the source for first creation.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

		};
		indicator.setTabItemTitles(tabTitles);
		viewPager.setAdapter(pagerAdapter);
		// The titles are given to the indicator before it is linked to the pager, starting on page
		// 0.
		indicator.setViewPager(viewPager, 0);
	}
	
	private void finishOldPlayerActivities(){

	}
	
	private void initViews() {
		backImage = (ImageView) findView(R.id.img_title_left);
		clearButton=(TextView) findView(R.id.btn_title_right);
		searchInput=(EditText) findView(R.id.et_title_middle);
		viewPager=(ViewPager) findView(R.id.vp_viewpager);
		indicator=(ViewPagerIndicator) findView(R.id.id_indicator);
		// getExtras returns null when the intent was started without extras, hence the check.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			keywords=bundle.getString("keywords");
		}
		backImage.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		case R.id.btn_title_right:
			searchInput.setText("");
			break;
		// Clicks from any other view are ignored here.
		default:
			
			break;
		}
	}
}
