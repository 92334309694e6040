package com.privavex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.Screens;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.BitmapSize;
import com.privavex.app.entity.Comment;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.widget.RefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older detail and comments screen, started with its extras (videoCode, videoInfo, bitmapSize). */
@RunWith(RobolectricTestRunner.class)
public class CommentsScreenTest {

    @Before
    public void setUp() {
        Screens.server();
        App.user = null;
    }

    /** Opens the screen as the older list row would, and waits for the detail from the server. */
    private CommentsActivity open(String videoCode) {
        VideoInfo row = new VideoInfo();
        row.setVideoCode(videoCode);
        row.setVideoName("row " + videoCode);
        row.setVideoImg("http://api.example:86/static/poster_" + videoCode + ".png");
        row.setVideoUrl("http://api.example:86/static/video_" + videoCode + "_sd.mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("videoCode", videoCode)
                .putExtra("videoInfo", row).putExtra("bitmapSize", new BitmapSize(320, 180));
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.tv_album_name);
        Screens.idleUntil(() -> !name.getText().toString().startsWith("row "));
        return activity;
    }

    /** The comment texts the list holds (its header row aside). */
    private static List<String> comments(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Comment) {
                out.add(((Comment) list.getAdapter().getItem(i)).getCommentContent());
            }
        }
        return out;
    }

    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detail() {
        CommentsActivity activity = open("1007");
        assertEquals("片场日常", ((TextView) activity.findViewById(R.id.tv_album_name)).getText().toString());
    }

    @Test
    public void comments() {
        CommentsActivity activity = open("1001");
        final ListView list = activity.findViewById(R.id.lv_comment_listview);
        Screens.idleUntil(() -> comments(list).contains("外滩真美"));
    }

    @Test
    public void loadMoreAddsTheNextPage() {
        MineTab.login();
        for (int i = 1; i <= 13; i++) { // page size 10: page 2 holds the last three
            MineTab.api("comments", "addComment", "userSign", App.user.getUserSign(), "vId", "1003", "content", "翻页评论" + i);
        }
        CommentsActivity activity = open("1003");
        final ListView list = activity.findViewById(R.id.lv_comment_listview);
        Screens.idleUntil(() -> comments(list).size() == 10);
        Screens.settle();
        ((RefreshLayout.OnLoadListener) activity).onLoad();
        Screens.settle();
        assertEquals(13, comments(list).size());
        assertEquals(13, new java.util.HashSet<>(comments(list)).size());
    }

    @Test
    public void comment() {
        MineTab.login();
        CommentsActivity activity = open("1007");
        Screens.settle(); // the first page of comments has come, so it can't land after the reload
        activity.findViewById(R.id.tv_addshowcomments).performClick();
        EditText input = activity.findViewById(R.id.et_comme);
        input.setText("旧版评论");
        activity.findViewById(R.id.btn_sendcomment).performClick();
        final ListView list = activity.findViewById(R.id.lv_comment_listview);
        Screens.idleUntil(() -> comments(list).contains("旧版评论"));
    }

    @Test
    public void like() {
        MineTab.login();
        CommentsActivity activity = open("1007");
        final ImageView praise = activity.findViewById(R.id.img_comment_praise);
        praise.performClick();
        Screens.idleUntil(() -> drawableOf(praise) == R.drawable.icon_videodetail_praise_blue);
    }

    @Test
    public void favourite() {
        MineTab.login();
        CommentsActivity activity = open("1007");
        final ImageView heart = activity.findViewById(R.id.img_comment_heart);
        heart.performClick();
        Screens.idleUntil(() -> drawableOf(heart) == R.drawable.icon_videodetail_collection_green);
        assertEquals("已添加收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchLater() {
        MineTab.login();
        CommentsActivity activity = open("1004");
        activity.findViewById(R.id.img_comment_clock).performClick();
        assertEquals("已添加到稍后观看", ShadowToast.getTextOfLatestToast());
        assertTrue(ColumnDao.isInWatchLater("http://api.example:86/static/video_1004_sd.mp4"));
    }

    @Test
    public void play() {
        CommentsActivity activity = open("1007");
        activity.findViewById(R.id.imgBtn_play).performClick();
        Dialog wifi = ShadowDialog.getLatestDialog();
        if (wifi != null && wifi.isShowing()) {
            wifi.findViewById(R.id.ok).performClick(); // on mobile data the screen asks first
        }
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("1007", ((VideoInfo) player.getSerializableExtra("videoInfo")).getVideoCode());
    }
}
