package com.privavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.privavex.app.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class AppUserTest {

    @Test
    public void theLoggedInUserIsReadBackWhenTheAppStartsAgain() {
        // Each test starts with no user held in memory.
        assertNull(App.user);
        // what login does with the reply's user row
        User user = new Gson().fromJson("{\"userId\":\"7\",\"userName\":\"13800000001\",\"nickName\":\"小明\","
                + "\"userType\":\"3\",\"micoin\":\"100\",\"userSign\":\"sig-1\"}", User.class);
        // Clears old rows so the only stored user is the one saved below.
        DataSupport.deleteAll(User.class);
        user.setPassWord("secret01");
        user.save();
        // Dropped from memory so onCreate can only get it back from the database.
        App.user = null;

        // the app starts again
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals("13800000001", App.getUserName());
        assertEquals("sig-1", App.getUserSign());
        assertEquals("secret01", App.user.getPassWord());
        // This test expects userType "3" to count as VIP.
        assertEquals(true, App.isVip());
        // The same database row, not just equal fields.
        assertEquals(user.getId(), App.user.getId());
    }
}
