package com.privavex.app.base;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.ui.activity.SpecialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** BaseActivity's Weibo share: a view's picture, or a picture from a URL, ends with the share stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void aViewsPictureAndAPictureFromAUrlEndUnshared() {
        SpecialActivity activity = Robolectric.buildActivity(SpecialActivity.class).setup().get();
        String fail = activity.getString(R.string.shared_fail);
        ImageView cover = new ImageView(activity);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        cover.setImageBitmap(picture);
        // Gives the view a 40 × 30 size to draw its picture from.
        cover.layout(0, 0, 40, 30);

        activity.shareViewImage("看这个", "http://share.example/v/1", cover);
        // Both share paths are expected to end with the shared_fail toast.
        assertEquals(fail, ShadowToast.getTextOfLatestToast());

        // Reset so the wait below only sees the second path's toast.
        ShadowToast.reset();
        // The picture URL is fetched from the server.
        Screens.server();
        activity.shareWithImageUrl("看这个", "", "http://api.example:86/static/share_1.png");
        // The picture arrives on the main looper, so this waits until a toast appears.
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
    }
}
