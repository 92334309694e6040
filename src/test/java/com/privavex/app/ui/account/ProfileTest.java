package com.privavex.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.ui.activity.MyCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Edit profile: nickname, gender, and an avatar picked from the gallery, cropped and uploaded to port 85. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    private static void choose(MyCenterActivity a, int field, int button) {
        a.findViewById(field).performClick();
        // The field's click opens a popup, which is the latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
    }

    @Test
    public void nicknameGenderAndAvatarAreSaved() {
        Screens.register("13900000031", "pass0031");
        MyCenterActivity a = Screens.open(Screens.mineTab().get(), R.id.img_mine_photo, MyCenterActivity.class).get();
        ((EditText) a.findViewById(R.id.etNickname)).setText("新昵称");
        // In the gender popup this button picks "女", which is stored as "2".
        choose(a, R.id.tvGender, R.id.btn_pick_photo);
        assertEquals("女", ((TextView) a.findViewById(R.id.tvGender)).getText().toString());

        choose(a, R.id.img_mine_photo, R.id.btn_pick_photo);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // -1 is Activity.RESULT_OK. The picked image's URI comes back in the result's data.
        shadowOf(a).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        // The crop request is started only after the pick result arrives.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(340, 340, Bitmap.Config.ARGB_8888);
        // The crop result carries the 340×340 bitmap in the "data" extra.
        shadowOf(a).receiveResult(crop, -1, new Intent().putExtra("data", cropped));
        // The upload runs asynchronously, so the looper is run until its success toast appears.
        Screens.idleUntil(() -> "头像上传成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The title's right button saves the edits and closes the screen.
        a.findViewById(R.id.tv_title_right).performClick();
        Screens.idleUntil(a::isFinishing);
        User stored = DataSupport.findLast(User.class);
        assertEquals("新昵称", stored.getNickName());
        assertEquals("2", stored.getSex());
        // The stored photo is the address given by the picture server on port 85.
        assertTrue(stored.getPhoto(), stored.getPhoto().startsWith("http://pics.service.example:85/uploads/"));
        // Logging in again shows the server kept the nickname and photo.
        Screens.login("13900000031", "pass0031");
        assertEquals("新昵称", App.user.getNickName());
        assertEquals(stored.getPhoto(), App.user.getPhoto());
    }
}
