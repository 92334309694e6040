package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.widget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search: a keyword tag or typed keywords open the results, which come from the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void tagAndTypedKeywordsOpenTheResults() {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        FlowLayout tags = screen.findViewById(R.id.fl_flowlayout);
        tags.getChildAt(2).performClick();
        Intent tag = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("左右互搏术", tag.getStringExtra("keywords"));

        EditText input = screen.findViewById(R.id.et_title_middle);
        input.setText("海岛");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("海岛", shadowOf(screen).getNextStartedActivity().getStringExtra("keywords"));
    }

    @Test
    public void resultsListTheVideosFound() {
        App.user = null;
        Screens.server();
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("keywords", "林小雨")).setup().get();
        ListView list = screen.findViewById(R.id.lv_listview);
        // the star's videos 1001, 1002 and 1007
        Screens.idleUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
        assertEquals("外滩夜景VR", Screens.texts(list.getChildAt(0)).get(0));
        assertEquals("片场日常", Screens.texts(list.getChildAt(2)).get(0));
    }
}
