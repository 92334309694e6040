package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.ui.newactivity.VipCenterActivity;
import com.privavex.app.widget.PromptDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mine tab of the main screen, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private static Activity mineTab() {
        // The server is started before MainActivity is built.
        Screens.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        MineTab.idle(0);
        return main;
    }

    private static String opened(Activity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so each call sees only the screen of its own
        // tap.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutItOffersLoginAndRegister() {
        App.user = null;
        Activity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unlogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_user_nikename).getVisibility());
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.btn_dologin));
        assertEquals(RegistActivity.class.getName(), opened(main, R.id.btn_doregist));

        // Logged out, a mine row shows the prompt dialog and starts nothing.
        main.findViewById(R.id.rl_my_collection).performClick();
        MineTab.idle(0);
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("dialogFragment") instanceof PromptDialogFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loggedInItShowsTheUserAndOpensTheMineScreens() {
        User user = MineTab.login();
        Activity main = mineTab();
        assertEquals(View.GONE, main.findViewById(R.id.ll_unlogin).getVisibility());
        assertEquals(user.getNickName(), ((TextView) main.findViewById(R.id.tv_user_nikename)).getText().toString());
        assertEquals(MyCenterActivity.class.getName(), opened(main, R.id.img_mine_photo));
        assertEquals(VipCenterActivity.class.getName(), opened(main, R.id.rl_vip_center));
        assertEquals(MyCollectionActivity.class.getName(), opened(main, R.id.rl_my_collection));
        assertEquals(H5Activity.class.getName(), opened(main, R.id.rl_my_shop));
    }
}
