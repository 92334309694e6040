/*
 * Shows one piece of self-made content (text, pictures and an optional video) with its comment
 * section. onCreate sets up the views and asks OneMixInfoTask for the record by "vId" and
 * "cataId". onSuccess hands the record to bindMixData, which fills the header and the mixed text
 * and picture list, creates the player when a 2K video URL is present, and then loads the first
 * comment page. The video is bound later: onSurfaceCreated starts a RepeatTimer whose tick binds
 * the video once videoData is set, and onVideoReadyChanged starts playback once. Comments are
 * validated, posted through VideoCommentRequest, and the first page is fetched again after a post
 * succeeds.
 */
package com.privavex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.CommentAdapter;
import com.privavex.app.adapter.MixedDataAdapter;
import com.privavex.app.api.CommentApi;
import com.privavex.app.api.OneMixInfoTask;
import com.privavex.app.api.VideoCommentRequest;
import com.privavex.app.api.VideoLikeApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.BitmapSize;
import com.privavex.app.entity.Comment;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.MixDataInfo;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.response.CommentListResponse;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.RepeatTimer;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.CircleImageView;
import com.privavex.app.widget.ListView_InScrollView;
import com.privavex.app.widget.OrdinaryPlayerControler;
import com.privavex.app.widget.PersonalScrollView;
import com.privavex.app.widget.SharePopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自制内容页：文字+图片+视频
 */
public class SelfmadeContentActivity extends BaseActivity implements OnClickListener,HttpRequest.ResultCallback, OrdinaryPlayerControler.PlayerStatusListener{

    /**
     * Starts as the "data" intent extra and is replaced by the fetched record in onSuccess and
     * bindMixData. praise and the comment icon check it for null. The launchers that read it
     * directly (full screen, player, image browser, more comments) are reachable only from views
     * created after a record is bound.
     */
    private MixDataInfo videoData = null;//视频数据
    /**
     * Read from the "vId" extra in onCreate and passed to OneMixInfoTask together with cataId.
     */
    private String videoId;
    private String cataId;
    //views
    private ImageView praiseIcon;//点赞按钮
    private ImageView shareIcon;//分享按钮
    private ImageView clockIcon;//候播单按钮
    private ImageView commentIcon;//评论按钮
    private ImageView downloadIcon;//下载按钮
    private ImageView heartIcon;//喜欢按钮
    private ImageView backIcon;//返回按钮
    private TextView titleText;//标题
    private TextView baseInfoText;//基本信息
    private TextView likesTotalText;//点赞数
    private View rootView = null;
    private RelativeLayout surfaceLayout = null;//surface上层布局
    private ImageView faceImage;
    private PersonalScrollView scrollView = null;//外层scrollview
    private SurfaceView surfaceView;//播放器封面
    private TextView surfaceContentText = null;
    private ListView messageList = null;//消息列表
    private MixedDataAdapter contentAdapter = null;
    private OrdinaryPlayerControler playerControler;
    private RepeatTimer playerHelper = null;//播放计时器
    //后台同步数据的格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Scratch rectangle that isSurfaceVisible refills on every scroll callback; it carries no
     * state from one call to the next.
     */
    Rect visibleRect = new Rect();
    /**
     * Written only in onResume, and only when a network is available, so it keeps its old value
     * while offline. Auto-play requires it.
     */
    private boolean hasNetwork = false;//是否有网络
    /**
     * Set in onCreate and cleared after the first automatic start, so later prepare events do not
     * restart playback.
     */
    private boolean autoPlay = false;//是否立即播放

    /**
     * 分享面板
     */
    private SharePopup sharePopup;

    /**
     * Records the size most recently applied by setViewSize.
     */
    private BitmapSize mediaSize;

    /**
     *添加评论
     */
    private LinearLayout addCommentLayout = null;
    private EditText commentInput = null;
    private Button sendCommentButton = null;
    /**
     * 视频评论
     */
    private LinearLayout commentsUserLayout;// 评论头像布局
    private CircleImageView commentsUserHeader;// 头像
    private TextView addCommentsView;// 评论框
    private ListView_InScrollView commentListView;// 评论列表
    private CommentAdapter commentAdapter;
    /**
     * The list instance that CommentAdapter wraps; onCommentsLoaded changes it in place and then
     * notifies the adapter.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Set true in initViews. While it is false, setEmptyState, loadComments and the back-key
     * handling of the input are skipped.
     */
    private boolean commentsEnabled = false;

    /**
     * Filled by isCommentInvalid with the trimmed input and posted by sendComment, so validation
     * must run before each send.
     */
    private String commentText;
    /**
     * vId of the bound record, set in bindMixData; sendComment posts the comment against it.
     */
    private String targetId;

    /**
     * Paging state copied from the last comment response; commentPage and commentPageCount decide
     * whether addMoreFooter adds its button.
     */
    private int commentPage = 1;
    private int commentPageCount = 1;
    private int commentTotal = 1;
    private RelativeLayout emptyLayout;
    private TextView emptyTips;
    private boolean commentInputShown;
    private ProgressBar emptyProgress;

    /**
     * Returns true when the comment must not be sent, after showing a toast. The trimmed text is
     * stored in commentText as a side effect. For example, "   " trims to empty and shows the
     * WriteComment toast; 201 characters show the limit toast; 200 characters pass.
     */
    private boolean isCommentInvalid() {
        boolean hasError = true;
        commentText = commentInput.getText().toString().trim();
        if (MiscUtil.isEmpty(commentText)) {
            ToastUtil.getInstance(context).showShort(R.string.WriteComment);
        } else if (commentText.length() > 200) {
            ToastUtil.getInstance(context).showShort(R.string.CommentBeyondWordsLimit);
        } else {
            hasError = false;
        }
        return hasError;
    }

    /**
     * Adds a button that opens the full comment page, but only when more pages exist. For example,
     * page 1 of 3 adds it and page 1 of 1 does not. A footer is never removed here.
     */
    private void addMoreFooter(int cuurrentPage, int maxPages) {
        if (maxPages > cuurrentPage) {
            View moreButtonView = LayoutInflater.from(this).inflate(
                    R.layout.item_commentslist_more_button, null);
            Button seeMoreComments = (Button) moreButtonView
                    .findViewById(R.id.comments_more_btn);
            seeMoreComments.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full comment page receives the record's vId and cataId.
                    startActivity(new Intent(SelfmadeContentActivity.this,
                            SelfmadeCommentActivity.class).putExtra("vId", videoData.getvId()).putExtra("cataId", videoData.getCataId()));
                }
            });
            // Reloads call this again, so the footer count check keeps a second button from being
            // stacked.
            if (commentListView.getFooterViewsCount() <= 0) {
                commentListView.addFooterView(moreButtonView);
            }
        }
    }

    private void dismissSharePopup() {
        // 分享界面消失
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }


    /**
     * Codes: 0 means loading, 1 means no comments (tips shown, spinner hidden), 2 hides the layout
     * because comments exist. Any other value, such as the -1 from initViews, hides the layout
     * with the loading text.
     */
    private void setEmptyState(int emptyState) {
        if (!commentsEnabled)
            return;
        switch (emptyState) {
            case 0:// 加载中
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTips.setText(R.string.loading);
                emptyProgress.setVisibility(View.VISIBLE);
                break;
            case 1:// 没有评论
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTips.setText(R.string.no_comments);
                emptyProgress.setVisibility(View.GONE);
                break;
            case 2:// 有评论
                emptyLayout.setVisibility(View.GONE);
                emptyTips.setText(R.string.no_comments);
                emptyProgress.setVisibility(View.VISIBLE);
                break;
            default:
                emptyLayout.setVisibility(View.GONE);
                emptyTips.setText(R.string.loading);
                emptyProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayerError(int errorCode) {
        switch (errorCode){
            // Any other code shows the generic error. Playback is paused after the toast.
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_ERROR_UNSUPPORTED");
                ToastUtil.getInstance(this).showShort(R.string.MEDIA_ERROR_UNSUPPORTED);
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_ERROR_MALFORMED");
                ToastUtil.getInstance(this).showShort(R.string.MEDIA_ERROR_MALFORMED);
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_ERROR_IO");
                ToastUtil.getInstance(this).showShort(R.string.MEDIA_ERROR_IO);
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_ERROR_TIMED_OUT");
                ToastUtil.getInstance(this).showShort(R.string.MEDIA_ERROR_TIMED_OUT);
                break;
            default:
                ToastUtil.getInstance(this).showShort(R.string.UNKNOWN_ERROR);
                break;
        }
        // Pauses only if the controller reports that it is playing.
        if (playerControler.getIsPlaying()) {
            playerControler.pause();
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // Brings the controls back after the end of the video.
        playerControler.showControls();
    }

    /**
     * 接口返回后设置页面文字+图片信息
     */
    private void showMixData(MixDataInfo videoItem) {
        //展现文字+图片信息后 更新评论
        loadComments(true);
    }

    /**
     * 初始化评论或刷新更多评论
     */
    private void loadComments(boolean refresh) {
        // The loading state is shown before the request. The response goes to onCommentsLoaded
        // together with the refresh flag, and errors go to App.showMessage.
        if (commentsEnabled) {
            setEmptyState(0);
            // The page is always 1, so every load, refresh or not, asks for the first page; the
            // refresh flag only decides whether the list is cleared.
            final boolean clearListToReload = refresh;
            // Reads the id from videoData, so it must be called only after a record is bound;
            // bindMixData calls it at the end.
            new CommentApi().requestComments(this, videoData.getvId(), 1, new CommentApi.CommentCallback() {

                @Override
                public void onCommentsLoaded(CommentListResponse response) {
                    SelfmadeContentActivity.this.onCommentsLoaded(response, clearListToReload);
                }

                @Override
                public void onError(int code, String msg) {
                    App.showMessage(context, code, msg);
                }
            });
        }
    }

    //从后台接口取数据
    private void loadMixData() {
        // This activity is both the context and the callback; the result arrives in onSuccess
        // under the task name "OneMixinfoTask".
        new OneMixInfoTask().loadOneMixInfo(this, videoId, cataId, this);
    }

    @Override
    public void onError(String task, String msg) {

    }

    @Override
    public void onSuccess(String task, Object obj) {
        // Results are told apart only by the task name string, which must match the names the
        // content task and the like request report.
        if (task.equals("OneMixinfoTask")){
            videoData = (MixDataInfo) obj;
            bindMixData(videoData);
        } else if (task.equals("New_LikeTask")){
            // A successful like only swaps the icon; likesTotalText is not updated.
            praiseIcon.setImageResource(R.drawable.icon_videodetail_like_n);
        }
    }

    /**
     * 隐藏评论输入布局
     */
    private void hideCommentInput() {
        // Resets the shown flag, closes the keyboard, then hides the input bar.
        commentInputShown = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input's window token is used, since no view may hold focus here.
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        addCommentLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        // Must come first, because setEmptyState returns early while comments are disabled and
        // would skip the -1 call below.
        commentsEnabled = true;
        commentsUserLayout = (LinearLayout) findView(R.id.img_comments_user_layout);
        commentsUserHeader = (CircleImageView) findView(R.id.img_comments_user_header);
        addCommentsView = (TextView) findView(R.id.tv_addshowcomments);
        // 点击进行评论
        addCommentsView.setOnClickListener(this);
        commentListView = (ListView_InScrollView) findView(R.id.contentofself_comment_listview);
        addCommentLayout = (LinearLayout) findView(R.id.contentofself_addcomment);
        commentInput = (EditText) findView(R.id.contentofself_edittext_comme);
        sendCommentButton = (Button) findView(R.id.contentofself_btn_sendcomment);
        sendCommentButton.setOnClickListener(this);
        addCommentLayout.setVisibility(View.GONE);
        emptyLayout = (RelativeLayout) findView(R.id.contentofself_empty_layout);
        emptyTips = (TextView) findView(R.id.contentofself_empty_tips);
        emptyProgress = (ProgressBar) findView(R.id.contentofself_empty_progress);
        // Keeps the nested comment list from taking focus inside the scroll view.
        commentListView.setFocusable(false);
        commentsUserLayout.setVisibility(View.VISIBLE);
        commentListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        setEmptyState(-1);
        // The avatar is loaded only for a logged-in user. With the application context, Glide ties
        // the request to the application rather than to this activity.
        if (App.user != null)
            Glide.with(context.getApplicationContext()).load(App.user.getPhoto())
                    .centerCrop().crossFade().into(commentsUserHeader);
    }

    /**
     * 有视频的情况下
     */
    private void bindVideo(MixDataInfo videoItem) {
        // Runs from the RepeatTimer tick: hides the cover image and starts loading the 2K URL
        // asynchronously.
        faceImage.setVisibility(View.GONE);
        String video2KPath = videoItem.getVideo2K();
        playerControler.setSideButtonsVisible(false, true);
        playerControler.setIsHaveVideo(true);
        playerControler.playVideoAsync(video2KPath);

        String contents = videoItem.getContents();
        // Empty contents hide the text overlay on the video area.
        if (!contents.equals("")) {
            surfaceContentText.setText(contents);
        }else {
            surfaceContentText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化播放控制器
     */
    private void initPlayer() {
        // Called only from bindMixData, and only when the 2K video URL is non-empty. Each call
        // builds a new controller.
        playerControler = new OrdinaryPlayerControler(this);
        playerControler.setIsHaveVideo(true);//先设置有视频
        playerControler.setIsTitleVisible(false);
        playerControler.setAnchorView((ViewGroup) surfaceView.getParent());
        // The listener is registered before the surface is prepared, so onSurfaceCreated,
        // onVideoReadyChanged and the error and info callbacks can reach this activity.
        playerControler.setPlayerStatusListener(this);
        playerControler.setPlayerMode(OrdinaryPlayerControler.MODE_NORMAL);
        playerControler.bindSurface(surfaceView, getLocalClassName());
        // The left button opens PlayerActivity and the right, full-screen button opens
        // FullScreenOrdinaryPlayerActivity.
        playerControler.setControlButtons(new OrdinaryPlayerControler.ButtonListener() {

            @Override
            public void onLeftClick() {
                openPlayerActivity();
            }

            @Override
            public void onRightClick() {
                openFullScreen();
            }
        }, "", 0, R.drawable.icon_videodetail_fullscreen);
        playerControler.prepareSurface();
        playerControler.hideControls();
    }

    /**
     * 初始化控件
     */
    private void initSubviews() {
        // Binds the header, the toolbar icons and the mixed-content list, sizes the video area,
        // and creates the RepeatTimer that onSurfaceCreated later starts.
        praiseIcon = (ImageView) findView(R.id.img_comment_praise);
        shareIcon = (ImageView) findView(R.id.img_comment_share);
        clockIcon = (ImageView) findView(R.id.img_comment_clock);
        commentIcon = (ImageView) findView(R.id.img_comment_comment);
        downloadIcon = (ImageView) findView(R.id.img_comment_download);
        heartIcon = (ImageView) findView(R.id.img_comment_heart);
        backIcon = (ImageView) findView(R.id.img_back);

        titleText = (TextView) findView(R.id.contentofself_title_text);
        baseInfoText = (TextView) findView(R.id.contentofself_baseinfo_text);
        likesTotalText = (TextView) findView(R.id.contentofself_likestotal);
        scrollView = (PersonalScrollView) findView(R.id.contentofself_scrollview_layout);
        surfaceLayout = (RelativeLayout) findView(R.id.contentofself_surfacelayout);
        surfaceView = (SurfaceView) findView(R.id.contentofself_surface);
        faceImage = (ImageView) findView(R.id.contentofself_face);
        surfaceContentText = (TextView) findView(R.id.contentofself_surface_content);
        messageList = (ListView) findView(R.id.contentofself_messagelist);
        messageList.setFocusable(false);
        backIcon.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        //1,隐藏的控件
        backIcon.setImageResource(R.drawable.icon_new_back);
        shareIcon.setVisibility(View.GONE);
        commentIcon.setVisibility(View.GONE);
        commentIcon.setVisibility(View.GONE);
        // The video area stays hidden until bindMixData finds a video URL.
        surfaceLayout.setVisibility(View.GONE);

        //2
        clockIcon.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        heartIcon.setVisibility(View.GONE);
        // Sizing happens before any record arrives, so the video area already has its final height
        // when it is shown.
        adjustSurfaceHeight();

        // Every scroll checks whether the video is on screen and pauses it when it is not. The
        // message list is made focusable only after scrolling starts.
        scrollView.setScrollActionListener(new PersonalScrollView.ScrollActionListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                //检查surface是否可见，不可见时暂停播放
                isSurfaceVisible(surfaceView);
                messageList.setFocusable(true);
            }
        });

        //通过这个计时器完成画面绑定的操作
        playerHelper = new RepeatTimer(RepeatTimer.UNIT_SECONDS, 1, 3, new RepeatTimer.RepeatCallback() {
            @Override
            public void onError(String msg) {}

            @Override
            public void onTick() {
                if (videoData != null) {
                    bindVideo(videoData);
                    playerHelper.stop();
                }
            }
        });
    }

    @Override
    public void onVideoReadyChanged(boolean isPrepared) {
        LogUtil.debug("test","isPrepared触发");
        // Plays only on the first prepare while autoPlay is still set and a network was seen.
        // Clearing autoPlay makes later prepares skip this.
        if (playerControler != null && hasNetwork && autoPlay) {
            autoPlay = false;
            playerControler.play();
        }
        //不自动播放 缓冲界面就不用显示
        if (!autoPlay){
            playerControler.setBufferingState(false);
        }
    }

    @Override
    public void onSurfaceCreated() {
        // Buffering is shown from surface creation until the video is ready or a buffering-end
        // event arrives.
        playerControler.setBufferingState(true);
        LogUtil.debug("test","isSurfaceCreate触发");
        playerHelper.start();
    }

    /**
     * 判断surface是否可见，不可见时暂停播放
     * @param surface surface
     */
    private boolean isSurfaceVisible(SurfaceView surface) {
        scrollView.getHitRect(visibleRect);
        boolean localVisibleRec = surface.getLocalVisibleRect(visibleRect);
        if (!localVisibleRec){//不可见
            if (playerControler != null && playerControler.getIsPlaying()){//正在播放
                playerControler.pause();
            }
            return false;
        }
        return true;
    }


    /**
     * Passes the whole comma-separated picture path string and the text contents to the browser.
     */
    private void openImageBrowser(int position) {
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        intent.putExtra("from", "selfmade");
        intent.putExtra("data", videoData.getLongPicPath());
        intent.putExtra("message", videoData.getContents());
        startActivity(intent);
    }

    /**
     * set the background dim.
     */
    private void dimWindow() {
        // Lowers the alpha of the whole activity window to 0.7 while the share popup is shown;
        // restoreWindow sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    /**
     * reset the background dim.
     */
    private void restoreWindow() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * 点赞
     */
    private void praise(){//请求点赞接口
        // Liking requires a logged-in user, and nothing is done until videoData is loaded.
        if (videoData == null) {
            return;
        }
        if (App.user != null) {//已登录 可以点赞
            // The like result arrives in onSuccess under the task name "New_LikeTask".
            new VideoLikeApi().likeVideo(this, videoData.getvId(), videoData.getCataId(), App.getUserSign(), this);
        }else {
            ToastUtil.getInstance(this).showShort("请先登录");
        }
    }

    /**
     * Single dispatcher for this activity's views and for the share popup buttons, since
     * SharePopup is given this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contentofself_surface://显示控制栏
                if (playerControler != null){
                    playerControler.showControls();
                }
                break;
            case R.id.tv_addshowcomments:// 显示评论输入框
               showCommentInput();
               break;
            case R.id.contentofself_btn_sendcomment:// 发送评论
                // The login check runs before validation, so a logged-out user sees only the login
                // toast.
                if (App.user == null){
                    ToastUtil.getInstance(this).showShort(getString(R.string.loginfirst));
                    return;
                }
                if (!isCommentInvalid()) {
                    sendComment();
                }
                break;
            // The share buttons only close the popup.
            case R.id.btn_wx:// 分享到微信
                dismissSharePopup();
                break;

            case R.id.btn_wx_comments:// 分享到朋友圈
                dismissSharePopup();
                break;

            case R.id.btn_sina:// 分享到微博
                dismissSharePopup();
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_comment_praise://点赞
                praise();
                break;
            case R.id.img_comment_share:
                showSharePopup();
                break;
            case R.id.img_comment_comment:
                if (videoData != null) {
                    startActivity(new Intent(this,SelfmadeCommentActivity.class).putExtra("vId", videoData.getvId()).putExtra("cataId", videoData.getCataId()));
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so the first prepared event can start playback.
        autoPlay = true;
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_selfmadecontent, null);
        setContentView(rootView);
        ViewInjector.inject(rootView);
        // Seeds videoData from the intent before the fetch; the fetched record replaces it in
        // onSuccess.
        videoData = (MixDataInfo) getIntent().getSerializableExtra("data");
        // initSubviews must run before any surface callback, because it creates playerHelper,
        // which onSurfaceCreated starts.
        initSubviews();
        initViews();
        if (getIntent() != null){
            Intent intent = getIntent();
            videoId = intent.getStringExtra("vId");
            cataId = intent.getStringExtra("cataId");
            // The fetch comes last, after every view it fills is bound.
            loadMixData();
        }
    }

    @Override
    protected void onDestroy() {
        if (playerControler != null){
            // The controller exists only if a video was found, hence the null check.
            playerControler.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is intercepted. While the input bar is
        // visible it is hidden and super is skipped, so this press does not finish the activity.
        if (commentsEnabled && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 编辑框是否显示
            if (addCommentLayout.getVisibility() == View.VISIBLE) {
                addCommentLayout.setVisibility(View.GONE);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (playerControler != null){
            // Forwards the pause to the player before the activity pauses.
            playerControler.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // When no network is available, the player is not resumed and hasNetwork keeps its
        // previous value; only a long toast is shown.
        if (NetworkUtil.isNetworkAvailable(this)){
            hasNetwork = NetworkUtil.isNetworkConnected(this);
            if (playerControler != null){
                playerControler.onResume();
            }
        }else {
            ToastUtil.getInstance(this).showLong(R.string.nointernet);
        }
        super.onResume();
    }

    /**
     * 视频创作接口成功后绑定数据
     * @param videoItem 数据
     */
    private void bindMixData(MixDataInfo videoItem) {
        // Stores the record and its vId, which sendComment later uses as the comment target.
        this.videoData = videoItem;
        targetId = videoItem.getvId();
        // An empty 2K URL means there is no video: the video area stays hidden and no player is
        // created.
        if (!videoItem.getVideo2K().equals("")) {//有视频
            surfaceLayout.setVisibility(View.VISIBLE);
            initPlayer();
        }
        Glide.with(this)
                .load(videoItem.getVideoImgPath())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().crossFade()
                .placeholder(R.drawable.bg_channel_defaule).animate(R.anim.alpha_anim)
                .into(faceImage);
        faceImage.setVisibility(View.VISIBLE);
        titleText.setText(videoItem.getTitle());
        // addTime is parsed as seconds and multiplied to milliseconds, for example "120" gives
        // 120000 ms. A non-numeric value throws NumberFormatException.
        Date date = new Date(Long.parseLong(videoItem.getAddTime()) * 1000L);
        String dataString = dateFormat.format(date);
        baseInfoText.setText(dataString + "  " + getString(R.string.PrivavexEntertainment));
        likesTotalText.setText(videoItem.getLikesTotal());
        // Builds at most two rows: type 0 for the text, then type 1 for a single picture or type 2
        // with the first of several. For example, "a.jpg,b.jpg" splits into 2 parts and gives a
        // type-2 row with "a.jpg". An empty string splits into one empty element, so it still
        // gives a type-1 row.
        String[] picPathArr = videoItem.getLongPicPath().split(",");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (!videoItem.getContents().equals("")) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "0");
            map.put("data", videoItem.getContents());
            list.add(map);
        }
        if (picPathArr.length > 1) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "2");
            map.put("data", picPathArr[0]);
            list.add(map);
        } else if (picPathArr.length == 1) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "1");
            map.put("data", picPathArr[0]);
            list.add(map);
        }
        contentAdapter = new MixedDataAdapter(this, list,
                new MixedDataAdapter.ImageClickListener() {

                    @Override
                    public void onImageClick(int position) {
                        openImageBrowser(position);
                    }
                });
        // Three view types match the row types 0, 1 and 2 built above.
        contentAdapter.setViewTypeCount(3);
        messageList.setAdapter(contentAdapter);
        contentAdapter.notifyDataSetChanged();
        // Comments load only after the content is bound, because loadComments reads videoData.
        showMixData(videoItem);
    }

    private void setViewSize(View view, int width, int height) {
        // Records the size, then replaces the view's layout params with LinearLayout params of
        // that size.
        mediaSize = new BitmapSize(width, height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Copies the paging fields from the response. On a refresh the old list is cleared only when
     * the new page has items, so an empty refresh keeps the earlier comments in the list.
     */
    private void onCommentsLoaded(CommentListResponse response, boolean clearListToReload) {
        commentPage = response.getPageNum();
        commentPageCount = response.getPageCount();
        commentTotal = response.getPageSize();
        if (clearListToReload && !response.getComments().isEmpty())
            comments.clear();
        comments.addAll(response.getComments());
        // The adapter is created on the first response, wrapping the shared comments list; later
        // responses only notify it.
        if (commentListView.getAdapter() == null) {
            commentAdapter = new CommentAdapter(this, comments);
            commentListView.setAdapter(commentAdapter);
        }
        if (response.getComments().isEmpty()) {
            setEmptyState(1);
        } else {
            setEmptyState(2);
        }
        commentAdapter.notifyDataSetChanged();
        // Runs after every load; the footer count check inside keeps the button single.
        addMoreFooter(commentPage, commentPageCount);
    }

    private void adjustSurfaceHeight() {
        // The height follows a 1080 by 608 ratio of the screen width. For example, a width of 1080
        // gives 608 and a width of 720 gives 720 * 608 / 1080 = 405.33, truncated to 405.
        int picWidth = ScreenUtil.getScreenWidth(context);
        int picHeight = (int) (picWidth * 608f / 1080f);
        setViewSize(surfaceLayout, picWidth, picHeight);
    }

    private void showCommentInput() {
        addCommentLayout.setVisibility(View.VISIBLE);
        // The input gets focus before the keyboard is requested, since showSoftInput acts on the
        // view it is given.
        commentInput.requestFocus();
        commentInputShown = true;
        InputMethodManager manager = ((InputMethodManager) commentInput
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.showSoftInput(commentInput, 0);
    }

    private void showSharePopup() {
        // Created on first use and reused afterwards; this activity also handles its button
        // clicks.
        if (sharePopup == null)
            sharePopup = new SharePopup(this, this);
        sharePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // The dismiss listener is set again on each show and undoes the dimming.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 界面恢复
                restoreWindow();
            }
        });
        dimWindow();
    }

    private void openFullScreen() {
        Intent intent = new Intent(this, FullScreenOrdinaryPlayerActivity.class);
        // The same 2K URL is sent as both "Videourl" and "Video2k". The 4K URL and the ad extras
        // are empty.
        intent.putExtra("Videourl", videoData.getVideo2K());
        intent.putExtra("Video2k", videoData.getVideo2K());
        intent.putExtra("Video4k", "");
        if (playerControler != null){
            // The full-screen player gets the current position as its seek point; without a
            // controller this extra is omitted.
            intent.putExtra("playSeek",playerControler.getPlayerCurrentPosition());
        }
        intent.putExtra("advs","");
        intent.putExtra("advlogo","");
        startActivity(intent);
    }

    private void openPlayerActivity() {
        // The 2K URL is the only field set on the new VideoInfo; an empty URL shows a toast and
        // opens nothing.
        if (!videoData.getVideo2K().equals("")){
            Intent intent = new Intent(this, PlayerActivity.class);
            VideoInfo videoItem = new VideoInfo();
            videoItem.setVideo2K(videoData.getVideo2K());
            intent.putExtra("videoInfo",videoItem);
            startActivity(intent);
        }else {
            ToastUtil.getInstance(this).showLong(R.string.VideoCannotSupportVR);
        }

    }

    @Override
    public void onPlayerInfo(int infoCode) {
        // The first three cases have no break and fall through to BUFFERING_START, so all four
        // turn buffering on. RENDERING_START falls through to BUFFERING_END, so both turn it off.
        // The other cases only log, or log and show a toast.
        switch (infoCode) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_UNKNOWN");
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_VIDEO_TRACK_LAGGING");
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_BAD_INTERLEAVING");
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_BUFFERING_START");
                playerControler.setBufferingState(true);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_VIDEO_RENDERING_START");
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_BUFFERING_END");
                playerControler.setBufferingState(false);
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                ToastUtil.getInstance(this).showShort(R.string.MEDIA_INFO_UNSUPPORTED_SUBTITLE);
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                LogUtil.debug("test", "setOnInfoListener------MEDIA_INFO_SUBTITLE_TIMED_OUT");
                ToastUtil.getInstance(this).showShort(R.string.MEDIA_INFO_SUBTITLE_TIMED_OUT);
                break;
        }
    }

    /**
     * 发表评论
     */
    private void sendComment() {
        // Posts commentText, set by isCommentInvalid, against targetId using the stored user name
        // and sign.
        VideoCommentRequest request = new VideoCommentRequest();
        String userName = App.getUserName();
        String userSign = App.getUserSign();
        request.submitComment(this, targetId, userName, userSign, commentText, new VideoCommentRequest.CommentCallback() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                App.showMessage(context, errorCode, errorMsg);
            }

            @Override
            public void onSuccess() {
                // On success the input is cleared and hidden, and the first comment page is
                // fetched again with the list cleared so the new comment shows.
                commentInput.setText("");
                hideCommentInput();
                loadComments(true);
            }
        });
    }

}
