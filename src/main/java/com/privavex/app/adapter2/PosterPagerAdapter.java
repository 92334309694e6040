/*
 * Gives a ViewPager one PosterFragment per poster, passing only the poster's image path inside an
 * ImgItem. FragmentStatePagerAdapter may destroy off-screen fragments and call getItem again for a
 * fresh one.
 */
package com.privavex.app.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privavex.app.newentity.ARPosterEntity;
import com.privavex.app.response.ImgItem;
import com.privavex.app.ui.column.PosterFragment;

import java.util.List;

public class PosterPagerAdapter extends FragmentStatePagerAdapter {
	private int pageIndex;
	private String title;
	/**
	 * The caller's list is not copied, so getCount follows its size.
	 */
	List<ARPosterEntity> posters;
	public PosterPagerAdapter(FragmentManager fm, List<ARPosterEntity> posters) {
		super(fm);
		this.posters = posters;
	}

	@Override
	public int getCount() {
		return posters.size();
	}

	@Override
	public Fragment getItem(int position) {
		ARPosterEntity posterEntity=posters.get(position);
		ImgItem item = new ImgItem();
		item.setImgPath(posterEntity.getImgPath());
		return PosterFragment.newInstance(item);
	}

}
