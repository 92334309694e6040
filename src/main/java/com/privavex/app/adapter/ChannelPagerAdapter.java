/*
 * Supplies one pager page per ImgItem in the list, each an ImageBrowserFragment built from that
 * item, so the page count follows the list size.
 */
package com.privavex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privavex.app.response.ImgItem;
import com.privavex.app.ui.fragment.ImageBrowserFragment;

import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private String channelId;
    private ImageBrowserFragment.PhotoScaleListener itemCallback;
    List<ImgItem> items;
    private int pageIndex;

    public ChannelPagerAdapter(FragmentManager fm, List<ImgItem> list, ImageBrowserFragment.PhotoScaleListener listener) {
        super(fm);
        itemCallback = listener;
        items = list;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Called whenever the pager needs a new fragment for position i, so the shared scale listener
     * is attached to every page it creates.
     */
    public android.support.v4.app.Fragment getItem(int i) {

        ImageBrowserFragment fragment = ImageBrowserFragment.newInstance(items.get(i));
        fragment.setScaleListener(itemCallback);
        return fragment;

    }

    public void setChannelId(String s) {
        channelId = s;
    }
}
