package com.privavex.app.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.ui.activity.MainActivity;
import com.privavex.app.ui.activity.RegistActivity;
import com.privavex.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Screens.server();
        App.user = null;
    }

    private LoginActivity login(String account, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_username)).setText(account);
        ((EditText) a.findViewById(R.id.et_userpass)).setText(password);
        a.findViewById(R.id.btnPasswordLogin).performClick();
        return a;
    }

    @Test
    public void passwordLoginFromTheMineTabStoresAndShowsTheUser() {
        ActivityController<MainActivity> main = Screens.mineTab();
        LoginActivity a = Screens.open(main.get(), R.id.btn_dologin, LoginActivity.class).get();
        ((EditText) a.findViewById(R.id.et_username)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_userpass)).setText("secret01");
        a.findViewById(R.id.btnPasswordLogin).performClick();
        Screens.idleUntil(() -> App.user != null);
        assertEquals("13800000001", App.user.getUserName());
        assertEquals("secret01", DataSupport.findLast(User.class).getPassWord());
        assertTrue(a.isFinishing());
        main.pause().resume();
        assertEquals(App.user.getNickName(), ((TextView) main.get().findViewById(R.id.tv_user_nikename)).getText().toString());
    }

    @Test
    public void loginAndRegisterCloseWithNoFieldTouched() {
        Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(RegistActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        login("13800000001", "wrong-pass");
        Screens.idleUntil(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(App.user);
    }

    @Test
    public void accountAndPasswordRulesStopTheRequest() {
        login("1380", "secret01");
        assertEquals("账号格式不正确", ShadowToast.getTextOfLatestToast());
        login("13800000001", "short");
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        login("13800000001", "a-password-too-long");
        assertEquals("密码不能超过16位", ShadowToast.getTextOfLatestToast());
        assertNull(App.user);
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.tvNext).performClick();
        ((EditText) a.findViewById(R.id.et_username)).setText("13800000003");
        a.findViewById(R.id.tvMsg).performClick();
        Screens.idleUntil(() -> Store.lastSmsCode("13800000003") != null);
        ((EditText) a.findViewById(R.id.et_userpass)).setText(Store.lastSmsCode("13800000003"));
        a.findViewById(R.id.btnCheckcodeLogin).performClick();
        Screens.idleUntil(() -> App.user != null);
        assertEquals("13800000003", App.user.getUserName());
    }

    @Test
    public void theStoredLoginComesBackAtStart() {
        Screens.login("13800000002", "secret02");
        App.user = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("13800000002", App.user.getUserName());
        assertEquals("secret02", App.user.getPassWord());
    }
}
