package com.privavex.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromptDialogFragmentTest {

    private final List<String> calls = new ArrayList<>();
    private final PromptDialogFragment.ActionListener listener = new PromptDialogFragment.ActionListener() {
        @Override
        public void onConfirm(int type) {
            calls.add("confirm " + type);
        }

        @Override
        public void onCancel(int type) {
            calls.add("cancel " + type);
        }
    };

    @Test
    public void eachTypeIsPassedToTheListenerOnConfirm() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        clickIn(activity, PromptDialogFragment.create(PromptDialogFragment.TYPE_LOGIN, listener), DialogInterface.BUTTON_POSITIVE);
        clickIn(activity, PromptDialogFragment.newInstance(PromptDialogFragment.TYPE_LOGOUT, 0, listener), DialogInterface.BUTTON_POSITIVE);
        clickIn(activity, PromptDialogFragment.newInstance(PromptDialogFragment.TYPE_NO_COINS, 0, listener), DialogInterface.BUTTON_POSITIVE);
        clickIn(activity, PromptDialogFragment.newInstance(PromptDialogFragment.TYPE_NO_COINS, 0, listener), DialogInterface.BUTTON_NEGATIVE);

        List<String> expected = new ArrayList<>();
        expected.add("confirm 0");
        expected.add("confirm 1");
        expected.add("confirm 2");
        expected.add("cancel 2");
        assertEquals(expected, calls);
    }

    private static void clickIn(FragmentActivity activity, PromptDialogFragment dialog, int button) {
        dialog.show(activity.getSupportFragmentManager().beginTransaction(), "dialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
