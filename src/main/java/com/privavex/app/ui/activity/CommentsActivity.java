/*
 * Shows one video's details (cover, name, duration, description) above a paged list of its
 * comments, with buttons to like, favorite, save for later, download, share and play, plus a
 * comment input bar. onCreate inflates the layout and calls initViews, which binds the videoInfo
 * passed in the Intent straight away. A posted task then fetches fresh details through
 * loadVideoDetail, whose success rebinds the header and calls onRefresh to load page 1 through
 * loadPage. Pull-to-refresh and load-more go through onRefresh and onLoad, which share
 * currentPage, maxPage and isFirstPage with loadPage's callback. Sending a comment clears the
 * input, hides the bar and reloads from page 1.
 */
package com.privavex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter.CommentAdapter;
import com.privavex.app.api.AddCollectionTask;
import com.privavex.app.api.CommentApi;
import com.privavex.app.api.LikesApi;
import com.privavex.app.api.VideoCommentRequest;
import com.privavex.app.api.VideoDetailApi;
import com.privavex.app.api.VideoViewRequest;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.BitmapSize;
import com.privavex.app.entity.Comment;
import com.privavex.app.entity.VideoInfo;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.response.CommentListResponse;
import com.privavex.app.response.VideoListResponse;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.MiscUtil;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.KeyboardLayout;
import com.privavex.app.widget.RefreshLayout;
import com.privavex.app.widget.SharePopup;
import com.privavex.app.widget.WifiStatusDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情页面
 */
public class CommentsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {
    /**
     * Used here only as arg1 of the KEYBOARD_SHOWN message, and the handler reads only msg.what.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private static final int PAGE_SIZE_LIMIT = 0xb;
    private RefreshLayout refreshLayout;
    private EditText commentInput;
    private Button sendButton;
    /**
     * Trimmed input saved by isCommentInvalid. sendComment submits this field, so validation has
     * to run before sending.
     */
    private String commentText;
    private View rootView;
    private SharePopup sharePopup;
    private ImageView userHeaderView;
    private LinearLayout commentInputBar;
    private TextView showCommentsView;
    /**
     * True from showCommentInput until hideCommentInput; onStop checks it before hiding the bar.
     */
    private boolean inputVisible;
    private KeyboardLayout keyboardLayout;
    /**
     * The what code posted by onKeyboardSizeChanged whenever the root layout grows taller; the
     * handler answers it by hiding the input bar.
     */
    private static final int KEYBOARD_SHOWN = 0xC;
    private ImageView praiseButton;
    private ImageView clockButton;
    private ImageView downloadButton;
    private ImageView heartButton;
    private ImageView shareButton;
    private ImageView backButton;
    private ImageView videoCoverView;
    private ImageButton playButton;
    private TextView durationText;
    private TextView albumNameText;
    private TextView descriptionText;
    private ListView commentListView;
    private CommentAdapter commentAdapter;
    private VideoInfo videoInfo;
    private String videoCode;
    private TextView emptyText;
    /**
     * Overwritten from each comment response's page number. onLoad advances it before a request
     * and onRefresh resets it to 1.
     */
    private int currentPage;
    /**
     * Page count from the last response; when it is not above currentPage, load-more is turned
     * off.
     */
    private int maxPage;
    private int commentCount;
    /**
     * Passed to CommentAdapter in onCreate; loadPage changes this same list in place and then
     * calls notifyDataSetChanged.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    /**
     * True for a page-1 request from onRefresh and false after onLoad. It decides whether the list
     * is cleared and whether the load-more footer is stopped.
     */
    private boolean isFirstPage = true;
    /**
     * Set while loadVideoDetail is in flight; the play button does nothing until it is cleared.
     */
    private boolean isLoadingDetail = false;
    /**
     * Set by bindVideoInfo's background check when the first download record for this URL is
     * complete; the play button then tries the local file first.
     */
    private boolean hasLocalCopy = false;
    /**
     * Created on the main thread, so the keyboard listener's messages run hideCommentInput on the
     * UI thread; onDestroy clears any pending ones.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEYBOARD_SHOWN:
                    hideCommentInput();
                    break;
                default:
                    break;
            }
        }
    };

    //上报视频播放记录
    private void reportVideoPlay() {
        // Records a view for videoCode with the user's name and sign. It is called only on the
        // network paths, just before playVideo(false), and not when a local file is played.
        VideoViewRequest request = new VideoViewRequest();
        request.recordView(this, videoCode, App.getUserName(), App.getUserSign(), null);
    }

    //取消收藏视频
    private void cancelFavorite(VideoInfo videoInfo) {

    }

    /**
     * 判断输入的评论是否无效
     */
    private boolean isCommentInvalid() {
        // Stores the trimmed text in commentText as a side effect. Example: "  hi  " becomes "hi"
        // and passes; blank input, or more than 200 characters after trimming, shows a toast and
        // returns true.
        commentText = commentInput.getText().toString().trim();
        if (MiscUtil.isEmpty(commentText)) {
            ToastUtil.getInstance(context).showShort(
                    R.string.WriteComment);
            return true;
        }
        if (commentText.length() > 200) {
            ToastUtil.getInstance(context).showShort(
                    R.string.CommentBeyondWordsLimit);
            return true;
        }
        return false;
    }

    /**
     * 关闭分享弹出层
     */
    private void dismissSharePopup() {
        // sharePopup stays null until showSharePopup first runs, so the null check covers share
        // clicks before any popup was made.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    /**
     * 加载评论数据
     *
     * @param pageIndex
     */
    private void loadPage(int pageIndex) {
        // The page index is passed through unchanged. onRefresh sends 1, and onLoad sends the
        // page after currentPage.
        new CommentApi().requestComments(context, videoCode, pageIndex,
                new CommentApi.CommentCallback() {

                    @Override
                    public void onError(int code, String message) {
                        App.showMessage(context, code, message);
                        // The spinner is stopped on failure as on success. The footer is stopped
                        // only for later pages, matching the indicator that started the request.
                        refreshLayout.setRefreshing(false);
                        if (!isFirstPage) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void onCommentsLoaded(CommentListResponse response) {
                        currentPage = response.getPageNum();
                        maxPage = response.getPageCount();
                        commentCount = response.getPageSize();
                        // Example: pageNum 2 with pageCount 2 disables load-more. pageNum 1 with
                        // pageCount 0 also disables it, since 0 <= 1.
                        if (maxPage <= currentPage) {
                            refreshLayout.setLoadable(false);
                        }
                        // On a first-page load the old list is dropped only when the new page has
                        // items, so an empty first page leaves the earlier comments showing.
                        if (isFirstPage) {
                            if (!response.getComments().isEmpty()) {
                                comments.clear();
                            }
                        }
                        // Reloads the header avatar on each page when a user is logged in. The
                        // application context ties the Glide request to the app rather than to
                        // this activity.
                        if (App.user != null) {
                            Glide.with(context.getApplicationContext())
                                    .load(App.user.getPhoto()).centerCrop().crossFade().into(userHeaderView);
                        }
                        comments.addAll(response.getComments());
                        refreshLayout.setRefreshing(false);
                        if (!isFirstPage) {
                            refreshLayout.setLoading(false);
                        }
                        // The empty label sits in the list header, so it appears above the list
                        // rather than replacing it.
                        if (comments.isEmpty()) {
                            emptyText.setVisibility(android.view.View.VISIBLE);
                        } else {
                            emptyText.setVisibility(android.view.View.GONE);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 加载视频详情
     */
    private void loadVideoDetail() {
        // Keeps the play button blocked until this request ends, whether it succeeds or fails.
        isLoadingDetail = true;
        new VideoDetailApi().requestVideoDetail(context,
                videoCode, App.getUserName(), App.getUserSign(),
                new VideoDetailApi.VideoDetailCallback() {

                    @Override
                    public void onError(int code, String message) {
                        isLoadingDetail = false;
                        App.showMessage(context, code, message);
                        refreshLayout.setRefreshing(false);
                        if (!isFirstPage) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    @Override
                    public void onVideoDetailLoaded(VideoListResponse response) {
                        isLoadingDetail = false;
                        // Only the first video in the reply is used, and it replaces the one
                        // passed in the Intent.
                        videoInfo = response.getVideos().get(0);
                        bindVideoInfo();
                        // On first open, comments are requested only after the details arrive. If
                        // details fail, no comment page is requested until the user pulls to
                        // refresh.
                        onRefresh();
                        if (App.user != null) {
                            if (videoInfo.isFavorite()) {
                                heartButton.setImageResource(R.drawable.icon_videodetail_collection_green);
                            }
                        }
                    }
                });
    }

    /**
     * 收起评论窗口（但不关闭评论页面）
     */
    private void hideCommentInput() {
        // Called from onPause, onStop, the keyboard handler, a root click and after a sent
        // comment. It clears inputVisible, closes the keyboard and then hides the bar.
        inputVisible = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow takes a flags int. The window token comes from the input, since
        // no view may hold focus here (first layout, onPause).
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 2);
        commentInputBar.setVisibility(android.view.View.GONE);
    }

    /**
     * 初始化视图布局和交互
     */
    private void initViews() {
        // Expects the extras videoCode, videoInfo and bitmapSize. The cover is sized from
        // bitmapSize before any image loads, so the header keeps its height while Glide fetches.
        Bundle extra = getIntent().getExtras();
        videoCode = extra.getString("videoCode");
        videoInfo = (VideoInfo) extra.getSerializable("videoInfo");
        BitmapSize cover = (BitmapSize) extra.getSerializable("bitmapSize");
        clockButton = (ImageView) findView(R.id.img_comment_clock);
        praiseButton = (ImageView) findView(R.id.img_comment_praise);
        downloadButton = (ImageView) findView(R.id.img_comment_download);
        heartButton = (ImageView) findView(R.id.img_comment_heart);
        shareButton = (ImageView) findView(R.id.img_comment_share);
        backButton = (ImageView) findView(R.id.img_back);
        commentInput = (EditText) findView(R.id.et_comme);
        sendButton = (Button) findView(R.id.btn_sendcomment);
        // The header is inflated without a parent, so its children are found through headerView
        // rather than findView.
        View headerView = LayoutInflater.from(context).inflate(R.layout.comments_header, null);
        ViewInjector.inject(headerView);
        videoCoverView = (ImageView) headerView.findViewById(R.id.img_video_show_image);
        videoCoverView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        videoCoverView.getLayoutParams().width = cover.getWidth();
        videoCoverView.getLayoutParams().height = cover.getHeight();
        videoCoverView.setImageResource(R.drawable.default_image);
        playButton = (ImageButton) headerView.findViewById(R.id.imgBtn_play);
        userHeaderView = (ImageView) headerView.findViewById(R.id.img_comments_user_header);
        durationText = (TextView) headerView.findViewById(R.id.tv_video_time);
        albumNameText = (TextView) headerView.findViewById(R.id.tv_album_name);
        descriptionText = (TextView) headerView.findViewById(R.id.tv_discription);
        showCommentsView = (TextView) headerView.findViewById(R.id.tv_addshowcomments);
        emptyText = (TextView) headerView.findViewById(R.id.tv_empty_data);
        commentInputBar = (LinearLayout) findView(R.id.ll_addcomment);
        commentListView = (ListView) findView(R.id.lv_comment_listview);
        if (commentListView.getHeaderViewsCount() > 0) {
            commentListView.removeHeaderView(headerView);
        } else {
            commentListView.addHeaderView(headerView);
        }
        //设置数据的进度条
        refreshLayout = (RefreshLayout) findView(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.drak);
        refreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // Binds the Intent's videoInfo at once, so the header is filled before loadVideoDetail
        // returns.
        bindVideoInfo();
        // Every click is routed to onClick, which switches on the view id.
        clockButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        heartButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        showCommentsView.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
    }

    /**
     * 弹出框已经弹出，但是布局变暗
     */
    private void dimBackground() {
        // Lowers the whole window's alpha to 0.7 while the share popup is up. restoreBackground
        // sets it back to 1.0 from the popup's dismiss listener.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
    }

    /**
     * 恢复窗口背景亮度
     */
    private void restoreBackground() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    /**
     * 赞
     */
    private void praiseVideo() {
        // The returned total is not shown; success only switches the icon to the blue praised
        // state. The button stays clickable here, while bindVideoInfo disables it for a video
        // already praised.
        LikesApi api = new LikesApi();
        api.likeVideo(context, videoInfo.getVideoCode(), App.getUserName(), App.getUserSign(), new LikesApi.LikesCallback() {

            @Override
            public void onLikesTotal(int total) {
                praiseButton.setImageResource(R.drawable.icon_videodetail_praise_blue);
            }

            @Override
            public void onLikesError(int code, String message) {
                App.showMessage(context, code, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_root:
                hideCommentInput();
                break;
            case R.id.btn_sendcomment:
                // Login is checked before validation, so a logged-out user sees only the login
                // toast.
                if (App.user == null) {
                    ToastUtil.getInstance(context).showShort(
                            R.string.loginfirst);
                } else if (!isCommentInvalid()) {
                    sendComment();
                }
                break;
            case R.id.tv_addshowcomments:
                showCommentInput();
                break;
            case R.id.btn_wx:
                dismissSharePopup();
                WeChatShare.getInstance(this).shareVideoToSession(this, videoInfo,
                        videoCoverView);
                break;
            case R.id.btn_wx_comments:
                dismissSharePopup();
                WeChatShare.getInstance(context).shareVideoToTimeline(this, videoInfo,
                        videoCoverView);
                break;
            case R.id.btn_sina:
                dismissSharePopup();
                /**
                 * 如果后台没有给分享的图片，那么直接用播放页面中的图片
                 */
                if (videoInfo.getShareicon().equals("")) {
                    shareViewImage(videoInfo.getSharecontent(), videoInfo.getShareurl(), videoCoverView);
                } else {
                    shareWithImageUrl(videoInfo.getSharecontent(),
                            videoInfo.getShareurl(), videoInfo.getShareicon());
                }
                break;
            case R.id.imgBtn_play:
                // Ignored while details are loading or when no videoInfo exists. Checks run in
                // order: login requirement, then a complete local copy, then network state.
                if (!isLoadingDetail && videoInfo != null) {
                    //视频是否为免费视频
                    if (videoInfo.isNeedLogin() && App.user == null) {
                        ToastUtil.getInstance(context).showShort(
                                R.string.Watch_afterlogin);
                        return;
                    }
                    //是否本地有缓存的视频
                    if (hasLocalCopy) {
                        // A local file is used only when bindVideoInfo saw a complete download and
                        // the .mp4 named after the video still exists. Its path replaces videoUrl
                        // before playVideo.
                        File file = new File(AppConstants.VIDEO_DIR,
                                videoInfo.getVideoName() + ".mp4");
                        if (file.exists()) {
                            videoInfo.setVideoUrl(AppConstants.VIDEO_DIR
                                    + videoInfo.getVideoName() + ".mp4");
                            playVideo(true);
                            return;
                        }
                    }

                    if (NetworkUtil.isConnected(context)) {
                        /**
                         * 不在wifi状态就提示
                         */
                        if (!NetworkUtil.isWifi(context)) {
                            // On mobile data the view is reported and playback starts only after
                            // the user confirms; cancel does nothing.
                            new WifiStatusDialog(this, R.style.Theme_dialog).setListener(new WifiStatusDialog.WifiActionListener() {

                                @Override
                                public void onConfirm() {
                                    reportVideoPlay();
                                    playVideo(false);
                                }

                                @Override
                                public void onCancel() {
                                }
                            }).show();
                        } else {
                            reportVideoPlay();
                            playVideo(false);
                        }
                    } else {
                        ToastUtil.getInstance(context).showShort(
                                R.string.nointernet);
                    }
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_comment_praise:
                if (App.user == null) {
                    ToastUtil.getInstance(context).showShort(
                            R.string.like_afterligin);
                } else {
                    praiseVideo();
                }
                break;
            case R.id.img_comment_heart:
                if (videoInfo != null) {
                    if (App.user == null) {
                        ToastUtil.getInstance(context).showShort(R.string.collectionVideo_afterlogin);
                    } else {
                        if (videoInfo.isFavorite()) {
                            cancelFavorite(videoInfo);
                        } else {
                            addFavorite(videoInfo);
                        }
                    }
                }
                break;
            case R.id.img_comment_clock:
                if (videoInfo != null) {
                    // When App.checkLogin returns true, the method returns at once and the clock
                    // icon is left unchanged.
                    if (App.checkLogin(context)) {
                        return;
                    } else {
                        //查找带有此URL视频是否已经存在
                        boolean isExist = ColumnDao.isInWatchLater(videoInfo.getVideoUrl());
                        if (isExist) {
                            ToastUtil.getInstance(context).showShort(R.string.alreadyAddedWatchLater);
                        } else {
                            // The "2" marker and the user name are set on the record before save()
                            // persists it.
                            videoInfo.setFirstPageData("2");
                            videoInfo.setUserAccounts(App.getUserName());
                            videoInfo.save();
                            ToastUtil.getInstance(context).showShort(R.string.alreadyAddedWatchLater);
                        }
                    }
                    //本地已经创建完成
                    clockButton.setImageResource(R.drawable.icon_videodetail_laterwatch_green);
                    clockButton.setClickable(false);
                }
                break;
            case R.id.img_comment_share:
                showSharePopup();
                break;
            case R.id.img_comment_download:
                if (videoInfo != null) {
                    // Checks run in order: connectivity, login for videos that need it, a
                    // non-empty account, then Wi-Fi.
                    if (!NetworkUtil.isConnected(context)) {
                        ToastUtil.getInstance(context).showShort(R.string.nointernet);
                    } else {
                        if (videoInfo.isNeedLogin() && App.checkLogin(context)) {
                            return;
                        } else {
                            if (App.user == null || App.user.getUserAccounts().equals("")) {
                                ToastUtil.getInstance(context).showShort(R.string.downloadVideo_afterligin);
                            } else {
                                if (!NetworkUtil.isWifi(context)) {
                                    new AlertDialog.Builder(context).
                                            setMessage(R.string.notWifi_iscontinuedownload).
                                            setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).
                                            setNeutralButton(R.string.cancel, null).create().show();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in rootView because showSharePopup anchors the popup to it.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_comments, null);
        setContentView(rootView);
        ViewInjector.inject(rootView);
        keyboardLayout = (KeyboardLayout) findView(R.id.rl_root);
        // Fires on each size change of the root layout. A height increase posts KEYBOARD_SHOWN, so
        // hideCommentInput runs through the handler.
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.OnKeyboardStateListener() {

            @Override
            public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {
                if (h > oldh) {
                    Message message = new Message();
                    message.what = KEYBOARD_SHOWN;
                    message.arg1 = DEFAULT_PAGE_SIZE;
                    handler.sendMessage(message);

                }
            }

        });
        initViews();
        // The adapter is built on the same comments list that loadPage fills.
        commentAdapter = new CommentAdapter(context, comments);
        commentListView.setAdapter(commentAdapter);
        // The Thread serves only as a Runnable: post calls its run() on the UI thread, which runs
        // the inner Runnable there, so no new thread starts. Posting delays the spinner and the
        // detail request until after the first layout pass.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadVideoDetail();
            }
        }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending KEYBOARD_SHOWN messages, so hideCommentInput cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLoad() {
        // Marks the request as a later page, so loadPage appends and stops the load-more footer.
        isFirstPage = false;
        // The next page is sent. The server reply then overwrites currentPage.
        loadPage(++currentPage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard and hides the bar whenever the page leaves the foreground.
        hideCommentInput();
    }


    @Override
    public void onRefresh() {
        // Resets to page 1. With isFirstPage set, loadPage's callback clears the list before
        // adding the reply.
        currentPage = 1;
        isFirstPage = true;
        loadPage(currentPage);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the page; only the favorited state changes the icon here.
        if (App.user != null) {
            if (videoInfo != null) {
                if (videoInfo.isFavorite()) {
                    heartButton.setImageResource(R.drawable.icon_videodetail_collection_green);
                }
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (inputVisible) {
            hideCommentInput();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches left unhandled by child views close the focused view's keyboard and return
        // whether it was hidden. super runs only when nothing has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 添加收藏
     *
     * @param videoInfo
     */
    private void addFavorite(final VideoInfo videoInfo) {
        // On success the field videoInfo is marked favorite, so later heart taps and onResume see
        // the new state.
        new AddCollectionTask()
                .addCollection(context, null, videoInfo.getVideoCode(),
                        App.getUserName(), App.getUserSign(),
                        new AddCollectionTask.CollectionCallback() {

                            @Override
                            public void onError(int code, String message) {
                                App.showMessage(context, code, message);
                            }

                            @Override
                            public void onSuccess() {
                                CommentsActivity.this.videoInfo
                                        .setFavorite(true);
                                heartButton.setImageResource(R.drawable.icon_videodetail_collection_green);
                                ToastUtil.getInstance(context).showShort(
                                        R.string.AddVideoCpllection);
                            }
                        });
    }

    /**
     * 绑定视频信息
     */
    private void bindVideoInfo() {
        // Called from initViews with the Intent's data and again after loadVideoDetail. Each call
        // restarts the cover load and the background lookups.
        albumNameText.setText(videoInfo.getVideoName());
        durationText.setText(videoInfo.getPlayTime());
        descriptionText.setText(videoInfo.getDescription());
        // A cover URL ending in .gif loads as an animated GIF. Both paths cache the source and
        // show default_image until the load ends.
        if (videoInfo.getVideoImg().endsWith(".gif")) {
            Glide.with(context).load(videoInfo.getVideoImg()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade().
                    placeholder(R.drawable.default_image).
                    animate(R.anim.alpha_anim).into(videoCoverView);
        } else {
            Glide.with(context).load(videoInfo.getVideoImg()).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().crossFade().
                    placeholder(R.drawable.default_image).
                    animate(R.anim.alpha_anim).into(videoCoverView);
        }
        if (App.user != null) {
            // An already praised video disables the praise button so a second like cannot be sent
            // from here.
            if (videoInfo.isPraises()) {
                praiseButton.setImageResource(R.drawable.icon_videodetail_praise_blue);
                praiseButton.setClickable(false);
            }
        }
        if (App.user != null) {
            if (videoInfo.isFavorite()) {
                heartButton.setImageResource(R.drawable.icon_videodetail_collection_green);
            }
        }
        /**
         * 查询视频是否已加入稍后观看或已下载
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isExist = ColumnDao.isInWatchLater(videoInfo.getVideoUrl());
                if (isExist) {
                    runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          clockButton.setImageResource(R.drawable.img_comment_later_sclected);
                                          clockButton.setClickable(false);
                                      }
                                  }
                    );
                }
                final List<DownloadVideoInfo> downloads = ColumnDao.findDownloads(videoInfo.getVideoUrl());
                if (!downloads.isEmpty()) {
                    runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          // Only the first record is checked. It counts as a local
                                          // copy when its size is known and fully received, e.g.
                                          // finished 5000 of totalSize 5000; totalSize 0 is
                                          // excluded, so 0 of 0 does not count.
                                          if (downloads.get(0).getTotalSize() != 0 && downloads.get(0).getFinished() == downloads.get(0).getTotalSize()) {
                                              hasLocalCopy = true;
                                          }
                                          // The download icon is disabled for any existing record,
                                          // complete or not.
                                          downloadButton.setImageResource(R.drawable.img_comment_download_selected);
                                          downloadButton.setClickable(false);
                                      }
                                  }
                    );
                }
            }
        }).start();
    }

    /**
     * 打开评论窗口
     */
    private void showCommentInput() {
        inputVisible = true;
        // The bar is made visible first, so the input can take focus and receive the soft
        // keyboard.
        commentInputBar.setVisibility(android.view.View.VISIBLE);
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        InputMethodManager m = (InputMethodManager) commentInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(commentInput, 0);
    }

    /**
     * 显示视频分享弹出层
     */
    private void showSharePopup() {
        // A new popup is made on each call. The dismiss listener is attached before dimming, so
        // closing the popup brings back full brightness.
        sharePopup = new SharePopup(this, this);
        sharePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground();
            }
        });
        dimBackground();
    }

    /**
     * 播放视频
     *
     * @param isLocalVideo
     */
    private void playVideo(boolean isLocalVideo) {
        // Passes only videoInfo; for a local copy its videoUrl has already been replaced by the
        // file path.
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("videoInfo", videoInfo);
        startActivity(intent);
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // Sends commentText as set by the last isCommentInvalid call. On success the input is
        // cleared, the bar hidden and page 1 reloaded.
        new VideoCommentRequest().submitComment(this, videoCode,
                App.getUserName(), App.getUserSign(), commentText,
                new VideoCommentRequest.CommentCallback() {

                    @Override
                    public void onError(int code, String message) {
                        App.showMessage(context, code, message);
                    }

                    @Override
                    public void onSuccess() {
                        commentInput.setText("");
                        hideCommentInput();
                        onRefresh();
                    }
                });
    }
}
