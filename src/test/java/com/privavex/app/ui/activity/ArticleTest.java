package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.entity.Comment;
import com.privavex.app.Screens;
import com.privavex.app.refresh.SwipeToLoadLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The mixed article (3001 on the replacement server) and its comment list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Before
    public void setUp() {
        Screens.server();
        App.user = null;
    }

    private SelfmadeContentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfmadeContentActivity.class)
                .putExtra("vId", "3001").putExtra("cataId", "13");
        SelfmadeContentActivity activity = Robolectric.buildActivity(SelfmadeContentActivity.class, intent).setup().get();
        final TextView title = activity.findViewById(R.id.contentofself_title_text);
        Screens.idleUntil(() -> title.getText().length() > 0);
        return activity;
    }

    @Test
    public void showsTitleDateTextAndPicture() {
        SelfmadeContentActivity activity = open();
        assertEquals("拍摄手记", ((TextView) activity.findViewById(R.id.contentofself_title_text)).getText().toString());
        String added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1715126400000L));
        assertTrue(((TextView) activity.findViewById(R.id.contentofself_baseinfo_text)).getText().toString().startsWith(added));
        ListView content = activity.findViewById(R.id.contentofself_messagelist);
        assertEquals(2, content.getAdapter().getCount());
        assertTrue(content.getAdapter().getItem(0).toString().contains("这是一篇图文"));
        assertTrue(content.getAdapter().getItem(1).toString().contains("long_3001.png"));
    }

    @Test
    public void like() {
        MineTab.login();
        // on an article the server doesn't have, a tap does nothing
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), SelfmadeContentActivity.class)
                .putExtra("vId", "3999").putExtra("cataId", "13");
        SelfmadeContentActivity none = Robolectric.buildActivity(SelfmadeContentActivity.class, missing).setup().get();
        Screens.settle();
        none.findViewById(R.id.img_comment_praise).performClick();
        SelfmadeContentActivity activity = open();
        final ImageView praise = activity.findViewById(R.id.img_comment_praise);
        assertEquals(R.drawable.icon_videodetail_like_p, drawableOf(praise));
        praise.performClick();
        Screens.idleUntil(() -> drawableOf(praise) == R.drawable.icon_videodetail_like_n);
    }

    @Test
    public void inlineVideoPlaysAndOpensFullScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });
        SelfmadeContentActivity activity = open();
        SurfaceView surface = activity.findViewById(R.id.contentofself_surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        final ImageView play = activity.findViewById(R.id.ordinary_playbutton);
        Screens.idleUntil(() -> play.getDrawable() != null && drawableOf(play) == R.drawable.icon_vrplayer_start);

        activity.findViewById(R.id.ordinary_rightButton).performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenOrdinaryPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("Video2k").endsWith("video_3001_2k.mp4"));
    }

    @Test
    public void commentOnTheArticleShowsInItsList() {
        MineTab.login();
        SelfmadeContentActivity activity = open();
        Screens.settle(); // the first page of comments has come, so it can't land after the reload
        activity.findViewById(R.id.tv_addshowcomments).performClick();
        EditText input = activity.findViewById(R.id.contentofself_edittext_comme);
        input.setText("文章评论一");
        activity.findViewById(R.id.contentofself_btn_sendcomment).performClick();
        final ListView comments = activity.findViewById(R.id.contentofself_comment_listview);
        // newest first: the new comment heads the reloaded list
        Screens.idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0
                && "文章评论一".equals(((Comment) comments.getAdapter().getItem(0)).getCommentContent()));
    }

    @Test
    public void commentScreenListsAndAddsComments() {
        MineTab.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfmadeCommentActivity.class)
                .putExtra("vId", "3001").putExtra("cataId", "13");
        SelfmadeCommentActivity activity = Robolectric.buildActivity(SelfmadeCommentActivity.class, intent).setup().get();
        final TextView empty = activity.findViewById(R.id.contentofself_empty_tips);
        Screens.idleUntil(() -> !"正在加载…".contentEquals(empty.getText()) || !activity.findViewById(R.id.contentofself_empty_layout).isShown());
        EditText input = activity.findViewById(R.id.contentofself_edittext_comme);
        input.setText("评论页评论");
        activity.findViewById(R.id.contentofself_btn_sendcomment).performClick();
        final android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.swipe_target);
        Screens.idleUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            List<String> texts = Screens.texts(list);
            return texts.contains("评论页评论");
        });
    }

    @Test
    public void loadMoreEndsSoARefreshCanFollow() {
        MineTab.login();
        for (int i = 1; i <= 11; i++) { // page size 10: page 2 holds one
            MineTab.api("comments", "addComment", "userSign", App.user.getUserSign(), "vId", "4002", "content", "文章翻页" + i);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfmadeCommentActivity.class)
                .putExtra("vId", "4002").putExtra("cataId", "14");
        SelfmadeCommentActivity activity = Robolectric.buildActivity(SelfmadeCommentActivity.class, intent).setup().get();
        final SwipeToLoadLayout swipe = activity.findViewById(R.id.swipeToLoadLayout);
        Screens.settle();
        swipe.setLoadingMore(true); // as the list's pull-up does
        Screens.settle();
        assertFalse(swipe.isLoadingMore());
        swipe.setRefreshing(true);
        assertTrue(swipe.isRefreshing());
    }
}
