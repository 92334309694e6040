package com.privavex.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.ui.activity.ResetPasswordActivity;
import com.privavex.app.ui.activity.UpdatePasswordActivity;
import com.privavex.app.ui.newactivity.AccountSecurityActivity;
import com.privavex.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account security (from settings): change the password, or reset it by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** Opens the row of the account security screen and builds the screen it starts. */
    private static Activity open(int row) {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(row).performClick();
        Intent next = shadowOf(security).getNextStartedActivity();
        return Robolectric.buildActivity((Class<? extends Activity>) classOf(next), next).setup().get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordChecksTheOldOneFirst() {
        Screens.register("13900000021", "oldpass21");
        Activity a = open(R.id.rlUpdatePassword);
        assertTrue(a instanceof UpdatePasswordActivity);
        fill(a, R.id.et_oldpass, "not-the-old");
        fill(a, R.id.et_newpass, "newpass21");
        fill(a, R.id.et_confirmpass, "newpass21");
        a.findViewById(R.id.btn_updatepass).performClick();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        fill(a, R.id.et_oldpass, "oldpass21");
        a.findViewById(R.id.btn_updatepass).performClick();
        Screens.idleUntil(a::isFinishing);
        assertEquals("newpass21", DataSupport.findLast(User.class).getPassWord());
        Screens.login("13900000021", "newpass21");
    }

    @Test
    public void resetPasswordBySmsCode() {
        Screens.register("13900000022", "oldpass22");
        Activity a = open(R.id.rlResetPassword);
        assertTrue(a instanceof ResetPasswordActivity);
        assertEquals("139****0022", ((TextView) a.findViewById(R.id.etAccount)).getText().toString());
        a.findViewById(R.id.tvMsg).performClick();
        Screens.idleUntil(() -> Store.lastSmsCode("13900000022") != null);
        fill(a, R.id.etCheckCode, Store.lastSmsCode("13900000022"));
        fill(a, R.id.etNewPassword, "newpass22");
        a.findViewById(R.id.btn_updatepass).performClick();
        Screens.idleUntil(a::isFinishing);
        assertEquals("newpass22", DataSupport.findLast(User.class).getPassWord());
        Screens.login("13900000022", "newpass22");
    }
}
