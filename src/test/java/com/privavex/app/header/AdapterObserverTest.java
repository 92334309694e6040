package com.privavex.app.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privavex.app.adapter2.PrepaidRecordAdapter;
import com.privavex.app.newentity.Prepaid;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdapterObserverTest {

    @Test
    public void onlyTheFirstRecordOfEachMonthGetsRoomForItsHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        PrepaidRecordAdapter adapter = new PrepaidRecordAdapter();
        list.setAdapter(adapter);
        list.addItemDecoration(new AdapterObserver(adapter));
        List<Prepaid> records = new ArrayList<>();
        // Months 5, 5, 4: the month changes at positions 0 and 2, so only those two rows should
        // get header room.
        for (String month : new String[] { "5", "5", "4" }) {
            Prepaid record = new Prepaid();
            record.setDataIntMonthFormat(month);
            record.setDataMonthFormat(month + "月");
            records.add(record);
        }
        adapter.replaceItems(records);
        activity.setContentView(list);
        // Running the main looper lets the layout pass happen, so getChildAt returns laid-out
        // rows.
        shadowOf(Looper.getMainLooper()).idle();

        int[] room = new int[3];
        for (int i = 0; i < 3; i++) {
            Rect bounds = new Rect();
            list.getDecoratedBoundsWithMargins(list.getChildAt(i), bounds);
            // Room above a row is the decoration's top offset: the view's top minus its decorated
            // top.
            room[i] = list.getChildAt(i).getTop() - bounds.top;
        }
        assertTrue(room[0] > 0);
        assertEquals(0, room[1]);
        // Every header row is given the same height.
        assertEquals(room[0], room[2]);
    }
}
