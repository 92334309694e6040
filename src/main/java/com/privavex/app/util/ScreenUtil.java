/*
 * Static helpers for screen size, window dimming and window snapshots. Width and height come from
 * the default display's metrics. getBitmapSize derives a 1080:608 box from the width and caches it
 * in a public static field. The capture methods crop the decor view's drawing cache using those
 * screen sizes. The private constructor throws, so the class cannot be instantiated.
 */
package com.privavex.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.privavex.app.entity.BitmapSize;

import java.lang.reflect.Field;

/**
 * 屏幕相关信息
 */
public class ScreenUtil {
	
	/**
     * 获取屏幕宽度，像素单位。
     *
     * @return the screen width
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Each call queries the WindowManager again; nothing is cached here.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度，像素单位。
     *
     * @return the screen height
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Public and mutable; setting it to null makes the next getBitmapSize call compute it again.
     */
    public static BitmapSize bitmapSize = null;

    /**
     * 按屏幕宽度和 1080:608 的比例计算位图尺寸，结果会被缓存。
     */
    public static BitmapSize getBitmapSize(Context context) {
        if (bitmapSize == null) {
            int nScreenWidth = getScreenWidth(context);
            // The height is width × 608 / 1080, truncated: width 720 gives 405.33, so 720×405. The
            // width from the first call is kept even if the screen later rotates.
            bitmapSize = new BitmapSize(nScreenWidth, (int) ((float) nScreenWidth * 608f / 1080.0f));
        }
        return bitmapSize;
    }

    /**
     * 获取状态栏的高度。
     *
     * @return the status bar height，出错时返回 -1
     */
    public static int getStatusBarHeight(Context context) {
        // -1 marks failure; the internal dimen class is looked up by reflection, and that lookup
        // can fail.
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, read through its string form and then resolved to
            // pixels for the current density.
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }


    private ScreenUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 将屏幕调暗。
     */
    public static void dimWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha 0.7 makes the whole window 70% opaque; undimWindow sets it back to 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 设置窗口为正常亮度
     */
    public static void undimWindow(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 获得不含状态栏的窗口快照
     */
    public static Bitmap captureWindowBelowStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap srcBitmap = view.getDrawingCache();

        //获得状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top edge of the visible display frame is used as the status bar height.
        int statusBarHeight = frame.top;

        // Crops from that edge, using the screen width and the remaining height; createBitmap
        // throws if the cache bitmap is smaller than that area.
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, statusBarHeight,
                ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)-statusBarHeight);
        // The crop is taken before the cache is destroyed, because the cache bitmap is its source.
        view.destroyDrawingCache();

        return bitmap;
    }

    /**
     * Same as captureWindowBelowStatusBar without the status-bar crop: the full screen size is
     * taken from the drawing cache.
     */
    public static Bitmap captureFullWindow(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap srcBitmap = view.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity));
        view.destroyDrawingCache();
        return bitmap;
    }



}
