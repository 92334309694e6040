/*
 * Shows the detail page for one VR video: a panorama view of the cover image, title and counts,
 * recommended items, comments, a gift love ranking, and actions for paid access, download, like,
 * collect and share. onCreate or onNewIntent binds the views through initViews and then calls
 * loadData, which starts four network requests. Each request reports back through onSuccess or
 * onError, and those methods branch on the request's tag string. The detail result decides whether
 * play controls or a purchase prompt appear over the cover, and the cover bitmap reaches a GL
 * surface view through uiHandler. A purchase goes from the pay dialog to an order request, then to
 * Alipay through payUtil, then to server verification, and ends by rerunning loadData.
 */
package com.privavex.app.ui.newactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nineoldandroids.animation.ObjectAnimator;
import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.CommentAdapter;
import com.privavex.app.adapter2.VideoRecommendAdapter;
import com.privavex.app.api.AddCollectionApi;
import com.privavex.app.api.AddCommentTask;
import com.privavex.app.api.AlipayConfigApi;
import com.privavex.app.api.CancelCollectionApi;
import com.privavex.app.api.CommentListApi;
import com.privavex.app.api.GiftListApi;
import com.privavex.app.api.GiftSortApi;
import com.privavex.app.api.OrderApi;
import com.privavex.app.api.PaymentVerifier;
import com.privavex.app.api.SendGiftRequest;
import com.privavex.app.api.UserApi;
import com.privavex.app.api.VideoDetailTask;
import com.privavex.app.api.VideoLikeApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.dao.ColumnDao;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.util.AlipayPayer;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.ClickThrottle;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.ShrinkAnimator;
import com.privavex.app.util.StringFormatter;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.VideoItemHelper;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.newentity.AdvsEntity;
import com.privavex.app.newentity.AliEntity;
import com.privavex.app.newentity.CommentEntity;
import com.privavex.app.newentity.CommentList;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.newentity.GiftEntity;
import com.privavex.app.newentity.LVLove;
import com.privavex.app.newentity.OrderInfo;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.newentity.VideoDetailInfo;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.newentity.VideoRecomment;
import com.privavex.app.test.MyGLSurfaceView;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.ui.activity.ImageBrowserActivity;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.ui.activity.PlayerActivity;
import com.privavex.app.ui.activity.SelfmadeContentActivity;
import com.privavex.app.widget.BuyingTipsWindows;
import com.privavex.app.widget.CircleImageView;
import com.privavex.app.widget.GiftAnimationDialog;
import com.privavex.app.widget.GiftDialogFragment;
import com.privavex.app.widget.GiftPopupWindow;
import com.privavex.app.widget.ListView_InScrollView;
import com.privavex.app.widget.PayDialog;
import com.privavex.app.widget.PersonalScrollView;
import com.privavex.app.widget.PromptDialogFragment;
import com.privavex.app.widget.SelectPhotoPopup;
import com.privavex.app.widget.SharePopup;
import com.privavex.app.widget.SharePopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Registers itself as the callback for every HTTP request, for the Alipay payer, and for the
 * prompt, gift dialog and gift panel listeners. Results from all of these share the fields below,
 * such as videoDetail, orderInfo and alipayReady.
 */
public class VRVideoDetailActivity extends BaseActivity implements View.OnClickListener, HttpRequest.ResultCallback,
        AlipayPayer.PayCallback, PromptDialogFragment.ActionListener, GiftDialogFragment.GiftActionListener,
        GiftPopupWindow.GiftSelectListener {

    private static final boolean SHOW_TIPS = true;
    /**
     * Request code used when opening PaymentCenterActivity. onActivityResult reloads the page when
     * this code comes back.
     */
    private static final int PAY_REQUEST_CODE = 100;

    private View rootView = null;
    private PersonalScrollView scrollView = null;
    private ImageView backButton = null;
    private TextView titleView = null;
    private TextView rightTitleView = null;
    private ImageView rightTitleImage = null;
    private ImageView coverImage = null;
    private Button playButton = null;
    private ImageButton fullscreenButton = null;
    private TextView commentCountView = null;
    private TextView likesTotalView = null;
    private ImageView likeButton = null;
    private ImageView collectButton = null;
    private ImageView downloadButton = null;
    private ImageView shareButton = null;
    private LinearLayout infoLayout = null;
    private TextView videoTitleView = null;
    private TextView playCountView = null;
    private TextView descriptionView = null;
    private ListView_InScrollView recommendListView = null;
    private CircleImageView userAvatarView = null;
    private TextView addCommentView = null;
    private ListView_InScrollView commentListView = null;
    private LinearLayout commentInputLayout = null;
    private EditText commentEdit = null;
    private Button sendCommentButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTipsView = null;
    private ProgressBar emptyProgress = null;

    //打赏相关控件
    private ImageView loveImage;
    private ImageView giftBoxImage;
    private ImageView love1Image;
    private ImageView love2Image;
    private ImageView love3Image;
    private TextView starName1View;
    private TextView starName2View;
    private TextView starName3View;
    private TextView loveNumber1View;
    private TextView loveNumber2View;
    private TextView loveNumber3View;

    private CommentAdapter commentAdapter;

    private VideoRecommendAdapter recommendAdapter;

    private List<CommentEntity> commentItems = null;
    private List<VideoRecomment> recommendItems = null;

    private VideoDetailInfo videoDetail;
    private AdvsEntity advEntity;

    private PayDialog buyDialog = null;
    private BuyingTipsWindows buyingTipsWindow = null;
    private SharePopup tipsWindow;
    private SharePopupWindow shareWindow = null;
    private ClickThrottle clickThrottle;

    /**
     * ActivityHandler holds this activity only through a weak reference. It turns what-code 291
     * messages carrying a cover bitmap into the panorama view.
     */
    private Handler uiHandler = new ActivityHandler(this);
    private String videoId;
    private String cataId;
    private int payType = 0;
    /**
     * Copied from the detail result in bindVideoInfo. hasVideoUrl reads these two fields to decide
     * whether a download may be offered.
     */
    private String video2KUrl;
    private String video4KUrl;
    /**
     * Set only when the local download record shows that finished bytes equal a non-zero total.
     * The play handler then passes the local file path to the player.
     */
    private boolean downloaded = false;
    private AlipayPayer payUtil;
    /**
     * Becomes true once the Alipay configuration has arrived and payUtil.init has run. An order
     * paid through company "3" is only sent to Alipay after this is set.
     */
    private boolean alipayReady = false;
    /**
     * giftType and giftLoveText are filled in by onGiftSelected just before the gift request is
     * sent. The FreeGiftTask success branch reads them back to drive the gift animation dialog.
     */
    private int giftType = 0;
    private String giftLoveText;

    /**
     * Each call to loadData replaces these request objects. onLeave therefore cancels the tags of
     * the most recent set, and it assumes loadData has already run.
     */
    private CommentListApi commentRequest;
    private VideoDetailTask videoDetailRequest;
    private AlipayConfigApi payConfigRequest;
    private GiftSortApi loveRankRequest;
    /**
     * Set by the GetOrderInfoTask and GiftPlay results. onPaySuccess and the RebackOrderStatusTask
     * branch read its order code and type later.
     */
    private OrderInfo orderInfo;
    private UserApi loginRequest;

    private ObjectAnimator giftAnimator;

    private GiftPopupWindow giftPanel;

    private FrameLayout contentContainer;
    private MyGLSurfaceView panoramaView;

    private SelectPhotoPopup selectPhotoPopup;
    private PopupWindow tipPopup;
    /**
     * Decoded in showDownloadTip, where its width and height set the size of the tip popup.
     * onDestroy recycles it.
     */
    private Bitmap tipBitmap;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run first, so that getIntent below returns the new extras instead of the
        // ones from the original launch.
        setIntent(intent);
        initViews();
        showDownloadTip();
        showMobileNetworkWarning();
        if (getIntent() != null) {
            videoId = getIntent().getStringExtra("vId");
            cataId = getIntent().getStringExtra("cataId");
            loadData();
        }
        if (App.user != null) {
            String photoUrl = App.user.getPhoto();
            ImageLoader.displayImage(this, userAvatarView, photoUrl);
        }
    }

    @Override
    protected void onLeave() {
        super.onLeave();
        // Cancels the detail, comment and Alipay-config requests by their class-name tags, and
        // cancels the love-rank request directly. These four fields are non-null only after
        // loadData has run.
        videoDetailRequest.cancelTags(VideoDetailTask.class.getSimpleName());
        commentRequest.cancelTags(CommentListApi.class.getSimpleName());
        payConfigRequest.cancelTags(AlipayConfigApi.class.getSimpleName());
        loveRankRequest.cancel();
    }

    /**
     * Decides between playback and a purchase prompt. An empty 2K URL means the server withheld
     * the stream, so the play and fullscreen buttons are hidden. For a logged-in user, viewType
     * "3" (paid) shows a VIP-discount or full-price prompt and viewType "4" shows a VIP-only
     * prompt. When no user is logged in, checkLogin opens the login prompt and the purchase prompt
     * stays hidden. A non-empty URL shows the controls and hides the prompt.
     */
    private void checkVideoPermission(String videoUrl, String type) {
        LogUtil.log("PRIVAVEX", "VR--checkUserPower执行进行权限管理" + "videoUrl:" + videoUrl + "  viewType:" + type);
        if (videoUrl.equals("")) {
            playButton.setVisibility(View.GONE);
            fullscreenButton.setVisibility(View.GONE);
            if (checkLogin()) {//已登录
                if (type.equals("3")) {//付费视频、或付费视频资源
                    if (App.isMember()) {//vip用户
                        LogUtil.log("PRIVAVEX", "VR--已登录VIP用户，提示打折");
                        // For a member only the second purchase option is enabled. A non-member
                        // gets both options, and for a VIP video only the first option is enabled.
                        buyingTipsWindow.setTitel("高级视频，VIP购买享折扣");
                        buyingTipsWindow.setOptions(false, true);
                    } else {//非vip用户
                        LogUtil.log("PRIVAVEX", "VR--已登录非VIP用户，全款购买");
                        buyingTipsWindow.setTitel("高级视频，购买后方可观看");
                        buyingTipsWindow.setOptions(true, true);
                    }
                } else if (type.equals("4")) {//vip视频
                    LogUtil.log("PRIVAVEX", "VR--VIP视频，提示购买VIP");
                    buyingTipsWindow.setTitel("VIP用户可免费观看");
                    buyingTipsWindow.setOptions(true, false);
                }
                buyingTipsWindow.setVisibility(View.VISIBLE);
            }
        } else {
            playButton.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.VISIBLE);
            buyingTipsWindow.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the share and gift popups before a share action starts, so neither stays on screen
     * while the share target opens.
     */
    private void dismissPopups() {
        if (shareWindow != null && shareWindow.isShowing()) shareWindow.dismiss();
        if (giftPanel != null && giftPanel.isShowing()) giftPanel.dismiss();
    }

    @Override
    public void onCancel(int choice) {

    }

    private void doLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        overridePendingTransition(R.anim.video_push_up_in, R.anim.push_empty_out);
    }

    /**
     * Called from PromptDialogFragment. Index 0 opens the login screen, and any other index opens
     * the wallet.
     */
    @Override
    public void onConfirm(int tabIndex) {
        if (tabIndex == 0) {
            doLogin();
        } else {
            startActivity(new Intent(this, WalletActivity.class));
        }
    }

    /**
     * Drives the placeholder below the comment list. State 0 shows "loading" with a spinner and
     * state 1 shows "no comments" without one. State 2 and any other value hide the placeholder,
     * because comments are on screen or nothing needs to be shown.
     */
    private void updateCommentState(int state) {
        switch (state) {
            case 0:
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTipsView.setText(R.string.loading);
                emptyProgress.setVisibility(View.VISIBLE);
                LogUtil.log("PRIVAVEX", "评论提示----正在加载-" + state);
                break;
            case 1:
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTipsView.setText(R.string.no_comments);
                emptyProgress.setVisibility(View.GONE);
                LogUtil.log("PRIVAVEX", "评论提示----没有评论-" + state);
                break;
            case 2:
                emptyLayout.setVisibility(View.GONE);
                emptyTipsView.setText(R.string.no_comments);
                emptyProgress.setVisibility(View.VISIBLE);
                LogUtil.log("PRIVAVEX", "评论提示----隐藏-" + state);
                break;
            default:
                emptyLayout.setVisibility(View.GONE);
                emptyTipsView.setText(R.string.loading);
                emptyProgress.setVisibility(View.VISIBLE);
                LogUtil.log("PRIVAVEX", "评论提示----默认隐藏-" + state);
                break;
        }
    }

    /**
     * Fires the detail, first comment page, Alipay config and gift-ranking requests one after
     * another without waiting. Their results arrive in any order through onSuccess or onError. The
     * placeholder is set to loading first, so the comment area shows progress until the comment
     * result replaces it.
     */
    private void loadData() {
        updateCommentState(0);
        videoDetailRequest = new VideoDetailTask();
        videoDetailRequest.loadVideoDetail(this, false, videoId, cataId, App.getUserSign(), this);

        commentRequest = new CommentListApi();
        commentRequest.loadComments(this, videoId, cataId, "1", this);

        payConfigRequest = new AlipayConfigApi();
        payConfigRequest.loadAlipayConfig(this, this);

        loveRankRequest = new GiftSortApi();
        // The "2" and "0" arguments are passed to GiftSortApi unchanged, and the ranking result
        // comes back under GiftSortApi's class-name tag.
        loveRankRequest.loadGiftSort(context, "2", "0", videoId, this);
    }

    /**
     * Branches on the tag of the failed request. A failed comment load shows the empty
     * placeholder, a failed comment post closes the input, and a failed ranking load leaves the
     * ranking as it is. For a failed detail load the toast appears only when a user is logged in.
     * Otherwise checkLogin shows the login prompt instead.
     */
    @Override
    public void onError(String tag, String errorMessage) {
        if (tag.equals(VideoDetailTask.class.getSimpleName())) {
            if (checkLogin()) {
                ToastUtil.getInstance(this).showShort(errorMessage);
            }
        } else if (tag.equals(CommentListApi.class.getSimpleName())) {
            updateCommentState(1);
        } else if (tag.equals(AddCommentTask.class.getSimpleName())) {
            hideCommentInput();
        } else if (tag.equals(GiftSortApi.class.getSimpleName())) {
            showLoveRank(null);
        } else if (tag.equals("FreeGiftTask")) {
            // When a free-gift request fails with the message "40010", the no-coins prompt is
            // shown instead of a toast.
            if ("40010".equals(errorMessage)) {
                showPayDialog(PromptDialogFragment.TYPE_NO_COINS);
            } else {
                ToastUtil.getInstance(this).showShort(errorMessage);
            }
        } else ToastUtil.getInstance(this).showShort(errorMessage);
    }

    /**
     * Main dispatcher for every successful request, keyed by tag. Most branches update one section
     * of the page. The payment branches continue the purchase chain, and the gift branches refresh
     * the love ranking when they finish.
     */
    @Override
    public void onSuccess(String tag, Object result) {
        if (tag.equals(VideoDetailTask.class.getSimpleName())) {
            // Stores the detail first, because the collect and like icons, the share actions, the
            // purchase dialogs and the play button all read videoDetail later. Only the first
            // advertisement in the list is kept.
            videoDetail = (VideoDetailInfo) result;
            advEntity = null;
            List<AdvsEntity> ads = ((VideoDetailInfo) result).getAdvData();
            if (ads.size() > 0) advEntity = ads.get(0);

            // The 2K URL decides access here. It is empty when the user may not play the video.
            checkVideoPermission(videoDetail.getVideo2K(), videoDetail.getViewType());
            bindVideoInfo(videoDetail);
            showRecommends(videoDetail.getMoreData());
        } else if (tag.equals(CommentListApi.class.getSimpleName())) {
            List<CommentEntity> comments = ((CommentList) result).getDatas();
            // The comment count label shows the server's number string as is, even when the list
            // itself is empty.
            commentCountView.setText(((CommentList) result).getNumbers());
            // An empty comment list shows the no-comments placeholder (state 1).
            if (comments.size() > 0) {
                showComments(comments);
            } else {
                updateCommentState(1);
            }
        } else if (tag.equals("New_LikeTask")) {
            ToastUtil.getInstance(this).showShort((String) result);
            likeButton.setImageResource(R.drawable.icon_videodetail_like_n);
        } else if (tag.equals("New_CollectionTask")) {
            ToastUtil.getInstance(this).showShort((String) result);
            collectButton.setImageResource(R.drawable.icon_videodetail_colle_n);
            // Keeps the local flag in step with the icon. The collect click reads this flag to
            // choose between adding and cancelling a collection, so "1" makes the next tap cancel.
            videoDetail.setIsCollection("1");
        } else if (tag.equals("New_CollectionCancelTask")) {
            ToastUtil.getInstance(this).showShort((String) result);
            collectButton.setImageResource(R.drawable.icon_videodetail_colle_p);
            videoDetail.setIsCollection("0");
        } else if (tag.equals(AddCommentTask.class.getSimpleName())) {
            commentEdit.setText("");
            hideCommentInput();
            ToastUtil.getInstance(this).showShort((String) result);
            // Reloads page "1" of the comments so the new comment appears, using a fresh request
            // object.
            new CommentListApi().loadComments(this, videoId, cataId, "1", this);
        } else if (tag.equals(AlipayConfigApi.class.getSimpleName())) {
            AliEntity alipay = (AliEntity) result;
            LogUtil.log("PAY", "支付宝收到配置信息");
            // payUtil needs this configuration before pay can be called. alipayReady records that
            // it has been set up.
            payUtil.init(this, alipay, this);
            alipayReady = true;
        } else if (tag.equals("getReserveOrder")) {
        } else if (tag.equals("GetOrderInfoTask")) {
            orderInfo = (OrderInfo) result;
            // Online pay company "3" goes to Alipay and "4" to WeChat. Without the Alipay config
            // the user is asked to try again, and the WeChat branch does nothing.
            if (orderInfo.getOnlinePayCompany().equals("3")) {//支付宝
                if (alipayReady) {
                    payUtil.pay(orderInfo.getOrderName(), orderInfo.getOrderName(), orderInfo.getMoney(), orderInfo.getOrderCode());
                } else ToastUtil.getInstance(this).showShort("支付宝参数异常，请重新尝试");
            } else if (orderInfo.getOnlinePayCompany().equals("4")) {//微信

            }
        } else if (tag.equals("RebackOrderStatusTask")) {
            // For order type "2" the returned user type is written both to the in-memory user and
            // to the LitePal row. loginAgain then fetches a fresh user record.
            if (App.user != null && result != null && orderInfo.getOrderType().equals("2")) {
                String userType = (String) result;
                App.user.setUserType(userType);
                ContentValues values = new ContentValues();
                values.put("userType", userType);
                DataSupport.update(User.class, values, App.user.getId());
                loginAgain();
            }
            buyDialog.dismiss();
            // The confirmation text follows the dialog's pay type: 2 gives the membership text,
            // and anything else gives the video purchase text.
            buyDialog.showConfirmOnly("付费成功", buyDialog.getPayType() == 2 ? "金牌会员充值成功" : "购买视频成功");
            loadData();//重新加载信息

        } else if (tag.equals("Login")) {
            User remoteUser = (User) result;
            // Keeps a single stored user. Every row is deleted, then the remote user is saved with
            // the local password copied over before App.user is replaced.
            DataSupport.deleteAll(User.class);
            remoteUser.setPassWord(App.user.getPassWord());
            App.user = remoteUser;
            App.user.save();
        } else if (tag.equals(GiftListApi.class.getSimpleName())) {
            ResponseResult data = (ResponseResult) result;
            List<GiftEntity> gifts = (List<GiftEntity>) data.getDatas();
            // The gift list and the free-gift count from the same response together fill the gift
            // panel.
            showGiftPanel(gifts, data.getNumbers());
        } else if (tag.equals("GiftPlay")) {
            orderInfo = (OrderInfo) result;
            // Gift orders go straight to payUtil.pay without checking alipayReady or the pay
            // company.
            payUtil.pay(orderInfo.getOrderName(), orderInfo.getOrderName(), orderInfo.getMoney(), orderInfo.getOrderCode());
        } else if (tag.equals("GiftPaySuccessTask")) {
            ToastUtil.getInstance(context).showShort("感谢您的支持!");
            loveRankRequest.loadGiftSort(context, "2", "0", videoId, this);
        } else if (tag.equals("FreeGiftTask")) {
            // Dims the window to half opacity while the non-cancellable gift animation plays.
            // After 2500 ms a posted runnable restores full opacity and closes the dialog.
            setWindowAlpha(0.5f);
            final GiftAnimationDialog animDialog = new GiftAnimationDialog(this);
            animDialog.showGift(giftType);
            animDialog.setLoveCount(giftLoveText);
            animDialog.setCancelable(false);
            animDialog.setCanceledOnTouchOutside(false);
            animDialog.show();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetWindowAlpha();
                    animDialog.cancel();
                }
            }, 2500);
            GiftEntity data=(GiftEntity)result;
            // The response carries the user's new coin balance. It is stored in memory and written
            // to the database before the ranking reloads.
            App.user.setMicoin(data.getMicoin());
            App.user.update(App.user.getId());
            loveRankRequest.loadGiftSort(context, "2", "0", videoId, this);
        } else if (tag.equals(GiftSortApi.class.getSimpleName())) {
            showLoveRank((List<LVLove>) result);
        }
    }

    /**
     * Falls back to the video title when the share title is an empty string.
     */
    private String getShareTitle(VideoInfo video) {
        return video.getShareTitle().equals("") ? video.getTitle() : video.getShareTitle();
    }

    /**
     * Picks the first non-empty value in this order: share icon, video image, title image. The
     * title image is returned even when it is empty too.
     */
    private String getShareImage(VideoInfo video) {
        return !video.getShareIcoPath().equals("") ? video.getShareIcoPath() : (!video.getVideoImgPath().equals("") ? video.getVideoImgPath() : video.getTitleImgPath());
    }

    private void hideCommentInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the window token of the view that has focus to hide the keyboard, then hides the
        // input row.
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        commentInputLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up every view, creates the dialogs, throttle, payer and adapters, and attaches this
     * activity as the click listener. onNewIntent calls it again, which replaces these objects and
     * starts the comment and recommendation lists empty.
     */
    private void initViews() {
        buyDialog = new PayDialog(this, this, 8161129);
        clickThrottle = new ClickThrottle();
        payUtil = new AlipayPayer();
        scrollView = (PersonalScrollView) findView(R.id.scrollview);

        contentContainer = (FrameLayout) findView(R.id.flOrignViewContent);
        // Gives the panorama container the same width-based height as the cover, so the GL view
        // fills the cover area exactly.
        adjustCoverHeight(contentContainer);

        backButton = (ImageView) findView(R.id.img_other_title_left);
        titleView = (TextView) findView(R.id.tv_other_title_middle);
        rightTitleView = (TextView) findView(R.id.tv_other_title_right);
        rightTitleImage = (ImageView) findView(R.id.tv_other_title_right_img);
        rightTitleImage.setImageResource(R.drawable.icon_newdownload_n);
        rightTitleImage.setVisibility(View.GONE);

        coverImage = (ImageView) findView(R.id.videodetail_vrbackground_img);
        playButton = (Button) findView(R.id.videodetail_play_btn);
        fullscreenButton = (ImageButton) findView(R.id.videodetail_full_btn);

        commentCountView = (TextView) findView(R.id.utilsbar_left_text1);
        likesTotalView = (TextView) findView(R.id.utilsbar_left_text2);
        likeButton = (ImageView) findView(R.id.utilsbar_right_img1);
        collectButton = (ImageView) findView(R.id.utilsbar_right_img2);
        downloadButton = (ImageView) findView(R.id.utilsbar_right_img3);
        shareButton = (ImageView) findView(R.id.utilsbar_right_img4);

        videoTitleView = (TextView) findView(R.id.infos_title_text);
        infoLayout = (LinearLayout) findView(R.id.infos_messagelayout_linear);
        playCountView = (TextView) findView(R.id.infos_playmount_text);
        descriptionView = (TextView) findView(R.id.infos_message_text);
        recommendListView = (ListView_InScrollView) findView(R.id.infos_recommend_list);

        commentListView = (ListView_InScrollView) findView(R.id.videodetail_comment_listview);
        userAvatarView = (CircleImageView) findView(R.id.videodetail_userIcon);
        addCommentView = (TextView) findView(R.id.videodetail_addcomment);
        commentInputLayout = (LinearLayout) findView(R.id.videodetail_addcomment_layout);
        commentEdit = (EditText) findView(R.id.videodetail_edittext_comme);
        sendCommentButton = (Button) findView(R.id.videodetail_btn_sendcomment);
        emptyLayout = (RelativeLayout) findView(R.id.videodetail_empty_layout);
        emptyTipsView = (TextView) findView(R.id.videodetail_empty_tips);
        emptyProgress = (ProgressBar) findView(R.id.videodetail_empty_progress);

        //打赏相关
        loveImage = (ImageView) findView(R.id.imgLVLove);
        ((TextView) findView(R.id.tvLvText)).setText(R.string.string_lvhint);
        loveImage.setImageResource(R.drawable.img_lovelvfans);
        giftBoxImage = (ImageView) findView(R.id.imgGiftBox);
        love1Image = (ImageView) findView(R.id.imgLV1);
        love2Image = (ImageView) findView(R.id.imgLV2);
        love3Image = (ImageView) findView(R.id.imgLV3);
        starName1View = (TextView) findView(R.id.tvStarName1);
        starName2View = (TextView) findView(R.id.tvStarName2);
        starName3View = (TextView) findView(R.id.tvStarName3);
        loveNumber1View = (TextView) findView(R.id.tvLoveNumber1);
        loveNumber2View = (TextView) findView(R.id.tvLoveNumber2);
        loveNumber3View = (TextView) findView(R.id.tvLoveNumber3);


        // The two nested lists start out unable to take focus, which keeps them from grabbing
        // focus when the page first lays out. The scroll listener below makes them focusable again
        // on the first scroll.
        recommendListView.setFocusable(false);
        commentListView.setFocusable(false);

        buyingTipsWindow = new BuyingTipsWindows(this);
        buyingTipsWindow.setActionListener(this);
        // The purchase prompt is attached to the cover's parent and sized like the cover, so it
        // sits over the cover image.
        buyingTipsWindow.setAnchorView((ViewGroup) coverImage.getParent());
        buyingTipsWindow.setVisibility(View.GONE);
        adjustCoverHeight(buyingTipsWindow);

        rightTitleView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        // Loads the avatar only when the user has a non-empty photo URL. onCreate and onNewIntent
        // load it again without that check.
        if (App.user != null && !App.user.getPhoto().equals("")) {
            ImageLoader.displayImage(this, userAvatarView, App.user.getPhoto());
        }

        backButton.setImageResource(R.drawable.icon_new_back);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        videoTitleView.setOnClickListener(this);
        addCommentView.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);

        rightTitleImage.setOnClickListener(this);

        loveImage.setOnClickListener(this);
        giftBoxImage.setOnClickListener(this);

        scrollView.setScrollActionListener(new PersonalScrollView.ScrollActionListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                recommendListView.setFocusable(true);
                commentListView.setFocusable(true);
            }
        });

        commentItems = new ArrayList<CommentEntity>();
        commentAdapter = new CommentAdapter(this, commentItems);
        commentListView.setAdapter(commentAdapter);

        recommendItems = new ArrayList<VideoRecomment>();
        recommendAdapter = new VideoRecommendAdapter(this, recommendItems);
        recommendListView.setAdapter(recommendAdapter);
    }

    /**
     * Fills the top three love-ranking slots. The switch relies on fall-through: size 3 fills slot
     * 3 and then slot 2, size 2 fills slot 2, and size 1 skips both. All three cases then fill
     * slot 1. For a list of four or more items nothing is drawn, and a null or empty list leaves
     * the slots as they were. Example: two entries fill slots 2 and 1, and slot 3 keeps its old
     * content.
     */
    public void showLoveRank(List<LVLove> loveList) {
        if (loveList == null || loveList.isEmpty()) {
            return;
        }
        switch (loveList.size()) {
            case 1:
                break;
            case 3:
                ImageLoader.displayImage(context, love3Image, loveList.get(2).getPhoto());
                starName3View.setText(loveList.get(2).getNickName());
                loveNumber3View.setText("真爱值: " + loveList.get(2).getLoveAllCount());
            case 2:
                ImageLoader.displayImage(context, love2Image, loveList.get(1).getPhoto());
                starName2View.setText(loveList.get(1).getNickName());
                loveNumber2View.setText("真爱值: " + loveList.get(1).getLoveAllCount());
                break;
            default:
                return;
        }
        ImageLoader.displayImage(context, love1Image, loveList.get(0).getPhoto());
        starName1View.setText(loveList.get(0).getNickName());
        loveNumber1View.setText("真爱值: " + loveList.get(0).getLoveAllCount());
    }

    /**
     * Reads the 2K URL when it is non-null, even if it is empty, and consults the 4K URL only when
     * the 2K URL is null. Example: 2K "" and 4K "x" give false, while 2K null and 4K "x" give
     * true.
     */
    private boolean hasVideoUrl() {
        boolean hasUrl = false;
        if (video2KUrl != null) {
            hasUrl = !video2KUrl.equals("");
        } else if (video4KUrl != null) {
            hasUrl = !video4KUrl.equals("");
        }
        return hasUrl;
    }

    /**
     * Returns false when no user is logged in and opens the login prompt (type 0) as a side
     * effect. Callers use it both as a gate and as a way to show the prompt.
     */
    private boolean checkLogin() {
        boolean checked = true;
        if (App.user == null) {
            checked = false;
            showPayDialog(0);
        }
        return checked;
    }


    /**
     * Sets the opacity of the whole window to dim the page behind popups. resetWindowAlpha
     * restores 1.0.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //0.0-1.0
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private void resetWindowAlpha() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

    @Override
    public void onPayFailed(String outTradeNo, String subject, String msg) {
        ToastUtil.getInstance(this).showShort("支付失败");
    }

    /**
     * Single click handler for the page and for the buttons in the dialogs and popups that take
     * this activity as their listener. Each case is picked by view id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_other_title_left:
                finish();
                break;
            case R.id.paydialog_alipay_btn:
                // Creates an order with pay company "3" (Alipay) or "4" (WeChat). The dialog's
                // current pay type is sent as a string, such as "1" for the video or "2" for
                // membership.
                new OrderApi().createOrder(this, App.getUserSign(), videoId, "3", buyDialog.getPayType() + "", this);
                break;
            case R.id.paydialog_wx_btn:
                new OrderApi().createOrder(this, App.getUserSign(), videoId, "4", buyDialog.getPayType() + "", this);
                break;

            case R.id.buysinge_btn:
                if (videoDetail != null) {
                    // checkLogin runs first. A member sees the member price, and everyone else,
                    // including a user who is not logged in, sees the full video price. In that
                    // last case the login prompt is also raised.
                    if (checkLogin() && App.isMember()) {
                        buyDialog.showFullPay(1, "购买视频", "VIP金牌会员购买视频享折扣价", videoDetail.getMemberPrice());
                    } else
                        buyDialog.showFullPay(1, "购买视频", "购买本视频", videoDetail.getVideoPrice());
                }
                break;
            case R.id.buyVIP_btn:
                if (videoDetail != null) {
                    buyDialog.showFullPay(2, "购买VIP年卡", "开通金牌会员享受顶级VR资源及折扣", videoDetail.getVipPrice());
                }
                break;

            case R.id.shared_sina_img:
                dismissPopups();
                if (videoDetail != null) {
                    // Without a share icon the cover view itself is shared. Otherwise the chosen
                    // share image URL is used.
                    if (videoDetail.getShareIcoPath().equals("")) {
                        shareViewImage(getShareTitle(videoDetail), videoDetail.getShareUrl(), coverImage);
                    } else
                        shareWithImageUrl(getShareTitle(videoDetail), videoDetail.getShareUrl(), getShareImage(videoDetail));
                }
                break;
            case R.id.shared_wx_img:
                dismissPopups();
                WeChatShare shareInstance = WeChatShare.getInstance(this);
                if (videoDetail != null) {
                    shareInstance.shareToSession(this, getShareImage(videoDetail), getShareTitle(videoDetail), videoDetail.getShareUrl(), coverImage);
                }
                break;
            case R.id.shared_wxtimeline_img:
                dismissPopups();
                WeChatShare shareInstance1 = WeChatShare.getInstance(this);
                if (videoDetail != null) {
                    shareInstance1.shareToTimeline(this, getShareImage(videoDetail), getShareTitle(videoDetail), videoDetail.getShareUrl(), coverImage);
                }
                break;
            case R.id.imgLVLove:
                Intent intentLV = new Intent(this, LVListActivity.class);
                intentLV.putExtra("vId", videoId);
                intentLV.putExtra("isStar", false);
                startActivity(intentLV);
                break;
            case R.id.imgGiftBox:
                // A user who is not logged in goes through onClose, which requests the gift list.
                if (App.user == null) {
                    onClose();
                    break;
                }
                if (!App.isMember()) {//非金牌会员，直接提示开通vip会员
                    showGiftDialog(1);
                    break;
                }
                // The preference key is the user name followed by today's date as yyyy-MM-dd. A
                // member therefore sees the gift tip dialog on the first tap of each day, and
                // later taps that day open the gift list directly.
                int showed = (Integer) PrefsHelper.getPreference(context, App.getUserName() + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0);
                if (showed == 0) {//金牌会员，每天首次点击时弹出提示
                    showGiftDialog(0);
                    PrefsHelper.putPreference(context, App.getUserName() + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 1);
                } else {
                    onClose();//非每天首次点击，正常打开礼物界面
                }
                break;

            case R.id.videodetail_play_btn:
            case R.id.videodetail_full_btn:
                if (videoDetail != null) {
                    // A finished download is played from VIDEO_DIR plus the video title plus
                    // ".mp4". Otherwise the player gets only the id and the detail.
                    if (downloaded) {
                        Intent intent2 = new Intent(this, PlayerActivity.class);
                        intent2.putExtra("vId", videoDetail.getvId());
                        intent2.putExtra("url", AppConstants.VIDEO_DIR + videoDetail.getTitle() + ".mp4");
                        intent2.putExtra("videoInfo", videoDetail);
                        startActivity(intent2);
                    } else {
                        Intent intent2 = new Intent(this, PlayerActivity.class);
                        intent2.putExtra("vId", videoDetail.getvId());
                        intent2.putExtra("videoInfo", videoDetail);
                        startActivity(intent2);
                    }
                }
                break;
            case R.id.videodetail_addcomment:
                if (checkLogin()) showCommentInput();
                break;
            case R.id.videodetail_btn_sendcomment:
                // An empty trimmed comment is rejected before the login check, so no prompt
                // appears for blank input.
                String comment = commentEdit.getText().toString().trim();
                if (comment.equals("")) {
                    ToastUtil.getInstance(this).showShort("评论不能为空");
                    break;
                }
                if (checkLogin()) {
                    new AddCommentTask().addComment(this, videoId, cataId, App.getUserSign(), comment, this);
                }
                break;
            case R.id.infos_title_text:
                // The current visibility is passed as the flag. Passing true hides the info block,
                // so each tap toggles it.
                setInfoExpanded(infoLayout.getVisibility() == View.VISIBLE);
                break;
            case R.id.tv_other_title_right_img:
            case R.id.utilsbar_right_img3:
                // The branch stops only when the tap is not rapid and the detail has not loaded.
                // After that it needs a logged-in user and a video URL.
                if (!clickThrottle.isRapidTap(60000) && videoDetail == null)
                    break;
                if (checkLogin() && hasVideoUrl()) {
                    // A non-member with a download count below 1 is offered the membership
                    // purchase. Everyone else gets the chooser popup.
                    if (!App.isMember() && Integer.parseInt(videoDetail.getDownloadNum()) < 1) {
                        if (videoDetail != null)
                            buyDialog.showFullPay(2, "购买金牌会员年卡", "开通金牌会员享受顶级VR资源及折扣", videoDetail.getVipPrice());
                    } else showDownloadWindow();
                }
                break;

            case R.id.utilsbar_right_img1:
                if (videoDetail == null) break;
                if (checkLogin()) {
                    // A like is refused with a toast when clickThrottle.isRapidTap(60000) reports
                    // a rapid tap. It is only sent once a user is logged in and the detail has
                    // loaded.
                    if (clickThrottle.isRapidTap(60000)) {
                        ToastUtil.getInstance(this).showShort("请勿重复点赞");
                        break;
                    }
                    new VideoLikeApi().likeVideo(this, videoDetail.getvId(), videoDetail.getCataId(), App.getUserSign(), this);
                }
                break;
            case R.id.utilsbar_right_img2:
                if (videoDetail == null) break;
                if (checkLogin()) {
                    // The collection flag "0" means the video is not collected yet, so the tap
                    // adds it. Any other value cancels the collection.
                    if (videoDetail.getIsCollection().equals("0")) {
                        new AddCollectionApi().addCollection(this, videoDetail.getvId(), videoDetail.getCataId(), App.getUserSign(), this);
                    } else
                        new CancelCollectionApi().cancelCollection(this, videoDetail.getvId(), videoDetail.getCataId(), App.getUserSign(), this);
                }
                break;

            case R.id.utilsbar_right_img4:
                showSharePanel();
                break;

            // The two SelectPhotoPopup buttons act as download choices here. The first downloads
            // with the flag false, and the second uses true only when the user's device supports
            // 4K.
            case R.id.btn_take_photo:
                downloadVideo(false);
                selectPhotoPopup.dismiss();
                break;

            case R.id.btn_pick_photo:
                if (App.user.isSupport4k()) {
                    downloadVideo(true);
                    selectPhotoPopup.dismiss();
                } else ToastUtil.getInstance(this).showShort("您的手机不支持播放4K视频");
                break;
        }
    }

    /**
     * Does nothing without a network. On a non-Wi-Fi network it asks before downloading, and on
     * Wi-Fi it downloads at once. In every path the flag is passed on to VideoItemHelper
     * unchanged.
     */
    private void downloadVideo(final boolean supportTry) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (!NetworkUtil.isWifi(context)) {
                new AlertDialog.Builder(context).setMessage(R.string.notWifi_iscontinuedownload)
                        .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VideoItemHelper.downloadVideo(VRVideoDetailActivity.this, videoDetail, downloadButton, supportTry);
                            }
                        })
                        .setNeutralButton(R.string.cancel, null).create().show();
            } else {
                VideoItemHelper.downloadVideo(this, videoDetail, downloadButton, supportTry);
            }
        }
    }

    /**
     * The popup is built once and reused. The window is dimmed to 0.7 while it is shown, and the
     * dismiss listener restores full opacity.
     */
    private void showDownloadWindow() {
        if (selectPhotoPopup == null) {
            selectPhotoPopup = new SelectPhotoPopup(this, this);
        }
        selectPhotoPopup.setSelectType(SelectPhotoPopup.PopupType.video);
        selectPhotoPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        selectPhotoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetWindowAlpha();
            }
        });
        setWindowAlpha(0.7f);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is kept because the download chooser and gift panel popups are anchored to it.
        rootView = LayoutInflater.from(this).inflate(R.layout.new_activity_videodetail_vr, null);
        setContentView(rootView);
        // Views must be bound before the tip, the network warning and loadData, because all of
        // them touch those views.
        initViews();
        showDownloadTip();
        showMobileNetworkWarning();
        if (getIntent() != null) {
            videoId = getIntent().getStringExtra("vId");
            cataId = getIntent().getStringExtra("cataId");
            loadData();
        }
        if (App.user != null) {
            String photoUrl = App.user.getPhoto();
            ImageLoader.displayImage(this, userAvatarView, photoUrl);
        }
    }

    /**
     * Shows the download tip once, just before the next draw, when the button's size and position
     * are known. The listener removes itself at once. Returning false skips that one frame so the
     * popup appears before drawing resumes.
     */
    private void showDownloadTip() {
        final ViewTreeObserver vto = downloadButton.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onPreDraw() {
                downloadButton.getViewTreeObserver().removeOnPreDrawListener(this);
                // The button's position is measured only once and stored in the shared
                // AppConstants.DEFAULT_SIZES. Later pages reuse that position.
                if (AppConstants.DEFAULT_SIZES == null) {
                    AppConstants.DEFAULT_SIZES = new int[2];
                    downloadButton.getLocationInWindow(AppConstants.DEFAULT_SIZES);
                }
                tipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_tips_downloadvideo);
                View tipView = ((LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_download, null);
                tipPopup = new PopupWindow(tipView, tipBitmap.getWidth(), tipBitmap.getHeight());
                tipPopup.setFocusable(true);
                tipPopup.setOutsideTouchable(true);
                tipPopup.setBackgroundDrawable(new BitmapDrawable());
                // Centers the tip horizontally over the button and sets it directly above the
                // button. Example: button at x 900 with width 60 and a tip 200 wide gives 900 -
                // 100 + 30 = 830.
                tipPopup.showAtLocation(downloadButton, Gravity.NO_GRAVITY, AppConstants.DEFAULT_SIZES[0] - tipBitmap.getWidth() / 2 + downloadButton.getWidth() / 2, AppConstants.DEFAULT_SIZES[1] - tipPopup.getHeight());
                return false;
            }
        });
    }

    /**
     * Stops the gift animation, drops references, recycles the tip bitmap, closes the tip popup,
     * removes the GL view and unregisters its sensors. This releases the large bitmap and sensor
     * resources when the page closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (giftAnimator != null) {//停止礼物动画
            giftAnimator.cancel();
            giftBoxImage.clearAnimation();
        }
        commentItems = null;
        recommendItems = null;
        commentAdapter = null;
        recommendAdapter = null;
        tipsWindow = null;
        buyDialog = null;
        buyingTipsWindow = null;
        shareWindow = null;
        clickThrottle = null;
        videoDetail = null;
        coverImage.setImageBitmap(null);
        if (tipBitmap != null && !tipBitmap.isRecycled()) {
            tipBitmap.recycle();
            tipBitmap = null;
        }
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        coverImage = null;
        contentContainer.removeAllViews();
        contentContainer = null;
        if (panoramaView != null) {
            panoramaView.unregisterSensors();
            panoramaView = null;
        }
        // Removes all pending runnables and messages, such as the gift-dialog close.
        uiHandler.removeCallbacksAndMessages(null);
        System.gc();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // A first back press while the comment input is open only closes the input. super is not
        // called for it, so the normal back handling does not run for that press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && commentInputLayout.getVisibility() == View.VISIBLE) {
            hideCommentInput();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behaviour and simply finishes.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The gift box animation is cancelled when the page pauses, and onResume builds a new
        // animator each time.
        if (giftAnimator != null && giftAnimator.isRunning()) {//停止礼物动画
            giftAnimator.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        giftAnimator = ShrinkAnimator.shrinkView(giftBoxImage);
    }

    /**
     * Payment verification starts only when an order and a user exist. Pay type 1 uses the
     * verifier without the order type, and other values pass orderInfo's order type as well.
     */
    @Override
    public void onPaySuccess(String outTradeNo, String subject, String total_amount) {
        if (orderInfo != null && App.user != null) {
            if (payType == 1) {
                new PaymentVerifier(this, App.getUserSign(), orderInfo.getOrderCode(), total_amount, "2", this);
            } else {
                new PaymentVerifier(this, orderInfo.getOrderType(), App.getUserSign(), orderInfo.getOrderCode(), total_amount, "2", this);
            }
        }
    }

    @Override
    public void onPayPending(String outTradeNo, String subject, String msg) {
        ToastUtil.getInstance(this).showShort("等待付款");
    }

    /**
     * Creates the login request once and reuses it. It logs in again with the stored user name and
     * password, the device id and the IP address, and the "Login" branch of onSuccess replaces the
     * stored user.
     */
    protected void loginAgain() {
        if (loginRequest == null) {
            loginRequest = new UserApi();
        }
        loginRequest.login(this, false, 0, App.user.getUserName(), App.user.getPassWord(), DeviceUtils.getDeviceId(), NetworkUtil.getIpAddress(this), this);
    }

    /**
     * A true argument hides the info block and shows the down arrow, and false shows the block
     * with the up arrow. The drawable needs explicit bounds for setCompoundDrawables to show it.
     */
    private void setInfoExpanded(boolean expanded) {
        Drawable drawable = getResources().getDrawable(expanded ?
                R.drawable.icon_videodetail_arrow_down : R.drawable.icon_videodetail_arrow_up);

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        infoLayout.setVisibility(expanded ? View.GONE : View.VISIBLE);
        videoTitleView.setCompoundDrawables(null, null,
                drawable, null);
    }

    /**
     * Fills the header from the detail. Glide's bitmap is set on the cover and also sent as
     * message 291, which builds the panorama view. The collect and like icons read the videoDetail
     * field rather than the parameter. The local download lookup runs on a worker thread, and the
     * resulting UI update is posted back to the main thread.
     */
    private void bindVideoInfo(VideoInfo video) {
        adjustCoverHeight(coverImage);
        Glide.with(this).load(video.getVideoImgPath()).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(R.anim.alpha_anim).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                coverImage.setImageBitmap(resource);
                uiHandler.sendMessage(uiHandler.obtainMessage(291, resource));
            }

        });
        videoTitleView.setText(video.getTitle());
        likesTotalView.setText(video.getLikesTotal());
        String playCounts = video.getHitCount();
        StringFormatter.setFormattedText(playCountView, playCounts, "播放", "次");
        descriptionView.setText(video.getTitleContent());
        setInfoExpanded(true);
        // A flag of "1" shows the filled collect or like icon, and any other value shows the empty
        // one.
        collectButton.setImageResource(videoDetail.getIsCollection().equals("1") ? R.drawable.icon_videodetail_colle_n : R.drawable.icon_videodetail_colle_p);
        likeButton.setImageResource(videoDetail.getIsZan().equals("1") ? R.drawable.icon_videodetail_like_n : R.drawable.icon_videodetail_like_p);
        video2KUrl = video.getVideo2K();
        video4KUrl = video.getVideo4K();
        if (video2KUrl != null) {
            final String url = video2KUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<DownloadVideoInfo> list = ColumnDao.queryByUrl(url);
                    if (!list.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any existing download record disables the download buttons, but
                                // only a complete record marks the video as downloaded. Example:
                                // total 500 with 500 finished sets downloaded. Total 500 with 300
                                // finished only disables the buttons, so play still streams.
                                if (list.get(0).getTotalSize() != 0 && list.get(0).getFinished() == list.get(0).getTotalSize())
                                    downloaded = true;
                                downloadButton.setImageResource(R.drawable.icon_videodetail_dl_n);
                                downloadButton.setClickable(false);
                                rightTitleImage.setImageResource(R.drawable.icon_newdownload);
                                rightTitleImage.setClickable(false);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Static with a weak reference so that delayed messages do not keep a finished activity alive.
     * Messages that arrive after the activity is collected are ignored.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            System.out.println(msg);
            if (activityRef.get() != null) {
                VRVideoDetailActivity activity = (VRVideoDetailActivity) activityRef.get();
                switch (msg.what) {
                    // Replaces whatever the container holds with a new GL surface view and gives
                    // it the cover bitmap. Any failure is printed and does not reach the caller.
                    case 291:
                        try {
                            Bitmap bitmap = (Bitmap) msg.obj;
                            activity.panoramaView = new MyGLSurfaceView(activity);
                            activity.contentContainer.removeAllViews();
                            activity.contentContainer.addView(activity.panoramaView);
                            activity.panoramaView.setBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        }
    }

    /**
     * Downloads an image to a file in the background. The target is screen width wide and 608/1080
     * of that width tall. The file path is then sent to the activity's handler with code 291.
     */
    public static class ImageLoadTask extends AsyncTask<String, String, File> {
        private WeakReference<VRVideoDetailActivity> activityRef;

        public ImageLoadTask(VRVideoDetailActivity activity) {
            activityRef = new WeakReference<VRVideoDetailActivity>(activity);
        }

        @Override
        protected File doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(File result) {
            onBitmapLoaded(result);
        }

        protected File loadBitmap(String... params) {
            File bitmapFile = null;
            try {
                String imgUrl = params[0];
                VRVideoDetailActivity activity = activityRef.get();
                if (activity != null) {
                    int width = ScreenUtil.getScreenWidth(activity);
                    // The get call blocks, which is why this runs in doInBackground. Any failure
                    // leaves the file null, so onBitmapLoaded sends nothing.
                    bitmapFile = Glide.with(App.getContext()).load(imgUrl).downloadOnly(width, (int) (608 * width / 1080f)).get();
                }
            } catch (Exception e) {
            }
            return bitmapFile;
        }

        protected void onBitmapLoaded(File result) {
            if (result != null) {
                VRVideoDetailActivity activity = activityRef.get();
                if (activity != null) {
                    String path = result.getAbsolutePath();
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(291, path));
                }
            }
        }
    }

    /**
     * The list is changed in place because the adapter holds this same list object. State 2 then
     * hides the placeholder.
     */
    private void showComments(List<CommentEntity> comments) {
        commentItems.clear();
        commentItems.addAll(comments);
        commentAdapter.notifyDataSetChanged();
        updateCommentState(2);
    }

    /**
     * True shows the play button and hides the purchase prompt, and false does the opposite.
     */
    private void setBuyVisible(boolean show) {
        buyingTipsWindow.setVisibility(show ? View.GONE : View.VISIBLE);
        playButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showRecommends(List<VideoRecomment> videos) {
        recommendItems.clear();
        recommendItems.addAll(videos);
        recommendAdapter.notifyDataSetChanged();

        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recommended ids and types arrive as strings and are parsed as ints. A
                // non-numeric value makes parseInt throw.
                int vId = Integer.parseInt(recommendItems.get(position).getvId());
                int cataId = Integer.parseInt(recommendItems.get(position).getCataId());
                int cataType = Integer.parseInt(recommendItems.get(position).getCataType());
                // Routes by catalogue type. Type 2 opens the normal detail page for videosType "1"
                // and a new VR detail page otherwise. Type 3 opens self-made content, 4 the image
                // browser, 5 the H5 page and 6 the normal detail page. Any other type does
                // nothing.
                switch (cataType) {
                    case 2:
                        if (recommendItems.get(position).getVideosType().equals("1")) {//普通视频
                            startActivity(new Intent(VRVideoDetailActivity.this, NormalVideoDetailActivity.class)
                                    .putExtra("vId", vId + "").putExtra("cataId", cataId + "").putExtra("cataType", cataType + ""));
                        } else {// VR视频
                            startActivity(new Intent(VRVideoDetailActivity.this, VRVideoDetailActivity.class)
                                    .putExtra("vId", vId + "").putExtra("cataId", cataId + "").putExtra("cataType", cataType + ""));
                        }
                        break;
                    case 3:
                        startActivity(new Intent(VRVideoDetailActivity.this, SelfmadeContentActivity.class)
                                .putExtra("vId", vId + "").putExtra("cataId", cataId + "").putExtra("cataType", cataType + ""));
                        break;
                    case 4:
                        startActivity(new Intent(VRVideoDetailActivity.this, ImageBrowserActivity.class)
                                .putExtra("from", "normalVideo").putExtra("vId", vId + "").putExtra("cataId", cataId + "").putExtra("cataType", cataType + ""));
                        break;
                    case 5:
                        startActivity(new Intent(VRVideoDetailActivity.this, H5Activity.class)
                                .putExtra("type", "resourse").putExtra("vId", vId + "").putExtra("cataId", cataId + "").putExtra("cataType", cataType + ""));
                        break;
                    case 6:
                        startActivity(new Intent(VRVideoDetailActivity.this, NormalVideoDetailActivity.class)
                                .putExtra("vId", vId + "").putExtra("cataId", cataId + "").putExtra("cataType", cataType + ""));
                        break;
                }
            }
        });
    }

    /**
     * Sizes a view to the full screen width and a 1080:608 aspect. Example: width 1080 gives
     * height 608, and width 720 gives 437760 / 1080f = 405.3, stored as 405.
     */
    private void adjustCoverHeight(View cover) {
        int width = ScreenUtil.getScreenWidth(context);
        cover.getLayoutParams().width = width;
        cover.getLayoutParams().height = (int) (608 * width / 1080f);
    }

    /**
     * Any existing prompt with the same tag is removed in the same transaction, so only one prompt
     * is shown at a time.
     */
    private void showPayDialog(int payType) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        PromptDialogFragment.newInstance(payType, 0, this).show(ft, "dialogFragment");
    }

    private void showCommentInput() {
        commentInputLayout.setVisibility(View.VISIBLE);
        // The edit text gets focus before the keyboard is requested, so the keyboard is attached
        // to it.
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, 0);
    }

    /**
     * On a mobile network the user is warned about data charges before watching. Continue keeps
     * the page open and cancel finishes the activity.
     */
    private void showMobileNetworkWarning() {
        if (NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isWifi(this)) {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("您现在使用的是移动网络，继续观看可能产生超额流量费用。")
                    .setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        }
    }

    private void showSharePanel() {
        if (shareWindow == null) {
            shareWindow = new SharePopupWindow(this, this);
        }
        shareWindow.showAtCenter(coverImage);
    }

    /**
     * The panel is built from the first gift list only. Later calls reuse it and just update the
     * free-gift count before showing it at the bottom.
     */
    private void showGiftPanel(List<GiftEntity> gifts, String count) {
        if (giftPanel == null) {
            giftPanel = new GiftPopupWindow(this, this, gifts);
        }
        giftPanel.setFreeCount(count);
        giftPanel.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showGiftDialog(int payType) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("giftDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        GiftDialogFragment.newInstance(payType, this).show(ft, "giftDialogFragment");
    }

    @Override
    public void onConfirm(boolean isGiftDialog) {
        if (isGiftDialog) {
            new GiftListApi().loadGiftList(context, App.getUserSign(), this);
        } else {
            Intent intentVip = new Intent(this, PaymentCenterActivity.class);
            intentVip.putExtra("message", "金牌会员 ");
            intentVip.putExtra("price", videoDetail.getVipPrice());
            startActivityForResult(intentVip, PAY_REQUEST_CODE);
        }
    }

    @Override
    public void onClose() {//加载礼物列表
        onConfirm(true);
    }

    @Override
    public void onGiftSelected(int payType, int count, GiftEntity gift) {
        if (App.user == null) {
            showPayDialog(0);
        } else {
            giftType = payType;
            // Total love is the gift's love count times the number of gifts. Example: love count
            // "10" with count 3 gives "+ 30真爱值". The request uses the tag "FreeGiftTask", so its
            // result is handled by that branch in onSuccess and onError.
            giftLoveText = "+ " + Integer.parseInt(gift.getLoveCount()) * count + "真爱值";
            new SendGiftRequest().sendGift(context, "FreeGiftTask", App.getUserSign(), videoId, gift.getGiftId(), count, this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reloads after the payment center closes, whatever the result code, so membership or
            // purchase changes show up on the page.
            case PAY_REQUEST_CODE:
                loadData();
                break;
        }
    }

}
