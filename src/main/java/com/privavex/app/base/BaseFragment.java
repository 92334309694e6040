/*
 * Base for the app's support-library fragments: subclasses fill rootView for findView, and get a
 * login check plus Umeng page tracking keyed on the concrete class's simple name.
 */
package com.privavex.app.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    protected Context context;

    protected View rootView;

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // rootView must be set by the subclass before this is called, otherwise it throws
        // NullPointerException.
        return (T) rootView.findViewById(id);
    }

    protected boolean isNotLoggedIn() {
        boolean flag = false;
        if (App.user == null) {
            ToastUtil.getInstance(getActivity()).showShort(R.string.loginfirst);
            flag = true;
        }
        return flag;
    }

    protected boolean visibleToUser;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDestroyed();
    }

    /**
     * 界面离开时响应
     */
    protected void onViewDestroyed() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // context is only assigned here, so it stays null until the first resume.
        context = getActivity();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

}
