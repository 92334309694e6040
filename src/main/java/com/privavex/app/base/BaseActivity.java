/*
 * Shared base for the app's AppCompat screens: it registers each instance in App.activityStack
 * from onCreate to onDestroy, reports pause and resume to Umeng analytics, and hands activity
 * results to UMShareAPI so share flows can finish. On every start it may lay a tap-through
 * sequence of full-screen guide images over the root view until the "guide" preference is set. The
 * sharing helpers build a UMImage from a view snapshot, the bundled launcher icon or a bitmap that
 * ShareImageTask downloads off the main thread, and each share reports back through
 * shareListener's toasts. Subclasses hook onLeave, which runs on pause, and onAppInfoLoaded, which
 * runs after the new-message count loads.
 */
package com.privavex.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.NewMsgApi;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.LogUtil;
import com.privavex.app.ui.newactivity.NormalVideoDetailActivity;
import com.privavex.app.ui.newactivity.VRVideoDetailActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.OauthHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("NewApi")
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate and null before it; shareListener's toasts and the share helpers depend on
     * it being set.
     */
    protected Context context = null;

    protected Activity activity = null;

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Resource id of the guide image now on screen; its position is recovered through
     * getGuideIndex on each tap.
     */
    private int currentGuideRes = 0;

    private int[] guideResIds;

    /**
     * Only the array reference is stored, and it must be set before onStart for the guide to
     * appear.
     */
    protected void setGuideImages(int[] resIds) {
        guideResIds = resIds;
    }

    /**
     * Linear scan that returns the last position holding res, or 0 when nothing matches; with ids
     * {A, B, A} and res A it returns 2. guideResIds must be non-null.
     */
    private int getGuideIndex(int res) {
        int index = 0;
        for (int i = 0; i < guideResIds.length; i++) {
            if (guideResIds[i] == res)
                index = i;
        }
        return index;
    }

    public void showGuideOverlay() {
        final View rootView = getWindow().getDecorView().findViewById(R.id.rootView);
        // The preference defaults to false, so the guide shows until a user has tapped through it
        // once.
        if (rootView != null && !(boolean) PrefsHelper.getPreference(context, "guide", false)) {
            final ViewParent group = rootView.getParent();
            // The overlay is stacked as a sibling of the root view, which is only possible when
            // that parent is a FrameLayout.
            if (group instanceof FrameLayout) {
                final FrameLayout decorView = (FrameLayout) group;
                if (guideResIds != null && guideResIds.length > 0) {
                    final ImageView guideView = new ImageView(this);
                    guideView.setLayoutParams(new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    guideView.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideView.setImageResource(guideResIds[0]);
                    currentGuideRes = guideResIds[0];
                    guideView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reaching the last image ends the guide: with three images and the
                            // third showing, index 2 + 1 equals length 3, so the overlay is
                            // removed and the flag is saved so it never shows again.
                            if (guideResIds.length == (getGuideIndex(currentGuideRes) + 1)) {
                                decorView.removeView(guideView);
                                PrefsHelper.putPreference(context, "guide", true);
                            } else {
                                // Otherwise it advances one image, updating currentGuideRes so the
                                // next tap finds the new position.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int i = getGuideIndex(currentGuideRes);
                                        currentGuideRes = guideResIds[i + 1];
                                        guideView.setImageResource(guideResIds[i + 1]);
                                    }
                                });
                            }
                        }
                    });
                    // Added after the root view, so it draws on top and catches the taps.
                    decorView.addView(guideView);
                }
            }
        }
    }

    /**
     * 界面离开时响应
     */
    protected void onLeave() {
    }

    /**
     * Runs only when a user is logged in; on success the count is stored in App.currentTabIndex
     * before subclasses are notified through onAppInfoLoaded.
     */
    protected void checkUpdate() {
        if (App.user != null) {
            NewMsgApi api = new NewMsgApi();
            api.loadNewMsgCount(context, App.getUserName(), App.getUserSign(), new NewMsgApi.NewMsgCallback() {
                @Override
                public void onSuccess(int newMsgCount) {
                    App.currentTabIndex = newMsgCount;
                    onAppInfoLoaded();
                }
            });
        }
    }

    public void onAppInfoLoaded() {
    }

    public void setImmersive() {
        // KitKat and later use sticky immersive mode, where a swipe shows the bars only briefly;
        // older versions fall back to low-profile full screen.
        int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Returns true, after showing a login-first toast, when App.user is null; returns false
     * silently otherwise.
     */
    protected boolean isNotLoggedIn() {
        boolean flag = false;
        if (App.user == null) {
            ToastUtil.getInstance(this).showShort(R.string.loginfirst);
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to Umeng so platform share or authorization screens can deliver
        // their outcome to shareListener.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the stack holds only activities that have
        // not yet been destroyed.
        App.activityStack.add(this);
        activity = this;
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.activityStack.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The subclass hook runs after the framework's pause but before analytics records it.
        onLeave();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, not just the first, so the guide stays pending until its
        // preference is saved.
        showGuideOverlay();
    }

    /**
     * 关闭旧的的视频播放页面
     */
    private void finishOldPlayerActivities() {
        // Only player screens trim the stack: walking down from the top, it counts consecutive
        // player activities and finishes the third and any deeper ones, stopping at the first
        // non-player. With [Main, P, P, P, P] it finishes the entries at indexes 2 and 1 and keeps
        // the two newest. Index 0 is never examined.
        if (this instanceof NormalVideoDetailActivity || this instanceof VRVideoDetailActivity) {
            LogUtil.debug("当前Activity 属于播放器类型");
            if (App.activityStack != null) {
                int stackSize = App.activityStack.size();
                LogUtil.debug("当前系统Activity队列长度为：" + stackSize);
                int count = 0;
                // Below four entries nothing is trimmed.
                if (stackSize >= 4) {
                    for (int i = stackSize - 1; i > 0; i--) {
                        if (App.activityStack.get(i) instanceof NormalVideoDetailActivity || App.activityStack.get(i) instanceof VRVideoDetailActivity) {
                            count++;
                            if (count >= 3) {
                                // finish only schedules destruction and onDestroy removes the
                                // entry later, so the indexes stay valid while the loop runs.
                                App.activityStack.get(i).finish();
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Every share path in this class reports here; a success also logs the "vrshare" analytics
     * event.
     */
    protected UMShareListener shareListener = new UMShareListener() {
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
        // The copy is taken from the drawing cache before the cache is turned off, then scaled to
        // the view's current size; the view must already be laid out, because a zero width or
        // height makes createScaledBitmap throw.
        Bitmap into = Bitmap.createScaledBitmap(b, imageView.getWidth(), imageView.getHeight(), true);
        // The authentication state is only logged, and the share goes ahead either way.
        LogUtil.verbose("authenticated = " + OauthHelper.isAuthenticated(activity, SHARE_MEDIA.SINA));
        UMImage image = new UMImage(activity, into);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(head + tail).withMedia(image).share();
    }

    /**
     * url must be non-null; an empty string shares the launcher icon at once, while any other
     * value is downloaded asynchronously first.
     */
    public void shareWithImageUrl(String head, String tail, String url) {
        if (url.equals("")) {
            UMImage image = new UMImage(this.activity, R.drawable.ic_launcher);
            new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(head + tail).withMedia(image).share();
        } else {
            new ShareImageTask(head, tail).execute(url);
        }
    }

    /**
     * An inner class, so it reaches the outer activity and shareListener; doInBackground runs on a
     * worker thread and onPostExecute runs on the UI thread.
     */
    public class ShareImageTask extends AsyncTask<String, Integer, Bitmap> {

        private String prefix, suffix;

        public ShareImageTask(String head, String tail) {
            prefix = head;
            suffix = tail;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            shareBitmap(result);
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            return downloadBitmap(url);
        }

        /**
         * Only the first argument is used; a malformed URL, an I/O failure or an undecodable
         * stream all yield null.
         */
        protected Bitmap downloadBitmap(String... url) {
            Bitmap bitmap = null;
            try {
                URL aURL = new URL(url[0]);
                HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void shareBitmap(Bitmap into) {
            // A null bitmap from the download is reported as a failed share instead of sharing
            // with no image.
            if (into != null) {
                UMImage image = new UMImage(activity, into);
                new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).withText(prefix + suffix)
                        .withMedia(image).share();
            } else {
                ToastUtil.getInstance(context).showShort(R.string.shared_fail);
            }
        }
    }

}
