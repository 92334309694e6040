/*
 * Shows the membership screen: the member's expiry date, the purchase entries, and links to
 * redemption, the service agreement and a 4K page. onCreate binds the views and requests the
 * membership order info, whose price fills the main buy entry. Each onResume reloads the user from
 * the server, and that reply replaces the stored user and refreshes the expiry line. Both replies
 * arrive through onSuccess and are told apart by method name. The buy entries open
 * PaymentCenterActivity only after the order info has arrived, and the back actions close the
 * screen unless it was opened with the isFromUnity extra.
 */
package com.privavex.app.ui.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.api.OrderApi;
import com.privavex.app.api.UserApi;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.newentity.OrderInfo;
import com.privavex.app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.litepal.crud.DataSupport;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener, HttpRequest.ResultCallback {
    /**
     * Holds the createOrder reply and stays null until that reply arrives; while it is null, every
     * buy entry shows a busy toast instead of opening payment.
     */
    private OrderInfo info;
    private ImageView ivTitleLeftImage, ivLogo, ivFourK;
    private TextView tvTitle, tvVipInfo, tvBuy, tvBuyInfo, tvServiceProtocol;
    private View rlBuyVip, rlBuyVip6, rlBuy12, rlConvertVip;
    private RecyclerView recyclerView;
    /**
     * Created on the first onResume and then reused, so each later resume sends a new user-info
     * request through the same object.
     */
    private UserApi loginTask;
    /**
     * Resource format string with one placeholder, which receives the expiry date formatted as
     * yyyy-MM-dd.
     */
    private String vipTimeFormat;
    /**
     * Read from the launch extras; when true, finishUnlessFromUnity does not call finish.
     */
    private boolean isFromUnity;

    @Override
    protected void onLeave() {
        // Cancels the pending user-info request so that its reply does not reach this screen after
        // it is left.
        loginTask.cancel();
        super.onLeave();
    }

    private void finishUnlessFromUnity() {
        if (!isFromUnity)
            finish();
    }

    @Override
    public void onError(String methodName, String msg) {
    }

    @Override
    public void onSuccess(String methodName, Object result) {
        // Replies are matched by method name: "GetOrderInfoTask" carries the order info from
        // requestVipInfo, and "Login" carries the user from loadUserInfo.
        if (methodName.equals("GetOrderInfoTask")) {
            this.info = (OrderInfo) result;
            tvBuyInfo.setText("金牌会员" + "   ￥" + info.getMoney());
        } else if (methodName.equals("Login")) {
            User user = (User) result;
            // Clearing the User table before saving leaves a single stored user row.
            DataSupport.deleteAll(User.class);
            // The password is read from the current App.user and copied onto the fetched object,
            // so App.user must be non-null here and the saved row keeps that password.
            user.setPassWord(App.user.getPassWord());
            App.user = user;
            App.user.save();
            refreshVipState();
        }
    }

    /**
     * 获取购买vip的信息 价格 id
     */
    private void requestVipInfo() {
        // With no logged-in user no request is sent, so info stays null and the buy entries only
        // show the busy toast.
        if (App.user != null) {
            // The reply is delivered to onSuccess under the name "GetOrderInfoTask".
            new OrderApi().createOrder(this, App.getUserSign(), "", "3", "2", this);
        }
    }

    private void bindClickListeners() {
        ivTitleLeftImage.setOnClickListener(this);
        ivFourK.setOnClickListener(this);
        rlBuyVip.setOnClickListener(this);
        rlBuyVip6.setOnClickListener(this);
        rlBuy12.setOnClickListener(this);
        rlConvertVip.setOnClickListener(this);
        tvServiceProtocol.setOnClickListener(this);
    }

    private void initViews() {
        vipTimeFormat = getString(R.string.privavex_vip_time);
        ivTitleLeftImage = (ImageView) findView(R.id.img_title_left);
        ivTitleLeftImage.setImageResource(R.drawable.icon_new_back);
        tvTitle = (TextView) findView(R.id.tv_title_middle);
        ivLogo = (ImageView) findView(R.id.imgPrivavexLogo);
        rlBuyVip = findView(R.id.rlBuyVip);
        rlBuyVip6 = findView(R.id.rlBuyVip6);
        rlBuy12 = findView(R.id.rlBuyVip12);
        tvVipInfo = (TextView) findView(R.id.tvVipTime);
        tvBuy = (TextView) findView(R.id.tvBuyVip);
        ivFourK = (ImageView) findView(R.id.imgFourK);
        rlConvertVip = findView(R.id.rlConvertVip);
        tvServiceProtocol = (TextView) findView(R.id.tvVipServiceProtol);
        recyclerView = (RecyclerView) findView(R.id.rvRecyclerView);
        tvBuyInfo = (TextView) findView(R.id.rlBuyVip_text);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        tvTitle.setText(R.string.PrivavexVip);

        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the activity was started without extras; isFromUnity then
        // keeps its default of false.
        if (bundle != null) {
            isFromUnity = bundle.getBoolean("isFromUnity", false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishUnlessFromUnity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_left:
                finishUnlessFromUnity();
                break;
            case R.id.rlBuyVip:
                // The main entry sends the server price from info with order type "2". The 6 and
                // 12 entries below send fixed prices with types "3" and "4", but they also wait
                // for info to be loaded.
                if (info != null) {
                    Intent intent = new Intent(this, PaymentCenterActivity.class);
                    intent.putExtra("message", "金牌会员 ");
                    intent.putExtra("price", info.getMoney());
                    intent.putExtra("orderType", "2");
                    startActivity(intent);
                } else {
                    ToastUtil.getInstance(this).showShort("系统繁忙请稍后尝试");
                }
                break;
            // This id is bound to the rlBuy12 field in initViews.
            case R.id.rlBuyVip12:
                if (info != null) {
                    Intent intent = new Intent(this, PaymentCenterActivity.class);
                    intent.putExtra("message", "会员体验包");
                    intent.putExtra("price", "12");
                    intent.putExtra("orderType", "4");
                    startActivity(intent);
                } else {
                    ToastUtil.getInstance(this).showShort("系统繁忙请稍后尝试");
                }
                break;
            case R.id.rlBuyVip6:
                if (info != null) {
                    Intent intent = new Intent(this, PaymentCenterActivity.class);
                    intent.putExtra("message", "会员体验包");
                    intent.putExtra("price", "6");
                    intent.putExtra("orderType", "3");
                    startActivity(intent);
                } else {
                    ToastUtil.getInstance(this).showShort("系统繁忙请稍后尝试");
                }
                break;
            case R.id.rlConvertVip:
                startActivity(new Intent(this, ExchangeVipActivity.class));
                break;
            case R.id.tvVipServiceProtol:
                startActivity(new Intent(this, VipServiceProtocolActivity.class));
                break;
            case R.id.imgFourK:
                startActivity(new Intent(this, FourKActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        initViews();
        bindClickListeners();
        requestVipInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loginTask == null)
            loginTask = new UserApi();
        // The reply comes back as "Login" in onSuccess, which saves the user and calls
        // refreshVipState.
        loginTask.loadUserInfo(this, App.getUserSign(), this);
    }

    private void refreshVipState() {
        // The expiry line is shown only when there is a user object and App.isMember() is true.
        // Otherwise it is hidden with INVISIBLE, which keeps its space in the layout, and the
        // button reads "开通" instead of "续费".
        if (App.user != null && App.isMember()) {
            tvVipInfo.setVisibility(View.VISIBLE);
            tvBuy.setText("续费");
            // Only the date part is shown, in the device's default time zone. For example, an
            // expiry of "1700000000" seconds becomes "1700000000000" after the zeros are appended,
            // and that value is formatted as year-month-day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // 到期时间为秒级时间戳，补零转为毫秒
            tvVipInfo.setText(String.format(vipTimeFormat, simpleDateFormat.format(new Date(Long.parseLong(App.user.getCardExpireTime() + "000")))));
        } else {
            tvVipInfo.setVisibility(View.INVISIBLE);
            tvBuy.setText("开通");
        }
    }
}
