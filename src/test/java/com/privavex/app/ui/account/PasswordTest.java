package com.privavex.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.ui.activity.ResetPasswordActivity;
import com.privavex.app.ui.activity.SettingActivity;
import com.privavex.app.ui.activity.UpdatePasswordActivity;
import com.privavex.app.ui.newactivity.AccountSecurityActivity;
import com.privavex.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account security (from settings): change the password, or reset it by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /** Mine tab, settings, account security, then the row's screen. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        SettingActivity settings = Screens.open(Screens.mineTab().get(), R.id.rl_setting, SettingActivity.class).get();
        AccountSecurityActivity security = Screens.open(settings, R.id.rl_account_security, AccountSecurityActivity.class).get();
        return Screens.open(security, row, screen).get();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void changePasswordChecksTheOldOneFirst() {
        Screens.register("13900000021", "oldpass21");
        Activity a = open(R.id.rlUpdatePassword, UpdatePasswordActivity.class);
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
        // a second change in the same session checks against the new one
        Activity again = open(R.id.rlUpdatePassword, UpdatePasswordActivity.class);
        fill(again, R.id.et_oldpass, "newpass21");
        fill(again, R.id.et_newpass, "newpass22");
        fill(again, R.id.et_confirmpass, "newpass22");
        again.findViewById(R.id.btn_updatepass).performClick();
        Screens.idleUntil(again::isFinishing);
        Screens.login("13900000021", "newpass22");
    }

    @Test
    public void resetPasswordBySmsCode() {
        Screens.register("13900000022", "oldpass22");
        Activity a = open(R.id.rlResetPassword, ResetPasswordActivity.class);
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
