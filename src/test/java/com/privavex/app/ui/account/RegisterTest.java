package com.privavex.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.ui.activity.ForgetPasswordActivity;
import com.privavex.app.ui.activity.RegistActivity;
import com.privavex.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register and forgotten password: SMS code first, then the form (both screens share the field ids). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        Screens.server();
        // App.user is static, so it is cleared to keep an earlier test's login from leaking in.
        App.user = null;
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Asks for the code for the account, then fills code and password and submits. */
    private static void submit(Activity a, String account, String code, String password, String confirm) {
        // A null code means ask the server for one and use it. Any other code is typed as given.
        fill(a, R.id.et_useraccount, account);
        if (code == null) {
            a.findViewById(R.id.btn_btnMsg).performClick();
            // Waits until the server's store holds a code for this account.
            Screens.idleUntil(() -> Store.lastSmsCode(account) != null);
            code = Store.lastSmsCode(account);
        }
        fill(a, R.id.et_message_code, code);
        fill(a, R.id.et_password, password);
        fill(a, R.id.et_confirm, confirm);
        a.findViewById(R.id.btn_regist).performClick();
    }

    @Test
    public void registerFromTheMineTabLogsTheNewUserIn() {
        Activity a = Screens.open(Screens.mineTab().get(), R.id.btn_doregist, RegistActivity.class).get();
        submit(a, "13900000011", null, "newpass11", "newpass11");
        Screens.idleUntil(() -> App.user != null);
        assertEquals("13900000011", App.user.getUserName());
        assertEquals("newpass11", App.user.getPassWord());
    }

    @Test
    public void takenAccountWrongCodeAndMismatchAreRefused() {
        Activity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        fill(a, R.id.et_useraccount, "13800000001");
        a.findViewById(R.id.btn_btnMsg).performClick();
        // An account that is already taken is refused when the code is requested.
        Screens.idleUntil(() -> toast().contains("该账号已注册"));
        submit(a, "13900000012", "000000", "newpass12", "newpass12");
        // "000000" is not the issued code; the server refuses it, so the looper is run for the
        // toast.
        Screens.idleUntil(() -> toast().contains("验证码错误"));
        submit(a, "13900000012", "000000", "newpass12", "other-pass");
        // A mismatch is caught before any request: the toast is read right after the click with no
        // idling.
        assertEquals("两次输入的密码不一致", toast());
        assertNull(App.user);
    }

    @Test
    public void forgottenPasswordIsReplacedByAccount() {
        Screens.register("13900000013", "oldpass13");
        // Registering logs the user in, so the user is cleared before the forgotten-password
        // screen runs.
        App.user = null;
        Activity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        submit(a, "13900000013", null, "newpass13", "newpass13");
        Screens.idleUntil(a::isFinishing);
        assertEquals("密码修改成功", toast());
        // Logging in with the new password shows the server replaced the old one.
        Screens.login("13900000013", "newpass13");
    }
}
