/*
 * Shows one video's detail page and drives its playback, purchase, comments, sharing and gifts.
 * loadVideoData starts the detail, comment-list, payment-config and love-ranking requests
 * together, and each reply comes back through onSuccess or onError, which branch on a task key
 * string. The detail reply runs through bindVideoInfo, checkVideoPower and setAdvertisement to
 * choose between a purchase overlay and the player, and to set playingUrl to an ad video or the 2K
 * video. A repeat timer created in onSurfaceCreated starts playback once playingUrl is non-empty,
 * and onPlaybackCompleted switches from the ad to the main video. Purchases run from the pay
 * dialog through order requests and payment callbacks to a verification request, whose success
 * reply reloads the page. videoDetail, advEntity, playingUrl and orderInfo are shared across all
 * these callbacks, and the logged-in user is read from App.
 */
package com.privavex.app.ui.newactivity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.OrderCreator;
import com.privavex.app.newentity.AdvsEntity;
import com.privavex.app.newentity.AliEntity;
import com.privavex.app.newentity.CommentEntity;
import com.privavex.app.newentity.CommentList;
import com.privavex.app.newentity.GiftEntity;
import com.privavex.app.newentity.LVLove;
import com.privavex.app.newentity.OrderInfo;
import com.privavex.app.newentity.ResponseResult;
import com.privavex.app.newentity.VideoDetailInfo;
import com.privavex.app.newentity.VideoInfo;
import com.privavex.app.newentity.VideoRecomment;
import com.privavex.app.newentity.WXPayEntity;
import com.privavex.app.ui.activity.FullScreenOrdinaryPlayerActivity;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.ui.activity.ImageBrowserActivity;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.ui.activity.SelfmadeContentActivity;
import com.privavex.app.util.AlipayPayer;
import com.privavex.app.util.ClickThrottle;
import com.privavex.app.util.DeviceUtils;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.NetworkUtil;
import com.privavex.app.util.PrefsHelper;
import com.privavex.app.util.RepeatTimer;
import com.privavex.app.util.ScreenUtil;
import com.privavex.app.util.ShrinkAnimator;
import com.privavex.app.util.StringFormatter;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.WeChatPay;
import com.privavex.app.util.WeChatShare;
import com.privavex.app.widget.BuyingTipsWindows;
import com.privavex.app.widget.CircleImageView;
import com.privavex.app.widget.GiftAnimationDialog;
import com.privavex.app.widget.GiftDialogFragment;
import com.privavex.app.widget.GiftPopupWindow;
import com.privavex.app.widget.ListView_InScrollView;
import com.privavex.app.widget.OrdinaryPlayerControler;
import com.privavex.app.widget.PayDialog;
import com.privavex.app.widget.PersonalScrollView;
import com.privavex.app.widget.PromptDialogFragment;
import com.privavex.app.widget.SharePopupWindow;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * @类 描 述： 普通视频详情页
 */
public class NormalVideoDetailActivity extends BaseActivity implements View.OnClickListener,
    HttpRequest.ResultCallback, AlipayPayer.PayCallback, OrdinaryPlayerControler.PlayerStatusListener,
    PromptDialogFragment.ActionListener, GiftDialogFragment.GiftActionListener,
    GiftPopupWindow.GiftSelectListener {
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches the login,
     * full-screen and payment-center codes to reload the page, restore the seek position, or
     * reload only on RESULT_OK.
     */
    public static final int REQUEST_LOGIN = 0x3e6;
    public static final int REQUEST_FULLSCREEN = 0x3e5;
    public static final int REQUEST_PAYMENT_CENTER = 0x3e4;
    public static final int REQUEST_PLAYER = 0x3e7;
    private static final String LOG_TAG = "NormalPlayerControler";

    private View rootView = null;
    private RelativeLayout emptyLayout;
    private TextView emptyTips;
    private ProgressBar emptyProgress;

    private PersonalScrollView scrollView = null;
    private ImageView leftTitleImage = null;//左侧回退
    private TextView middleTitle = null;//标提
    private TextView rightTitle = null;//右侧菜单

    private RelativeLayout playerLayout = null;
    private SurfaceView surfaceView = null;
    private OrdinaryPlayerControler playerControler;
    private ImageView titleImage = null;
    private ImageButton playButton = null;
    private BuyingTipsWindows buyingTipsWindow;
    private TextView utilsLeftText1 = null;
    private TextView utilsLeftText2 = null;
    private ImageView likeButton = null;//赞
    private ImageView collectButton = null;//收藏
    private ImageView shareButton = null;//分享
    private ImageView giftButton = null;
    private TextView titleText = null;
    private TextView playCountText = null;
    private LinearLayout messageLayout = null;
    private TextView messageText = null;
    private ListView_InScrollView recommendListView = null;
    private CircleImageView userIcon = null;
    private TextView addCommentText = null;
    private ListView_InScrollView commentListView = null;
    private LinearLayout addCommentLayout = null;
    private EditText commentEdit = null;
    private Button sendCommentButton = null;

    /**
     * Stays null until onSurfaceCreated builds it, so every caller outside its own tick callback
     * checks for null before stopping or releasing it.
     */
    private RepeatTimer countdownTimer = null;

    private VideoDetailTask videoDetailTask = null;
    private VideoRecommendAdapter recommendAdapter = null;
    private List<VideoRecomment> recommendData = null;
    private CommentListApi commentListTask = null;
    private CommentAdapter commentAdapter = null;
    private List<CommentEntity> comments = null;

    private AlipayConfigApi alipayConfigTask;
    private UserApi userLoginTask;

    private PayDialog payDialog = null;
    private SharePopupWindow sharePopup = null;
    private AlipayPayer payManager;

    private ClickThrottle clickFilter;

    /**
     * Replaced by each detail reply. The share, like, collect and purchase handlers read it, and
     * some of them check for null first because a tap can arrive before the first reply.
     */
    private VideoDetailInfo videoDetail;
    private String videoId, cataId;
    /**
     * First entry of the detail reply's ad list, or null when that list is empty. checkVideoPower,
     * updateAdvLogo and the full-screen button all read null as "no ad".
     */
    private AdvsEntity advEntity;
    /**
     * Copies of the detail's 2K and 4K URLs, taken in bindVideoInfo. The full-screen button and
     * hasVideoUrl read these copies rather than videoDetail.
     */
    private String videoUrl2K;
    private String videoUrl4K;
    private String pendingUrl;
    /**
     * URL the player starts next. setAdvertisement sets it to the ad video or the 2K video,
     * onPlaybackCompleted moves it to the 2K video after an ad, and the surface timer waits for it
     * to become non-empty.
     */
    private String playingUrl;
    private String pendingCataId;
    /**
     * Set when the payment center is opened from the ad layout and cleared in every onResume.
     * While it is true, onPlaybackCompleted shows the play button instead of switching from the ad
     * to the main video.
     */
    private boolean paymentPending = false;
    /**
     * Becomes true only after the payment-config reply has initialised payManager. An order reply
     * for provider "3" refuses to pay until then.
     */
    private boolean alipayReady = false;
    Rect visibleRect = new Rect();
    private OrderInfo orderInfo;
    private ImageView advLogoView;
    /**
     * Written by setAdvertisement to record whether the current video was given an image ad and a
     * video ad.
     */
    private boolean advImageShown = false;
    private boolean advVideoShown = false;
    /**
     * Set to true in onVideoReadyChanged whatever value that callback receives, because its
     * parameter has the same name and the field is written through this.
     */
    private boolean playbackCompleted = false;

    /**
     * Used by the free-gift success path to close the gift animation and restore the window after
     * a 2500 ms delay.
     */
    private Handler handler = new ActivityHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity reachable. handleMessage prints the message and looks the activity up
     * through that reference.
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
                NormalVideoDetailActivity activity = (NormalVideoDetailActivity) activityRef.get();
            }
        }
    }

    /**
     * Cancels in-flight requests by tag. Each tag is the request class's simple name, which is the
     * same key that onSuccess and onError match on.
     */
    @Override
    protected void onLeave() {
        super.onLeave();
        // All three tasks are created in loadVideoData; the timer only once the surface exists.
        videoDetailTask.cancelTags(VideoDetailTask.class.getSimpleName());
        commentListTask.cancelTags(CommentListApi.class.getSimpleName());
        alipayConfigTask.cancelTags(AlipayConfigApi.class.getSimpleName());
        if (countdownTimer != null) countdownTimer.release();
    }

    /**
     * @param url 资源地址
     * @param type 资源类型
     */
    private void checkVideoPower(String url,String type) {
        // With an empty URL, a logged-in user sees the purchase overlay. viewType "3" and "4" set
        // its title and the flag pair for setOptions, and any other type shows the overlay with
        // whatever text it already had. A non-empty URL hides the overlay and shows the player.
        LogUtil.d("PRIVAVEX", "Normal--checkUserPower执行进行权限管理" + "videoUrl:" + url + "  viewType:" + type);
        // An empty 2K URL means the server did not grant playback. The player is hidden and the
        // start timer, if the surface has started it yet, is stopped, so nothing auto-plays.
        if (url.equals("")) {
            if (countdownTimer != null) countdownTimer.stop();
            playerControler.setVisibility(View.GONE);
            // checkLoggedIn opens the login prompt when no user is stored, so a guest gets that
            // prompt and the overlay stays hidden.
            if (checkLoggedIn()) {
                if (type.equals("3")) {
                    // Members get the discount wording. Apart from that, the only difference from
                    // the non-member branch is the flag pair passed to setOptions.
                    if (App.isMember()) {
                        LogUtil.d("PRIVAVEX", "Normal--已登录VIP用户，提示打折");
                        buyingTipsWindow.setTitel("高级视频，VIP购买享折扣");
                        buyingTipsWindow.setOptions(false,true);
                    } else {
                        LogUtil.d("PRIVAVEX", "Normal--已登录非VIP用户，全款购买");
                        buyingTipsWindow.setTitel("高级视频，购买后方可观看");
                        buyingTipsWindow.setOptions(true,true);
                    }
                } else if (type.equals("4")) {//VIP视频，提示购买VIP
                    LogUtil.d("PRIVAVEX", "Normal--VIP视频，提示购买VIP");
                    buyingTipsWindow.setTitel("VIP用户可免费观看");
                    buyingTipsWindow.setOptions(true,false);
                }
                buyingTipsWindow.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }
        } else {
            // An ad plays first only for a guest or a non-member, and only when the first ad entry
            // has a video URL. Every other case passes empty strings, which makes setAdvertisement
            // pick normal mode and the 2K URL.
            if (advEntity != null && !advEntity.getAdvVideoUrl().equals("")) {
                if (App.user == null || !App.isMember()) {
                    setAdvertisement(advEntity.getAdvPicFront(), advEntity.getAdvVideoUrl(), advEntity.getLinks());
                } else {
                    setAdvertisement("", "", "");
                }
            } else {
                setAdvertisement("", "", "");
            }
            buyingTipsWindow.setVisibility(View.GONE);
            playerControler.setVisibility(View.VISIBLE);
            playerControler.hideControls();
        }
    }

    private void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    /**
     * The result comes back under REQUEST_LOGIN, where onActivityResult reloads the page for the
     * ids in the current intent.
     */
    private void doLogin() {
        startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        overridePendingTransition(R.anim.video_push_up_in, R.anim.push_empty_out);
    }

    @Override
    public void onCancel(int dialogId) {
    }

    @Override
    public void onConfirm(int dialogId) {
        // Prompt 0 asks for a login, prompt 2 (not enough coins) for a top-up.
        if (dialogId == 0) {
            doLogin();
        } else {
            startActivity(new Intent(this, WalletActivity.class));
        }
    }

    /**
     * State 0 shows the loading text with the spinner, and 1 shows the no-comments text without
     * it. State 2 and any other value hide the whole empty layout, so the text and spinner set in
     * those branches are not visible.
     */
    private void showCommentState(int state) {
        switch (state) {
            case 0:
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTips.setText(R.string.loading);
                emptyProgress.setVisibility(View.VISIBLE);
                LogUtil.d("PRIVAVEX", "评论提示----正在加载-" + state);
                break;
            case 1:
                emptyLayout.setVisibility(View.VISIBLE);
                emptyTips.setText(R.string.no_comments);
                emptyProgress.setVisibility(View.GONE);
                LogUtil.d("PRIVAVEX", "评论提示----没有评论-" + state);
                break;
            case 2:
                emptyLayout.setVisibility(View.GONE);
                emptyTips.setText(R.string.no_comments);
                emptyProgress.setVisibility(View.VISIBLE);
                LogUtil.d("PRIVAVEX", "评论提示----隐藏-" + state);
                break;
            default:
                emptyLayout.setVisibility(View.GONE);
                emptyTips.setText(R.string.loading);
                emptyProgress.setVisibility(View.VISIBLE);
                LogUtil.d("PRIVAVEX", "评论提示----默认隐藏-" + state);
                break;
        }
    }

    /**
     * The error code is not inspected. Playback is paused only if the player reports that it is
     * playing, and the player is left as it is otherwise.
     */
    @Override
    public void onPlayerError(int errorCode) {
        if (playerControler.getIsPlaying()) {
            playerControler.pause();
        }
    }

    @Override
    public void onPlaybackCompleted() {
        LogUtil.d("CONTROLER", "播放结束");
        // Any finished URL other than the 2K URL is treated as the ad. After the main video ends,
        // or while paymentPending is set, the cover and play button come back so the user can
        // start again.
        if (!paymentPending && !playerControler.getVideoUrl().equals(videoDetail.getVideo2K())) {
            //广告播放结束，切换到正片
            playerControler.setPlayerMode(OrdinaryPlayerControler.MODE_NORMAL);
            // playingUrl is kept in step with what the player is playing, since restorePlayer
            // reads it.
            this.playingUrl = videoDetail.getVideo2K();
            playerControler.playVideo(this.playingUrl);
            // The player URL now equals the 2K URL, so updateAdvLogo shows the ad logo if the ad
            // has one.
            updateAdvLogo();
        } else {
            playButton.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.VISIBLE);
        }
        playerControler.hideControls();
    }

    //加载视频信息
    private void loadVideoData() {
        // Called from onCreate, onNewIntent, after login, after a verified payment and after a
        // successful return from the payment center. Each call builds new task objects, and
        // onLeave cancels through those objects. Replies arrive in any order.
        showCommentState(0);
        videoDetailTask = new VideoDetailTask();
        commentListTask = new CommentListApi();
        alipayConfigTask = new AlipayConfigApi();
        videoDetailTask.loadVideoDetail(this, false, videoId, cataId, App.getUserSign(), this);
        commentListTask.loadComments(this, videoId, cataId, "1", this);
        alipayConfigTask.loadAlipayConfig(this, this);
        // loveRankTask must exist before a gift can be sent, because the free-gift success path
        // reuses it to refresh the ranking.
        loveRankTask = new GiftSortApi();
        loveRankTask.loadGiftSort(context, "2", "0", videoId, this);
    }

    @Override
    public void onError(String taskKey, String message) {
        // Detail failures are toasted only for a logged-in user, while a guest gets the login
        // prompt through checkLoggedIn. A comment-list failure shows the no-comments state, and a
        // failed ranking request leaves the ranking views as they are.
        if (taskKey.equals(VideoDetailTask.class.getSimpleName())) {
            if (checkLoggedIn()) {
                ToastUtil.getInstance(this).showShort(message);
            }
        } else if (taskKey.equals(CommentListApi.class.getSimpleName())) {
            showCommentState(1);
        } else if (taskKey.equals(AddCommentTask.class.getSimpleName())) {
            hideCommentInput();
        } else if (taskKey.equals(GiftSortApi.class.getSimpleName())) {
            showLoveRanking(null);
        } else if ("FreeGiftTask".equals(taskKey)) {
            // For the gift request, the message "40010" opens the no-coins prompt, whose confirm
            // button leads to the wallet. Any other message is toasted.
            if ("40010".equals(message)) {
                showTipsDialog(PromptDialogFragment.TYPE_NO_COINS);
            } else {
                ToastUtil.getInstance(this).showShort(message);
            }
        } else {
            ToastUtil.getInstance(this).showShort(message);
        }
    }

    @Override
    public void onSuccess(String taskKey, Object result) {
        // Some keys are request class simple names and others are fixed strings, so each branch
        // must use the exact key its request reports. Only the first ad entry is kept, and an
        // empty list leaves advEntity null.
        if (taskKey.equals(VideoDetailTask.class.getSimpleName())) {
            videoDetail = (VideoDetailInfo) result;
            advEntity = null;
            List<AdvsEntity> advInfo = ((VideoDetailInfo) result).getAdvData();
            if (advInfo.size() > 0) {
                advEntity = advInfo.get(0);
            }
            // bindVideoInfo must run after advEntity is set, because it ends in checkVideoPower,
            // which reads advEntity to choose the playingUrl the surface timer is waiting for.
            bindVideoInfo(videoDetail);
            bindRecommends(videoDetail.getMoreData());
        } else if (taskKey.equals(CommentListApi.class.getSimpleName())) {
            // The comment count shown in the toolbar comes from the list reply's numbers field
            // rather than from the size of the list.
            utilsLeftText1.setText(((CommentList) result).getNumbers());
            bindComments(((CommentList) result).getDatas());
        } else if (taskKey.equals("New_LikeTask")) {
            ToastUtil.getInstance(this).showShort((String) result);
            // Switches to the liked icon. A second like within 60 seconds is stopped in onClick
            // before any request is sent.
            likeButton.setImageResource(R.drawable.icon_videodetail_like_n);
        } else if (taskKey.equals("New_CollectionTask")) {
            ToastUtil.getInstance(this).showShort((String) result);
            collectButton.setImageResource(R.drawable.icon_videodetail_colle_n);
            // Updating isCollection here makes the next tap on the collect button send the
            // opposite request, add or cancel.
            videoDetail.setIsCollection("1");
        } else if (taskKey.equals("New_CollectionCancelTask")) {
            ToastUtil.getInstance(this).showShort((String) result);
            collectButton.setImageResource(R.drawable.icon_videodetail_colle_p);
            videoDetail.setIsCollection("0");
        } else if (taskKey.equals(AddCommentTask.class.getSimpleName())) {
            commentEdit.setText("");
            hideCommentInput();
            ToastUtil.getInstance(this).showShort((String) result);
            // Reloads page "1" of the comments. Its reply goes through the CommentListApi branch,
            // which replaces the list contents.
            new CommentListApi().loadComments(this, videoId, cataId, "1", this);
        } else if (taskKey.equals(AlipayConfigApi.class.getSimpleName())) {
            AliEntity aliEntity = (AliEntity) result;
            LogUtil.d("PAY", "支付宝收到配置信息");
            // payManager must be initialised with this config before any pay call, which is why
            // alipayReady only becomes true after this line.
            payManager.init(this, aliEntity, this);
            alipayReady = true;
        } else if (taskKey.equals("getReserveOrder")) {
            WeChatPay.sendPayRequest(this, ((WXPayEntity) result).getPayReq());
        } else if (taskKey.equals("GetOrderInfoTask")) {
            orderInfo = (OrderInfo) result;
            // Provider "3" pays through payManager, and only once the config has arrived. Provider
            // "4" asks OrderCreator for an order, and any other provider value does nothing.
            if (orderInfo.getOnlinePayCompany().equals("3")) {//支付宝
                if (alipayReady) {
                    payManager.pay(orderInfo.getOrderName(), orderInfo.getOrderName(),
                        orderInfo.getMoney(), orderInfo.getOrderCode());
                } else {
                    ToastUtil.getInstance(this).showShort("支付宝参数异常，请重新尝试");
                }
            } else if (orderInfo.getOnlinePayCompany().equals("4")) {//微信
                new OrderCreator().createGiftOrder(this, orderInfo.getOrderName(),
                    orderInfo.getUserName(), orderInfo.getMoney(),
                    this);
            }
        } else if (taskKey.equals("RebackOrderStatusTask")) {
            // For order type "2", the result string is the new user type. It is written to the
            // in-memory user and to the stored User row, and then refreshUserInfo logs in again to
            // fetch fresh user data.
            if (App.user != null) {
                if (result != null) {
                    if (orderInfo.getOrderType().equals("2")) {//充值VIP
                        App.user.setUserType((String) result);
                        ContentValues cv = new ContentValues();
                        cv.put("userType", (String) result);
                        DataSupport.update(User.class, cv, App.user.getId());
                        refreshUserInfo();
                    }
                }
            }
            payDialog.dismiss();
            // Pay type 2 is the VIP purchase opened by the buy-VIP button, and any other type gets
            // the single-video wording. The reload that follows lets checkVideoPower see the newly
            // granted URLs.
            payDialog.showConfirmOnly("付费成功", payDialog.getPayType() == 2 ? "金牌会员充值成功" : "购买视频成功");
            loadVideoData();
        } else if (taskKey.equals("Login")) {
            User user = (User) result;
            // Deleting every stored User row before saving keeps a single local user. The password
            // is copied from the current in-memory user onto the new object before it replaces
            // App.user.
            DataSupport.deleteAll(User.class);
            user.setPassWord(App.user.getPassWord());
            App.user = user;
            App.user.save();
        } else if ("FreeGiftTask".equals(taskKey)) {
            // Dims the window to half opacity behind a non-cancelable gift animation. The delayed
            // runnable restores full opacity and cancels the dialog 2500 ms later.
            setWindowAlpha(0.5F);
            final GiftAnimationDialog dialog = new GiftAnimationDialog(this);
            dialog.showGift(selectedGiftCount);
            dialog.setCancelable(false);
            dialog.setLoveCount(giftLoveText);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetWindowAlpha();
                    dialog.cancel();
                }
            }, 2500);
            // The reply carries the new coin balance, which is saved to the local user. The
            // ranking is then reloaded so the sent gift shows up.
            GiftEntity newMicoin = (GiftEntity) result;
            App.user.setMicoin(newMicoin.getMicoin());
            App.user.update(App.user.getId());
            loveRankTask.loadGiftSort(this.context, "2", "0", videoId, this);
        } else if (taskKey.equals(GiftSortApi.class.getSimpleName())) {
            showLoveRanking((List) result);
        } else if (taskKey.equals(GiftListApi.class.getSimpleName())) {
            ResponseResult giftResult = (ResponseResult) result;
            // The response's numbers field becomes the free-gift count shown in the popup.
            showGiftPopup((List) giftResult.getDatas(), giftResult.getNumbers());
        }
    }

    private String resolveShareTitle(VideoInfo video) {
        // Uses the share title unless it is empty. For example, a share title "" with a title "A"
        // gives "A".
        return !video.getShareTitle().equals("") ? video.getShareTitle() : video.getTitle();
    }

    private String resolveShareImage(VideoInfo video) {
        // Falls back in order: the share icon, then the video image, then the title image. Only an
        // empty string counts as missing.
        return !video.getShareIcoPath().equals("") ? video.getShareIcoPath() : !video
            .getVideoImgPath()
            .equals("") ? video.getVideoImgPath() : video.getTitleImgPath();
    }

    /**
     * Hides the keyboard through the window token of the view that currently has focus, then
     * collapses the comment input row.
     */
    private void hideCommentInput() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        addCommentLayout.setVisibility(View.GONE);
    }

    /**
     * Called by the surface timer once playingUrl is set, so it starts whichever URL
     * setAdvertisement or onPlaybackCompleted last chose, ad or main video.
     */
    private void restorePlayer() {
        if (playerControler != null) {
            playerControler.setSideButtonsVisible(false, true);
            playerControler.playVideoAsync(playingUrl);
        }
    }

    //初始化播放器控制代码
    private void initPlayerControler() {
        // Must run after initViews, because it anchors to the surface view's parent. The
        // controller starts hidden and only becomes visible when checkVideoPower finds a non-empty
        // 2K URL.
        playerControler = new OrdinaryPlayerControler(this);
        playerControler.setAnchorView((ViewGroup) surfaceView.getParent());
        playerControler.setIsHaveVideo(true);
        playerControler.setIsTitleVisible(false);
        // The status listener is set before the surface is bound and prepared, so player callbacks
        // such as onSurfaceCreated reach this activity.
        playerControler.setPlayerStatusListener(this);
        playerControler.setVIPOnClickListener(this);
        playerControler.setPlayerMode(OrdinaryPlayerControler.MODE_NORMAL);//默认播放高清视频
        playerControler.bindSurface(surfaceView, getLocalClassName());
        playerControler.setControlButtons(new OrdinaryPlayerControler.ButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Full screen opens only with a non-empty 2K URL. The current position goes in
                // "playSeek", and the three ad extras are always sent, as empty strings when there
                // is no ad.
                if (!videoUrl2K.equals("")) {
                    Intent intent = new Intent(NormalVideoDetailActivity.this,
                        FullScreenOrdinaryPlayerActivity.class);
                    intent.putExtra("Video2k", videoDetail.getVideo2K());
                    intent.putExtra("Video4k", videoDetail.getVideo4K());
                    if (playerControler != null) {
                        int seek = playerControler.getPlayerCurrentPosition();
                        LogUtil.d("CONTROLER", "传入全屏播放界面的进度：" + seek);
                        intent.putExtra("playSeek", seek);
                    }
                    if (advEntity != null) {
                        intent.putExtra("advs", advEntity.getAdvPicFront());
                        intent.putExtra("links", advEntity.getLinks());
                        intent.putExtra("advlogo", advEntity.getAdvLogo());
                    } else {
                        intent.putExtra("advs", "");
                        intent.putExtra("links", "");
                        intent.putExtra("advlogo", "");
                    }
                    startActivityForResult(intent, REQUEST_FULLSCREEN);
                } else {
                    ToastUtil.getInstance(NormalVideoDetailActivity.this).showShort("对不起您没有播放权限");
                }
            }
        }, "", 0, R.drawable.icon_videodetail_fullscreen);
        playerControler.setVisibility(View.GONE);
        playerControler.prepareSurface();
    }

    private void initViews() {
        // Builds the pay dialog, the click throttle and the payer, binds every view and sizes the
        // player. onNewIntent calls it again, which rebuilds the lists and adapters from scratch.
        payDialog = new PayDialog(this, this, 8161129);
        clickFilter = new ClickThrottle();
        payManager = new AlipayPayer();

        scrollView = (PersonalScrollView) findView(R.id.scrollview);

        leftTitleImage = (ImageView) findView(R.id.img_other_title_left);
        middleTitle = (TextView) findView(R.id.tv_other_title_middle);
        titleImage = (ImageView) findView(R.id.videodetail_title_img);
        rightTitle = (TextView) findView(R.id.tv_other_title_right);

        playerLayout = (RelativeLayout) findView(R.id.videodetail_player_layout);
        surfaceView = (SurfaceView) findView(R.id.videodetail_surfaceview);
        playButton = (ImageButton) findView(R.id.videodetail_play_btn);
        utilsLeftText1 = (TextView) findView(R.id.utilsbar_left_text1);
        utilsLeftText2 = (TextView) findView(R.id.utilsbar_left_text2);
        likeButton = (ImageView) findView(R.id.utilsbar_right_img1);
        collectButton = (ImageView) findView(R.id.utilsbar_right_img2);
        shareButton = (ImageView) findView(R.id.utilsbar_right_img3);
        giftButton = (ImageView) findView(R.id.utilsbar_right_img4);
        titleText = (TextView) findView(R.id.infos_title_text);
        messageLayout = (LinearLayout) findView(R.id.infos_messagelayout_linear);
        playCountText = (TextView) findView(R.id.infos_playmount_text);
        messageText = (TextView) findView(R.id.infos_message_text);
        recommendListView = (ListView_InScrollView) findView(R.id.infos_recommend_list);
        commentListView = (ListView_InScrollView) findView(R.id.videodetail_comment_listview);
        userIcon = (CircleImageView) findView(R.id.videodetail_userIcon);
        addCommentText = (TextView) findView(R.id.videodetail_addcomment);
        addCommentLayout = (LinearLayout) findView(R.id.videodetail_addcomment_layout);
        commentEdit = (EditText) findView(R.id.videodetail_edittext_comme);
        sendCommentButton = (Button) findView(R.id.videodetail_btn_sendcomment);
        emptyLayout = (RelativeLayout) findView(R.id.videodetail_empty_layout);
        emptyTips = (TextView) findView(R.id.videodetail_empty_tips);
        emptyProgress = (ProgressBar) findView(R.id.videodetail_empty_progress);
        advLogoView = (ImageView) findView(R.id.videodetail_advslogo);
        advLogoView.setVisibility(View.GONE);

        buyingTipsWindow = new BuyingTipsWindows(this);
        buyingTipsWindow.setActionListener(this);
        buyingTipsWindow.setAnchorView((ViewGroup) surfaceView.getParent());
        buyingTipsWindow.setVisibility(View.GONE);

        giftView = findView(R.id.icludeGiftView);
        loveLevelView = (ImageView) findView(R.id.imgLVLove);
        loveLevelView.setImageResource(R.drawable.img_lovelvfans);
        giftBoxView = (ImageView) findView(R.id.imgGiftBox);
        ((TextView) findView(R.id.tvLvText)).setText(R.string.string_lvhint);
        lv1View = (ImageView) findView(R.id.imgLV1);
        lv2View = (ImageView) findView(R.id.imgLV2);
        lv3View = (ImageView) findView(R.id.imgLV3);

        starName1 = (TextView) findView(R.id.tvStarName1);
        starName2 = (TextView) findView(R.id.tvStarName2);
        starName3 = (TextView) findView(R.id.tvStarName3);
        loveNumber1 = (TextView) findView(R.id.tvLoveNumber1);
        loveNumber2 = (TextView) findView(R.id.tvLoveNumber2);
        loveNumber3 = (TextView) findView(R.id.tvLoveNumber3);

        // Needs buyingTipsWindow to exist, because the overlay is given the same size as the
        // player area.
        adjustPlayerSize();
        rightTitle.setVisibility(View.GONE);
        middleTitle.setVisibility(View.GONE);
        leftTitleImage.setImageResource(R.drawable.icon_new_back);
        // The share button stays hidden. The share menu opens from the fourth toolbar icon
        // instead, as the onClick cases show.
        shareButton.setVisibility(View.GONE);
        // Both lists start unfocusable and become focusable only on the first scroll event below,
        // so they do not take focus while the page is laid out.
        recommendListView.setFocusable(false);
        commentListView.setFocusable(false);

        leftTitleImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        addCommentText.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
        loveLevelView.setOnClickListener(this);
        giftBoxView.setOnClickListener(this);

        scrollView.setScrollActionListener(new PersonalScrollView.ScrollActionListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                recommendListView.setFocusable(true);
                commentListView.setFocusable(true);
            }
        });
        // The adapters hold these exact list objects, so bindComments and bindRecommends must
        // clear and refill them in place rather than assign new lists.
        comments = new ArrayList<CommentEntity>();
        commentAdapter = new CommentAdapter(this, comments);
        commentListView.setAdapter(commentAdapter);
        recommendData = new ArrayList<VideoRecomment>();
        recommendAdapter = new VideoRecommendAdapter(this, recommendData);
        recommendListView.setAdapter(recommendAdapter);
    }

    // 是否有可播放的视频地址
    private boolean hasVideoUrl() {
        // The 2K URL decides whenever it is non-null, and 4K is checked only when 2K is null. For
        // example, 2K "" with 4K "x" gives false, and 2K null with 4K "x" gives true.
        boolean hasUrl = true;
        if (videoUrl2K != null) {
            if (videoUrl2K.equals("")) {
                hasUrl = false;
            }
        } else if (videoUrl4K != null) {
            if (videoUrl4K.equals("")) {
                hasUrl = false;
            }
        } else {
            hasUrl = false;
        }
        return hasUrl;
    }

    /**
     * Has a side effect: it returns false and opens the login prompt whenever no user is stored.
     */
    private boolean checkLoggedIn() {
        boolean isLoggedIn = true;
        if (App.user == null) {
            showLoginDialog();
            isLoggedIn = false;
        }
        return isLoggedIn;
    }

    @Override
    public void onVideoReadyChanged(boolean playbackCompleted) {
        // The play button is shown only when the loaded URL is not the 2K URL. The field is then
        // set to true regardless of the argument.
        playerControler.setBufferingState(false);
        //如果不是正在播放高清，就把播放按钮显示出来。
        if (!playerControler.getVideoUrl().equals(videoDetail.getVideo2K())) {
            playButton.setVisibility(View.VISIBLE);
        }
        playerControler.hideControls();
        this.playbackCompleted = true;
    }

    @Override
    public void onSurfaceCreated() {
        // The buffering spinner stays on from surface creation until onVideoReadyChanged or a
        // buffering-end event turns it off.
        playerControler.setBufferingState(true);
        // The timer polls until playingUrl becomes non-empty, because the surface can be ready
        // before the detail response arrives, or the other way round. It stops itself after the
        // first start. onLeave and checkVideoPower also stop or release it once it exists.
        countdownTimer =
            new RepeatTimer(RepeatTimer.UNIT_SECONDS, 1, 3, new RepeatTimer.RepeatCallback() {
                @Override
                public void onTick() {
                    //播放地址就绪后开始音视频播放
                    if (playingUrl != null && !playingUrl.equals("")) {
                        restorePlayer();
                        countdownTimer.stop();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        countdownTimer.start();

    }

    //设置窗口透明度
    private void setWindowAlpha(float alpha) {
        // The alpha applies to the whole window. The free-gift path uses 0.5 here, and
        // resetWindowAlpha restores 1.0 after the animation.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    //重置窗口透明度
    private void resetWindowAlpha() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login result is reloaded whatever resultCode is, so a cancelled login also reloads.
        // The VIP tips are hidden before the new detail arrives.
        if (requestCode == REQUEST_LOGIN) {
            if (getIntent() != null) {
                videoId = getIntent().getStringExtra("vId");
                cataId = getIntent().getStringExtra("cataId");
                playerControler.setVipTipsVisable(false);
                loadVideoData();
            }
        } else if (requestCode == REQUEST_FULLSCREEN) {
            if (playerControler != null) {
                // The position comes back as a string extra and is parsed with Integer.parseInt,
                // which throws on a non-numeric value. A missing or empty extra skips the seek.
                if (data != null && data.getStringExtra("playSeek") != null && !data.getStringExtra("playSeek").equals("")) {
                    playerControler.setPlayingProgress(Integer.parseInt(data.getStringExtra("playSeek")));
                }
                playerControler.showControls();
            }
        } else if (requestCode == REQUEST_PAYMENT_CENTER) {
            // Only a completed payment reloads, since the new detail reply is what lifts the
            // purchase overlay.
            if (resultCode == RESULT_OK) {
                loadVideoData();
            }
        }
    }

    @Override
    public void onPayFailed(String orderInfo, String resultInfo, String resultStatus) {
        ToastUtil.getInstance(this).showShort("支付失败");
    }

    @Override
    public void onClick(View v) {
        // Every click in this switch, including pay-dialog and share-popup buttons wired to this
        // listener, is dropped if it comes within 200 ms of the last one.
        if (clickFilter.isRapidTap(200)) {
            return;
        }
        switch (v.getId()) {
            case R.id.paydialog_alipay_btn://支付宝支付
                OrderApi orderApi = new OrderApi();
                // The dialog's pay type (1 for one video, 2 for VIP, as set by showFullPay) and
                // the provider code "3" or "4" go with the order request. Its reply arrives in
                // onSuccess.
                orderApi.createOrder(this, App.getUserSign(), videoId, "3", payDialog.getPayType() + "", this);

                break;
            case R.id.paydialog_wx_btn://微信支付
                new OrderCreator().createOrder(this, App.getUserSign(), videoId, "4", payDialog.getPayType() + "", this);
                break;
            case R.id.shared_wx_img:
                dismissSharePopup();
                WeChatShare wechat = WeChatShare.getInstance(this);
                // Sharing needs the detail, so a tap before the first detail reply does nothing.
                if (videoDetail != null)
                    wechat.shareToSession(this, resolveShareImage(videoDetail),
                        resolveShareTitle(videoDetail),
                        videoDetail.getShareUrl(),
                        titleImage);
                break;
            case R.id.shared_wxtimeline_img:
                dismissSharePopup();
                WeChatShare wechatTimeline = WeChatShare.getInstance(this);
                if (videoDetail != null)
                    wechatTimeline.shareToTimeline(this, resolveShareImage(videoDetail),
                        resolveShareTitle(videoDetail),
                        videoDetail.getShareUrl(),
                        titleImage);
                break;
            case R.id.shared_sina_img:
                dismissSharePopup();
                if (videoDetail != null) {
                    // With no share icon, the cover view itself is shared. Otherwise the image URL
                    // chosen by resolveShareImage is sent.
                    if (videoDetail.getShareIcoPath().equals("")) {
                        shareViewImage(resolveShareTitle(videoDetail), videoDetail.getShareUrl(), titleImage);
                    } else {
                        shareWithImageUrl(resolveShareTitle(videoDetail), videoDetail.getShareUrl(), resolveShareImage(videoDetail));
                    }
                }
                break;
            case R.id.imgLVLove:
                Intent intent = new Intent(this, LVListActivity.class);
                intent.putExtra("vId", videoId);
                intent.putExtra("isStar", false);
                startActivity(intent);
                break;
            case R.id.imgGiftBox:
                // 非会员弹出提示对话框；会员当天首次弹出礼物对话框
                if (App.user == null) {
                    onClose();
                } else {
                    if (App.isMember()) {
                        int shownToday = (int) PrefsHelper.getPreference(context, App.getUserName() + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                            0);
                        if (shownToday == 0) {
                            showGiftDialog(0);
                            PrefsHelper.putPreference(context, App.getUserName() + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 1);
                        } else {
                            onClose();
                        }
                    } else {
                        showGiftDialog(1);
                    }
                }
                break;
            case R.id.videodetail_play_btn:
                // Acts only when the player is idle. The cover and button are hidden and the logo
                // is refreshed before play, so the logo matches the URL that is about to play.
                if (playerControler != null && !playerControler.getIsPlaying()) {
                    titleImage.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    updateAdvLogo();
                    playerControler.play();
                }
                break;
            case R.id.videodetail_addcomment:
                if (checkLoggedIn()) {
                    showCommentInput();
                }
                break;
            case R.id.videodetail_btn_sendcomment:
                String content = commentEdit.getText().toString().trim();
                // The text is trimmed first, so a comment of only spaces is rejected like an empty
                // one.
                if (content.equals("")) {
                    ToastUtil.getInstance(this).showShort("评论不能为空");
                } else {
                    if (checkLoggedIn()) {
                        new AddCommentTask().addComment(this, videoId, cataId,
                            App.getUserSign(), commentEdit.getText().toString().trim(), this);
                    }
                }
                break;
            case R.id.infos_title_text:
                // Passing the current visibility as isHiding makes the tap toggle: a visible panel
                // is hidden and a hidden one is shown.
                boolean isExpanded = messageLayout.getVisibility() == View.VISIBLE;
                toggleInfoPanel(isExpanded);
                break;
            case R.id.utilsbar_right_img1://点赞
                if (checkLoggedIn()) {
                    // Asks the same throttle again with a 60-second window, after the 200 ms check
                    // at the top of onClick has already passed.
                    if (clickFilter.isRapidTap(60000)) {
                        ToastUtil.getInstance(this).showShort("请勿重复点赞");
                        return;
                    }
                    if (videoDetail != null) {
                        new VideoLikeApi().likeVideo(this, videoDetail.getvId(), videoDetail.getCataId(),
                            App.getUserSign(), this);
                    }
                }
                break;
            case R.id.utilsbar_right_img2://收藏
                if (checkLoggedIn() && videoDetail != null) {
                    // The stored isCollection flag decides the request: "0" adds the video to the
                    // collection and anything else cancels it.
                    if (videoDetail.getIsCollection().equals("0")) {
                        new AddCollectionApi().addCollection(this, videoDetail.getvId(),
                            videoDetail.getCataId(), App.getUserSign(), this);
                    } else {
                        new CancelCollectionApi().cancelCollection(this, videoDetail.getvId(),
                            videoDetail.getCataId(), App.getUserSign(), this);
                    }
                }
                break;
            case R.id.utilsbar_right_img4://分享
                showShareMenu();
                break;
            case R.id.img_other_title_left://回退
                finish();
                break;
            case R.id.adslayout:
                Intent paymentIntent = new Intent(this, PaymentCenterActivity.class);
                paymentIntent.putExtra("message", "金牌会员 ");
                paymentIntent.putExtra("price", videoDetail.getVipPrice());
                startActivityForResult(paymentIntent, REQUEST_PAYMENT_CENTER);
                // Set right after the payment center is started. onResume clears it again when
                // this activity comes back.
                paymentPending = true;
                break;
            case R.id.buyVIP_btn:
                // Pay type 2 marks a VIP purchase. The success path reads it to choose the
                // confirmation text.
                payDialog.showFullPay(2, "购买VIP年卡", "开通金牌会员享受顶级VR资源及折扣", videoDetail.getVipPrice());
                break;
            case R.id.buysinge_btn:
                // Only a logged-in member gets the member price. For a guest, checkLoggedIn opens
                // the login prompt and the full-price dialog is still shown.
                if (checkLoggedIn() && App.isMember()) {
                    payDialog.showFullPay(1, "购买视频", "VIP金牌会员购买视频享折扣价", videoDetail.getMemberPrice());
                } else {
                    payDialog.showFullPay(1, "购买视频", "购买本视频", videoDetail.getVideoPrice());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.new_activity_videodetail_normal, null);
        setContentView(rootView);
        // initViews must come before initPlayerControler, which anchors to views it binds. The ids
        // must be read from the intent before loadVideoData uses them.
        initViews();
        initPlayerControler();
        // On a mobile connection, a warning dialog lets the user keep watching or close the page.
        checkMobileNetwork();
        if (getIntent() != null) {
            videoId = getIntent().getStringExtra("vId");
            cataId = getIntent().getStringExtra("cataId");
            loadVideoData();
        }
        if (App.user != null) {
            ImageLoader.loadInto(this, userIcon, App.user.getPhoto());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The gift animation is cancelled and the box view's animation cleared. The player is then
        // released, and the lists are cleared before their references are dropped.
        if (giftAnimation != null) {
            giftAnimation.cancel();
            giftBoxView.clearAnimation();
        }
        if (playerControler != null) {
            playerControler.release();
        }
        playerControler = null;
        countdownTimer = null;
        recommendAdapter = null;
        recommendData.clear();
        recommendData = null;
        commentAdapter = null;
        comments.clear();
        comments = null;
        payDialog = null;
        buyingTipsWindow = null;
        sharePopup = null;
        clickFilter = null;
        payManager = null;
        videoDetail = null;

        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the comment input is open, the first back press only closes it and does not leave
        // the page. Repeated key events pass through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && addCommentLayout
            .getVisibility() == View.VISIBLE) {
            hideCommentInput();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the player and any running gift-box animation together.
        if (playerControler != null) {
            playerControler.onPause();
        }
        if (giftAnimation != null && giftAnimation.isRunning()) {
            giftAnimation.cancel();
        }
        super.onPause();
    }

    private ObjectAnimator giftAnimation;

    @Override
    protected void onResume() {
        // A new gift-box animation is built on every resume, because onPause cancels the previous
        // one. paymentPending is also cleared here.
        giftAnimation = ShrinkAnimator.shrinkView(giftBoxView);
        if (playerControler != null) {
            playerControler.onResume();
        }
        paymentPending = false;
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPaySuccess(String orderInfo, String resultInfo, String resultStatus) {
        // Verification needs the order kept from the order-info reply and a logged-in user.
        // Without either, a success from the payer is ignored.
        if (this.orderInfo != null && App.user != null) {
            new PaymentVerifier(this,
                this.orderInfo.getOrderType(),
                App.getUserSign(),
                this.orderInfo.getOrderCode(),
                resultStatus, "2", this);
        }
    }

    @Override
    public void onPayPending(String orderInfo, String resultInfo, String resultStatus) {
        ToastUtil.getInstance(this).showShort("等待付款");
    }

    protected void refreshUserInfo() {
        // UserApi is created once and reused. It logs in again with the stored user name and
        // password, the device id and the current IP address.
        if (userLoginTask == null) {
            userLoginTask = new UserApi();
        }
        userLoginTask.login(this, true, 0,
            App.user.getUserName(), App.user.getPassWord(),
            DeviceUtils.getDeviceId(), NetworkUtil.getIpAddress(this), this);
    }

    /**
     * 视频详情页，是否播放广告，由此方法判断
     *
     * @param imgUrl 图片链接
     * @param videoUrl 视频链接
     * @param links 广告跳转连接
     */
    private void setAdvertisement(String imgUrl, String videoUrl, String links) {
        // The image ad and the video ad are handled separately. For example, imgUrl "" with
        // videoUrl "v" leaves the image ad off, switches to ad mode, sets playingUrl to "v" and
        // hides the play button so the timer starts the ad.
        LogUtil.d("CONTROLER", "设置广告链接imgUrl" + imgUrl + ",videoUrl:" + videoUrl);
        if (imgUrl != null && !imgUrl.equals("")) {
            advImageShown = true;
            playerControler.setAdsContent(imgUrl, links);
            playerControler.setImageAdvsVisable(true);
        } else {
            advImageShown = false;
        }

        if (videoUrl != null && !videoUrl.equals("")) {
            LogUtil.d("CONTROLER", "设置视频广告playingUrl" + playingUrl + "设置");
            advVideoShown = true;
            playerControler.setPlayerMode(OrdinaryPlayerControler.MODE_ADS);
            this.playingUrl = videoUrl;
            playButton.setVisibility(View.GONE);
        } else {
            // Without a video ad, the player uses normal mode and the 2K URL, and the play button
            // is shown.
            advVideoShown = false;
            playerControler.setPlayerMode(OrdinaryPlayerControler.MODE_NORMAL);
            this.playingUrl = videoDetail.getVideo2K();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isHiding true collapses the panel and shows the down arrow. setBounds is needed because
     * setCompoundDrawables draws the drawable at its own bounds.
     */
    private void toggleInfoPanel(boolean isHiding) {
        Drawable navUp = null;
        if (isHiding) {
            navUp = getResources().getDrawable(R.drawable.icon_videodetail_arrow_down);
        } else {
            navUp = getResources().getDrawable(R.drawable.icon_videodetail_arrow_up);
        }
        navUp.setBounds(0, 0, navUp.getMinimumWidth(), navUp.getMinimumHeight());
        messageLayout.setVisibility(isHiding ? View.GONE : View.VISIBLE);
        titleText.setCompoundDrawables(null, null, navUp, null);
    }

    private void bindVideoInfo(VideoInfo video) {
        ImageLoader.load(this, titleImage, video.getTitleImgPath());
        titleImage.setVisibility(View.VISIBLE);
        titleText.setText(video.getTitle());
        utilsLeftText2.setText(video.getLikesTotal());
        String mount = video.getHitCount();
        // The formatter writes the hit count into the view between the "播放" and "次" wording.
        StringFormatter.formatCount(playCountText, mount, "播放", "次");
        messageText.setText(video.getTitleContent());
        toggleInfoPanel(true);
        // The icons come from the videoDetail field, which is the same object onSuccess passes in
        // as video.
        collectButton.setImageResource(videoDetail.getIsCollection().equals("1") ? R.drawable.icon_videodetail_colle_n : R.drawable.icon_videodetail_colle_p);
        likeButton.setImageResource(videoDetail.getIsZan().equals("1") ? R.drawable.icon_videodetail_like_n : R.drawable.icon_videodetail_like_p);

        // These copies must be updated before checkVideoPower, since the full-screen button and
        // hasVideoUrl read them later.
        videoUrl2K = video.getVideo2K();
        videoUrl4K = video.getVideo4K();
        //判断视频是 VIP视频还是普通视频
        checkVideoPower(video.getVideo2K(), video.getViewType());
    }

    private void bindComments(List<CommentEntity> data) {
        // The contents are replaced rather than added to. State 2 hides the empty layout even when
        // the new list is empty.
        comments.clear();
        comments.addAll(data);
        commentAdapter.notifyDataSetChanged();
        showCommentState(2);
    }

    private void bindRecommends(List<VideoRecomment> data) {
        recommendData.clear();
        recommendData.addAll(data);
        recommendAdapter.notifyDataSetChanged();
        // The click listener is set again on every bind and reads recommendData when tapped, so it
        // always sees the latest list.
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ids are parsed as int and turned back into strings for the extras, so a
                // non-numeric id throws here.
                int vId =
                    Integer.parseInt(recommendData.get(position).getvId());
                int cataId =
                    Integer.parseInt(recommendData.get(position).getCataId());
                int cataType =
                    Integer.parseInt(recommendData.get(position).getCataType());
                // cataType 2 opens the normal page when videosType is "1" and the VR page
                // otherwise. Types 3 to 6 each open their own screen, with 6 reusing this page.
                // Any other type does nothing.
                switch (cataType) {
                    case 2:
                        if (recommendData.get(position).getVideosType().equals("1")) {
                            startActivity(new Intent(NormalVideoDetailActivity.this, NormalVideoDetailActivity.class)
                                .putExtra("vId", vId + "")
                                .putExtra("cataId", cataId + "")
                                .putExtra("cataType", cataType + ""));
                        } else {
                            startActivity(new Intent(NormalVideoDetailActivity.this, VRVideoDetailActivity.class)
                                .putExtra("vId", vId + "")
                                .putExtra("cataId", cataId + "")
                                .putExtra("cataType", cataType + ""));
                        }
                        break;
                    case 3:
                        startActivity(new Intent(NormalVideoDetailActivity.this, SelfmadeContentActivity.class)
                            .putExtra("vId", vId + "")
                            .putExtra("cataId", cataId + "")
                            .putExtra("cataType", cataType + ""));
                        break;
                    case 4:
                        startActivity(new Intent(NormalVideoDetailActivity.this, ImageBrowserActivity.class)
                        .putExtra("from","normalVideo")
                        .putExtra("vId", vId + "")
                            .putExtra("cataId", cataId + "")
                            .putExtra("cataType", cataType + ""));
                        break;
                    case 5:
                        startActivity(new Intent(NormalVideoDetailActivity.this, H5Activity.class)
                            .putExtra("type", "resourse")
                            .putExtra("vId", vId + "")
                            .putExtra("cataId", cataId + "")
                            .putExtra("cataType", cataType + ""));
                        break;
                    case 6:
                        startActivity(new Intent(NormalVideoDetailActivity.this, NormalVideoDetailActivity.class)
                            .putExtra("vId", vId + "")
                            .putExtra("cataId", cataId + "")
                            .putExtra("cataType", cataType + ""));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 按 1080x608 的比例设置播放区域大小
    private void adjustPlayerSize() {
        // The height keeps a 1080 by 608 ratio. For example, a width of 720 gives 720 × 608 / 1080
        // ≈ 405.3, which truncates to 405. The purchase overlay gets the same size.
        int screenWdith = ScreenUtil.getScreenWidth(context);
        int height = (int) (1.0f * screenWdith * 608 / 1080);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWdith, height);

        playerLayout.setLayoutParams(params);
        RelativeLayout.LayoutParams buyingTipsParams = new RelativeLayout.LayoutParams(screenWdith, height);
        buyingTipsWindow.setLayoutParams(buyingTipsParams);
    }

    private void showLoginDialog() {
        // Any earlier fragment with the "dialogFragment" tag is removed in the same transaction,
        // so only one prompt shows at a time. showTipsDialog shares this tag.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        PromptDialogFragment.create(0, this).show(ft, "dialogFragment");
    }

    private void showCommentInput() {
        // The edit text gets focus before the keyboard is requested, since the request targets
        // that view.
        addCommentLayout.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, 0);
    }

    private void updateAdvLogo() {
        // The logo shows only when the ad has one and the player is on the 2K URL, so it never
        // appears over the ad video. Each time it is shown, an analytics event is sent.
        if (advEntity != null && !advEntity.getAdvLogo().equals("")) {
            if (playerControler != null && videoDetail != null && playerControler.getVideoUrl()
                .equals(videoDetail.getVideo2K())) {
                ImageLoader.load(this, advLogoView, advEntity.getAdvLogo());
                advLogoView.setVisibility(View.VISIBLE);
                com.umeng.analytics.MobclickAgent.onEvent(this, "TYPE_LOGO");
            } else {
                advLogoView.setVisibility(View.GONE);
            }
        } else {
            advLogoView.setVisibility(View.GONE);
        }
    }

    private void checkMobileNetwork() {
        // The warning shows only when a network is available and it is not Wi-Fi. "Keep watching"
        // just closes the dialog.
        if (NetworkUtil.isNetworkAvailable(this) && !NetworkUtil.isWifiConnected(this)) {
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
                }).create().show();
        }
    }

    private void showShareMenu() {
        // The popup is created once and reused. Its buttons call back into onClick, where each
        // share case dismisses it.
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this, this);
        }
        sharePopup.showAtCenter(playerLayout);
    }

    @Override
    public void onPlayerInfo(int state) {
        // The cases fall through. Unknown, code 700, bad interleaving and buffering start all end
        // by turning buffering on, and rendering start (3) falls into buffering end, which turns
        // it off. Subtitle problems are also toasted.
        switch (state) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_UNKNOWN");
            case 700:// MEDIA_INFO_VIDEO_TRACK_LAGGING
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_VIDEO_TRACK_LAGGING");
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_BAD_INTERLEAVING");
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_BUFFERING_START");
                playerControler.setBufferingState(true);
                break;
            case 3://MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_VIDEO_RENDERING_START");
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_BUFFERING_END");
                playerControler.setBufferingState(false);
                break;

            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_NOT_SEEKABLE");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_METADATA_UPDATE");
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                ToastUtil.getInstance(this).showShort(R.string.MEDIA_INFO_UNSUPPORTED_SUBTITLE);
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                LogUtil.d(LOG_TAG, "setOnInfoListener------MEDIA_INFO_SUBTITLE_TIMED_OUT");
                ToastUtil.getInstance(this).showShort(R.string.MEDIA_INFO_SUBTITLE_TIMED_OUT);
                break;
        }
    }

    private void showGiftPopup(List<GiftEntity> data, String countLeft) {
        // The popup is built with the first list it receives, and later calls reuse it and only
        // update the free-gift count.
        if (giftPopup == null) {
            giftPopup = new GiftPopupWindow(this, this, data);
        }
        giftPopup.setFreeCount(countLeft);
        giftPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Argument 0 is the member's daily dialog and 1 the non-member dialog, as chosen in the
     * gift-box click.
     */
    private void showGiftDialog(int arg) {
        FragmentTransaction ft = getSupportFragmentManager()
            .beginTransaction();
        Fragment prev = getSupportFragmentManager()
            .findFragmentByTag("giftDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        GiftDialogFragment.newInstance(arg, this).show(ft, "giftDialogFragment");
    }

    @Override
    public void onConfirm(boolean isMember) {
        // A member loads the gift list, whose reply opens the gift popup. A non-member is sent to
        // the payment center, and a RESULT_OK return reloads the page.
        if (isMember) {
            /*若用户已是会员,则去送礼物，获取礼物列表*/
            GiftListApi api = new GiftListApi();
            api.loadGiftList(context, App.getUserSign(), this);
        } else {
            Intent paymentIntent = new Intent(this, PaymentCenterActivity.class);
            paymentIntent.putExtra("message", "金牌会员 ");
            paymentIntent.putExtra("price", videoDetail.getVipPrice());
            startActivityForResult(paymentIntent, REQUEST_PAYMENT_CENTER);
        }
    }

    @Override
    public void onClose() {
        // Closing the gift dialog takes the member path, so it loads the gift list as well.
        onConfirm(true);
    }

    @Override
    public void onGiftSelected(int position, int giftCount, GiftEntity entity) {
        if (App.user == null) {
            showTipsDialog(0);
        } else {
            // The popup position is what the animation dialog receives. The love text multiplies
            // the per-gift love count by the amount: a love count of 5 and 3 gifts give "+ 15真爱值".
            selectedGiftCount = position;
            giftLoveText = "+ " + Integer.parseInt(entity.getLoveCount()) * giftCount + "真爱值";
            SendGiftRequest request = new SendGiftRequest();
            request.sendGift(context, "FreeGiftTask", App.getUserSign(), videoId, entity.getGiftId()
                , giftCount, this);
        }
    }

    private View giftView;
    private ImageView loveLevelView;
    private GiftPopupWindow giftPopup;
    private ImageView giftBoxView;
    private GiftSortApi loveRankTask;
    private ImageView lv1View;
    private ImageView lv2View;
    private ImageView lv3View;
    private TextView starName1;
    private TextView starName2;
    private TextView starName3;
    private TextView loveNumber1;
    private TextView loveNumber2;
    private TextView loveNumber3;
    /**
     * Holds the position chosen in the popup, which the free-gift success path passes to the
     * animation dialog.
     */
    private int selectedGiftCount;
    /**
     * Built in onGiftSelected and shown by the animation dialog once the gift request succeeds.
     */
    private String giftLoveText;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent first so the new ids are read below. The old player is released
        // before initViews and initPlayerControler rebuild everything for the new video in this
        // same instance.
        setIntent(intent);
        if (playerControler != null) {
            playerControler.release();
        }
        initViews();
        initPlayerControler();
        checkMobileNetwork();
        if (getIntent() != null) {
            videoId = getIntent().getStringExtra("vId");
            cataId = getIntent().getStringExtra("cataId");
            loadVideoData();
        }
        if (App.user != null) {
            ImageLoader.loadInto(this, userIcon, App.user.getPhoto());
        }
    }

    public void showLoveRanking(List<LVLove> result) {
        // A null or empty ranking is a no-op, which keeps the placeholders from the layout.
        // onError relies on this when it passes null after the ranking request fails.
        if (result == null || result.isEmpty()) {
            return;
        }

        // The cases fall through: a list of 3 fills all three slots, 2 fills the first two and 1
        // only the first. A list longer than 3 hits the default case and changes nothing.
        switch (result.size()) {
            case 3:
                ImageLoader.loadInto(context, lv3View, result.get(2).getPhoto());
                starName3.setText(result.get(2).getNickName());
                loveNumber3.setText("真爱值: " + result.get(2).getLoveAllCount());
            case 2:
                ImageLoader.loadInto(context, lv2View, result.get(1).getPhoto());
                starName2.setText(result.get(1).getNickName());
                loveNumber2.setText("真爱值: " + result.get(1).getLoveAllCount());
            case 1:
                ImageLoader.loadInto(context, lv1View, result.get(0).getPhoto());
                starName1.setText(result.get(0).getNickName());
                loveNumber1.setText("真爱值: " + result.get(0).getLoveAllCount());
            default:
        }

    }

    // 显示提示对话框
    private void showTipsDialog(int state) {
        // Uses the same "dialogFragment" tag as the login prompt, so any prompt already showing is
        // replaced. Type 0 confirms into login, and other types confirm into the wallet.
        FragmentTransaction ft = getSupportFragmentManager()
            .beginTransaction();
        Fragment prev = getSupportFragmentManager()
            .findFragmentByTag("dialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        PromptDialogFragment.newInstance(state, 0,
            this).show(ft, "dialogFragment");
    }


}
