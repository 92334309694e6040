package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.widget.ImageBrowserViewpager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import uk.co.senab.photoview.PhotoView;

/** The picture gallery: the article's pictures, a picture set from the server (4001), swipe, zoom, share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    private ImageBrowserActivity openSet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra("from", "resourseAdapter").putExtra("vId", "4001").putExtra("cataId", "14");
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        final TextView pageNum = activity.findViewById(R.id.ib_pageNum);
        Screens.idleUntil(() -> pageNum.getText().length() > 0);
        return activity;
    }

    private static String text(ImageBrowserActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void articlePictures() {
        String pics = "http://api.example:86/static/long_3001.png,http://api.example:86/static/img_3001_2.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra("from", "selfmade").putExtra("data", pics).putExtra("message", "这是一篇图文");
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        assertEquals("1/2", text(activity, R.id.ib_pageNum));
        assertEquals("这是一篇图文", text(activity, R.id.ib_ImageTitle));
    }

    @Test
    public void aGifPictureIsShown() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moving.gif");
        Files.write(gif.toPath(), GIF);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra("from", "selfmade").putExtra("data", gif.getPath()).putExtra("message", "动图");
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        final View progress = activity.findViewById(R.id.progress);
        Screens.idleUntil(() -> progress.getVisibility() == View.GONE);
        assertNotNull(((PhotoView) activity.findViewById(R.id.image)).getDrawable());
    }

    /** A 1x1 GIF of two frames. */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, (byte) 0xff,
            0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
            0x21, (byte) 0xf9, 4, 0, 10, 0, 0, 0, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4c, 1, 0, 0x3b};

    @Test
    public void pictureSetFromServerSwipes() {
        ImageBrowserActivity activity = openSet();
        assertEquals("1/3", text(activity, R.id.ib_pageNum));
        assertEquals("海岛写真图集 (1)", text(activity, R.id.ib_ImageMessage));
        ((ImageBrowserViewpager) activity.findViewById(R.id.ib_viewpager)).setCurrentItem(1);
        assertEquals("2/3", text(activity, R.id.ib_pageNum));
        assertEquals("海岛写真图集 (2)", text(activity, R.id.ib_ImageMessage));
    }

    @Test
    public void zoomLocksPaging() {
        ImageBrowserActivity activity = openSet();
        ImageBrowserViewpager pager = activity.findViewById(R.id.ib_viewpager);
        final PhotoView photo = pager.findViewById(R.id.image);
        // the zoom rule needs a picture of its own size, not one still on its way through Glide
        photo.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100, 100, 0);
        assertTrue(pager.onTouchEvent(down));
        photo.setScale(3f);
        assertFalse(pager.onTouchEvent(down));
        photo.setScale(1f);
        assertTrue(pager.onTouchEvent(down));
    }

    @Test
    public void shareToWeibo() {
        ImageBrowserActivity activity = openSet();
        activity.findViewById(R.id.ib_share_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.shared_sina_img).performClick();
        assertFalse(popup.isShowing());
        // the share stand-in reports that nothing was shared
        Screens.idleUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareWithNoPicturesDoesNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra("from", "resourseAdapter").putExtra("vId", "1001").putExtra("cataId", "14");
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        Screens.settle(); // 1001 is no picture set: the server says so and nothing is shown
        activity.findViewById(R.id.ib_share_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.shared_wx_img).performClick();
        assertFalse(popup.isShowing());
    }
}
