/*
 * Base for the NativeActivity screens: each instance is listed in App.activityStack for its
 * lifetime, results go to UMShareAPI, and pause and resume go to Umeng analytics. It declares the
 * accessors and actions a concrete subclass has to supply, and offers shareViewImage, which
 * snapshots an ImageView and reports through shareListener.
 */
package com.privavex.app.base;

import android.annotation.SuppressLint;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

@SuppressLint("NewApi")
public abstract class UnityBaseActivity extends NativeActivity {

    protected Context context = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses context, which is set in onCreate, to find the Umeng share API for this activity.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added to App.activityStack in onCreate and removed in onDestroy.
        App.activityStack.add(this);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every occurrence of this instance, so even a duplicate registration leaves no
        // stale entry behind.
        App.activityStack.removeAll(java.util.Collections.singleton(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    /**
     * Every method from here to onShareView is abstract; nothing in this class calls them, so they
     * serve callers outside it.
     */
    public abstract String GetScreenShotFullpathFileName();

    public abstract String GetVideoFullpathName(String fileName);

    public abstract String GetVideoUrl();

    public abstract String GetVideoUrl_Advertising();

    public abstract String GetVideoUrl_Advertising_Image();

    public abstract String GetVideoUrl_Advertising_Image_D();

    public abstract void gotoKFC();

    public abstract boolean IsAR();

    public abstract boolean IsMembers();

    public abstract void MemberCenter();

    public abstract void OnUnitySaveImg(String path);

    public abstract void UnityARBack();

    public abstract void onShareImage(boolean isBig);

    public abstract void onShareView(ImageView imageView);

    /**
     * Same toast reporting as the shared listener in the other base activity, including the
     * "vrshare" event on success.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            LogUtil.info("分享取消");
            ToastUtil.getInstance(context).showShort(R.string.shared_cancel);
        }

        @Override
        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            LogUtil.info("分享失败");
            ToastUtil.getInstance(context).showShort(R.string.shared_fail);
        }

        @Override
        public void onResult(SHARE_MEDIA arg0) {
            LogUtil.info("分享成功");
            ToastUtil.getInstance(context).showShort(R.string.shared_success);
            com.umeng.analytics.MobclickAgent.onEvent(context, "vrshare");
        }
    };

    public void shareViewImage(String head, String tail, ImageView imageView) {
        // 设置允许截图
        imageView.setDrawingCacheEnabled(true);
        // 截取图片控件的内容
        Bitmap b = Bitmap.createBitmap(imageView.getDrawingCache());
        // 将允许截图关闭
        imageView.setDrawingCacheEnabled(false);
        // The cache copy is scaled to the view's laid-out size; a view that has not been measured
        // has width or height 0 and makes this throw.
        Bitmap into = Bitmap.createScaledBitmap(b, imageView.getWidth(), imageView.getHeight(), true);
        UMImage image = new UMImage(context, into);
        // The activity itself hosts the share UI, and outcomes come back through shareListener.
        new ShareAction(UnityBaseActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(head + tail).withMedia(image).share();
    }

}
