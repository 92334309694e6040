package com.privavex.app.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.entity.User;
import com.privavex.app.service.DownloadService;
import com.privavex.app.service.UpdataService;
import com.privavex.app.ui.newactivity.AccountSecurityActivity;
import com.privavex.app.ui.newactivity.VipServiceProtocolActivity;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.PrefsHelper;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Settings and the screens it opens: push, account security, rate, feedback, FAQ, guide, about, cache, version, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingActivity settings() {
        return MineTab.open(R.id.rl_setting, SettingActivity.class);
    }

    /** The screen a settings row starts, shown. */
    private static <T extends Activity> T row(SettingActivity settings, int rowId, Class<T> screen) {
        settings.findViewById(rowId).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void slide(View slip, float x) {
        long t = SystemClock.uptimeMillis();
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static Button button(View root, CharSequence text) {
        for (View v : root.getTouchables()) {
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void pushSwitchKeepsItsStateAndTurnsPushOffAndOn() {
        SettingActivity settings = settings();
        View slip = settings.findViewById(R.id.sb_slipbutton);
        slide(slip, 1);
        assertEquals(false, PrefsHelper.getPreference(settings, "push_notification", true));
        assertFalse(PushAgent.getInstance(settings).isEnabled());
        slide(slip, slip.getWidth() - 1);
        assertEquals(true, PrefsHelper.getPreference(settings, "push_notification", false));
        assertTrue(PushAgent.getInstance(settings).isEnabled());
    }

    @Test
    public void accountSecurityAsksALoggedOutUserToLogIn() {
        App.user = null;
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_account_security).performClick();
        MineTab.idle(0);
        DialogFragment prompt = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MineTab.idle(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        MineTab.login();
        row(settings, R.id.rl_account_security, AccountSecurityActivity.class);
    }

    @Test
    public void rateOpensTheMarketPage() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_go_good).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.privavex.app", market.getDataString());
    }

    @Test
    public void feedbackNeedsBothFieldsAndIsSent() {
        MineTab.login();
        SuggestionActivity feedback = row(settings(), R.id.rl_suggestion, SuggestionActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(feedback.getString(R.string.WriteSuggestion), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("下载能再快一点吗");
        ((EditText) feedback.findViewById(R.id.et_contactinfo)).setText("13914000000");
        feedback.findViewById(R.id.btn_submit).performClick();
        Screens.idleUntil(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqListsTheQuestionsAndOpensAnAnswer() {
        FAQActivity faq = row(settings(), R.id.rl_faq, FAQActivity.class);
        ExpandableListView list = faq.findViewById(R.id.main_expandablelistview);
        Screens.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("如何成为金牌会员？", list.getExpandableListAdapter().getGroup(1));
        list.expandGroup(1);
        MineTab.idle(100);
        assertTrue(Screens.texts(list).contains("在“我的-会员中心”购买年卡，或使用兑换码兑换。"));
    }

    @Test
    public void beginnerGuideGoesToItsLastPageAndCloses() {
        CainiaoActivity guide = row(settings(), R.id.rl_cainiao, CainiaoActivity.class);
        View start = guide.findViewById(R.id.btn_go);
        assertEquals(View.GONE, start.getVisibility());
        ((android.view.ViewGroup) guide.findViewById(R.id.ll)).getChildAt(2).performClick();
        MineTab.idle(500);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aboutShowsTheAboutUsPage() {
        VipServiceProtocolActivity about = row(settings(), R.id.rl_about, VipServiceProtocolActivity.class);
        TextView text = about.findViewById(R.id.tvVersionInfo);
        Screens.idleUntil(() -> text.getText().toString().startsWith("隐视界 VR"));
    }

    @Test
    public void clearCacheShowsTheSizeAndEmptiesTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        SettingActivity settings = settings();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        Screens.idleUntil(() -> "3.00KB".equals(size.getText().toString()));
        settings.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("0 kb", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void checkVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // the server offers its latest version, 2.13, to an older one
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.privavex.app", 0);
        info.versionName = "1.9";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = settings();
        settings.findViewById(R.id.rl_update_version).performClick();
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog.getWindow().getDecorView(), settings.getString(R.string.update_now)).performClick();
        Intent update = shadowOf(settings).getNextStartedService();
        assertEquals(UpdataService.class.getName(), update.getComponent().getClassName());
        assertEquals("http://api.example:86/static/privavex-2.13.apk", update.getStringExtra("url"));

        Robolectric.buildIntentService(UpdataService.class, update).create().startCommand(0, 1);
        File apk = new File(AppConstants.APK_DIR + "Privavex.apk");
        Screens.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals("placeholder apk privavex-2.13.apk".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void logoutForgetsTheUserAndStopsTheDownloads() {
        User user = MineTab.login();
        user.save();
        PrefsHelper.putPreference(RuntimeEnvironment.getApplication(), "userAccount", user.getUserName());
        SettingActivity settings = settings();
        settings.findViewById(R.id.btn_logout).performClick();
        MineTab.idle(0);
        DialogFragment prompt = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        ((AlertDialog) prompt.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MineTab.idle(0);
        assertNull(App.user);
        assertTrue(DataSupport.findAll(User.class).isEmpty());
        assertEquals("", PrefsHelper.getPreference(settings, "userAccount", "x"));
        assertEquals(DownloadService.actionStoppedAll, shadowOf(settings).getNextStartedService().getAction());
        assertTrue(settings.isFinishing());
    }
}
