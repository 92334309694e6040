/*
 * Fragment base that runs lazyLoad every time the visible hint turns true and onInvisible when it
 * turns false, recording the state in visibleToUser.
 */
package com.privavex.app.base;

public abstract class BaseLazyFragment extends BaseFragment {

    protected abstract void lazyLoad();

    protected void onInvisible() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

}
