/*
 * Shows the user's coin balance and a three-column grid of coin packages, and buys the selected
 * package through Alipay or WeChat Pay. For a user with a coin value, onCreate starts three
 * requests: balance, package list and Alipay config. Each reply returns through onSuccess, keyed
 * by method name, and first closes the pay dialog. The pay button opens PayDialog, and onClick
 * also handles its two button ids: Alipay requests an order and pays once its info returns, while
 * WeChat reserves an order and sends a WeChat request. Results come back through onPaySuccess or
 * onNewIntent, which verify the order.
 */
package com.privavex.app.ui.newactivity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.adapter2.WalletAdapter;
import com.privavex.app.api.AlipayConfigApi;
import com.privavex.app.api.CheckMiCoinTask;
import com.privavex.app.api.GiftOrderCodeApi;
import com.privavex.app.api.MiCoinOrderListApi;
import com.privavex.app.api.PaymentVerifier;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.entity.User;
import com.privavex.app.listener.HttpRequest;
import com.privavex.app.listener.OrderCreator;
import com.privavex.app.newentity.AliEntity;
import com.privavex.app.newentity.MiCoinEntity2;
import com.privavex.app.newentity.OrderInfo;
import com.privavex.app.newentity.WXPayEntity;
import com.privavex.app.util.AlipayPayer;
import com.privavex.app.util.AppConstants;
import com.privavex.app.util.LogUtil;
import com.privavex.app.util.ToastUtil;
import com.privavex.app.util.WeChatPay;
import com.privavex.app.widget.GridDividerItemDecoration;
import com.privavex.app.widget.PayDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressLint("LintError")
public class WalletActivity extends BaseActivity implements View.OnClickListener, HttpRequest.ResultCallback, AlipayPayer.PayCallback {

    private ImageView titleLeftImage;
    private TextView titleRightText;
    private TextView coinNumText;
    private TextView orderPriceText;
    private TextView payButton;

    private RecyclerView itemRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private WalletAdapter coinAdapter;

    /**
     * Backing list shared with coinAdapter; setData replaces its contents in place so that the
     * adapter sees the change.
     */
    private List<MiCoinEntity2> coinList = new ArrayList<MiCoinEntity2>();

    /**
     * The package currently chosen; both pay paths need it to be non-null.
     */
    private MiCoinEntity2 selectedCoin;
    /**
     * Set by the "getReserveOrder" reply; onNewIntent reads its order info to verify a WeChat
     * payment.
     */
    private WXPayEntity wxPayEntity;
    /**
     * Set by the "GetMiCoinOrderInfoTask" reply; onPaySuccess uses its order code for
     * verification.
     */
    private OrderInfo orderInfo;

    private CheckMiCoinTask checkCoinTask;
    private MiCoinOrderListApi coinOrderListTask;
    private AlipayConfigApi aliPayTask;
    private AlipayPayer aliPayHelper;
    private PayDialog payDialog;
    /**
     * Becomes true only after the Alipay config reply has initialised aliPayHelper; both the
     * Alipay button and the pay step check it.
     */
    private boolean aliPayReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initViews();
        loadCoinData();
    }

    private void initViews() {
        aliPayHelper = new AlipayPayer();
        payDialog = new PayDialog(this, this, 8161128);
        titleLeftImage = (ImageView) findViewById(R.id.wallet_title_left);
        titleRightText = (TextView) findViewById(R.id.wallet_title_right);
        coinNumText = (TextView) findViewById(R.id.wallet_coinnum_text);
        orderPriceText = (TextView) findViewById(R.id.wallet_orderinfo_pirce);
        payButton = (TextView) findViewById(R.id.wallet_pay_button);
        itemRecyclerView = (RecyclerView) findViewById(R.id.wallet_item_group);

        gridLayoutManager = new GridLayoutManager(this, 3);
        itemRecyclerView.setLayoutManager(gridLayoutManager);

        coinAdapter = new WalletAdapter(coinList, new WalletAdapter.WalletSelectListener() {

            @Override
            public void onSelected(MiCoinEntity2 coinEntity) {
                selectCoin(coinEntity);
            }
        });
        itemRecyclerView.setAdapter(coinAdapter);
        itemRecyclerView.addItemDecoration(new GridDividerItemDecoration(this, 30, getResources().getColor(R.color.transparent), true));
        titleLeftImage.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Shows the cached balance at once; the checkMiCoin reply overwrites it later.
        if (App.user != null && App.user.getMicoin() != null)
            coinNumText.setText(App.user.getMicoin());
    }

    private void loadCoinData() {
        // Requests start only for a user who already has a coin value. Otherwise the grid stays
        // empty and aliPayReady stays false.
        if (App.user != null && App.user.getMicoin() != null) {
            checkCoinTask = new CheckMiCoinTask();
            checkCoinTask.checkMiCoin(this, App.getUserSign(), this);
            coinOrderListTask = new MiCoinOrderListApi();
            coinOrderListTask.loadMiCoinOrders(this, App.getUserSign(), this);
            aliPayTask = new AlipayConfigApi();
            aliPayTask.loadAlipayConfig(this, this);
        }
    }

    /**
     * @Description:设置数据，选中默认第一项
     */
    private void setData(List<MiCoinEntity2> list) {
        LogUtil.d("setData执行，获取的数据:" + list);
        // A null or empty list leaves the current items and the current selection untouched.
        if (list != null && list.size() > 0) {
            coinList.clear();
            coinList.addAll(list);
            coinAdapter.notifyDataSetChanged();
            // selectItem(0) marks the first package and returns it, and selectCoin then shows its
            // price. For example, a price of 6 shows as "￥ 6".
            selectedCoin = coinAdapter.selectItem(0);
            selectCoin(selectedCoin);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_title_left:
                finish();
                break;
            case R.id.wallet_title_right:
                Intent intent = new Intent(this, PrepaidActivity.class);
                startActivity(intent);
                break;
            case R.id.wallet_pay_button:
                payDialog.show();
                break;
            case R.id.paydialog_paybuttonslayout:
                // Alipay path: it needs both the config and a selection, and the order reply
                // returns as "GetMiCoinOrderInfoTask".
                if (aliPayReady && selectedCoin != null) {
                    GiftOrderCodeApi getOrderCodeTask = new GiftOrderCodeApi();
                    getOrderCodeTask.loadGiftOrderCode(this, App.getUserSign(), selectedCoin.getGiftId(), "3", this);
                } else {
                    ToastUtil.getInstance(this).showLong("获取支付信息失败，请重新尝试");
                }
                break;
            case R.id.paydialog_paybuttonslayout2:
                // WeChat path: the reserved order returns as "getReserveOrder", and with no
                // selection nothing is sent.
                OrderCreator orderCreator = new OrderCreator();
                if (selectedCoin != null)
                    orderCreator.createGiftOrder(this, App.getUserSign(), "4", selectedCoin.getGiftId(), this);
                break;
        }
    }

    /**
     * @Description:选中某个item，显示其价格
     */
    private void selectCoin(MiCoinEntity2 coinEntity) {
        selectedCoin = coinEntity;
        orderPriceText.setText("￥ " + coinEntity.getGiftPrice());
    }

    @Override
    public void onSuccess(String methodName, Object result) {
        // Runs for every successful reply, so any finished request closes an open pay dialog.
        dismissPayDialog();
        if (methodName.equals("CheckUserMiCoinTask")) {
            String coinCount = (String) result;
            coinNumText.setText(coinCount);
            // Updates both the in-memory user and its stored row, located by id; App.user must be
            // non-null here.
            App.user.setMicoin(coinCount);
            ContentValues values = new ContentValues();
            values.put("micoin", (String) result);
            DataSupport.update(User.class, values, App.user.getId());
        } else if (methodName.equals("GetMiCoinOrderListTask")) {
            setData((List<MiCoinEntity2>) result);
        } else if (methodName.equals(AlipayConfigApi.class.getSimpleName())) {
            AliEntity aliEntity = (AliEntity) result;
            aliPayHelper.init(this, aliEntity, this);
            // Set only after init has run, so the pay steps never use an uninitialised helper.
            aliPayReady = true;
        } else if (methodName.equals("getReserveOrder")) {
            AppConstants.mainClass = getClass();
            wxPayEntity = (WXPayEntity) result;
            WeChatPay.sendPayRequest(this, wxPayEntity.getPayReq());
        } else if (methodName.equals("GetMiCoinOrderInfoTask")) {
            orderInfo = (OrderInfo) result;
            // "3" matches the value sent from the Alipay button and "4" matches the WeChat button.
            // Only "3" starts Alipay here, and "4" is left to the WeChat reserve flow.
            if (orderInfo.getOnlinePayCompany().equals("3")) {
                if (aliPayReady)
                    aliPayHelper.pay(orderInfo.getOrderName(), orderInfo.getOrderName(), orderInfo.getMoney(), orderInfo.getOrderCode());
                else
                    ToastUtil.getInstance(this).showShort("支付宝参数异常，请重新尝试");
            } else if (!orderInfo.getOnlinePayCompany().equals("4")) {
                dismissPayDialog();
            }
        } else if (methodName.equals("GiftPaySuccessTask")) {
            // A confirmed gift payment reloads the balance, and its reply updates the text and the
            // stored user.
            checkCoinTask.checkMiCoin(this, App.getUserSign(), this);
        }
    }

    @Override
    public void onError(String methodName, String msg) {
        // Shows the method name and the message joined by "---", so the failing request can be
        // identified.
        ToastUtil.getInstance(this).showShort(methodName + "---" + msg);
        dismissPayDialog();
    }

    private void dismissPayDialog() {
        if (payDialog.isShowing())
            payDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the three start-up requests by their tags. Each is null-checked because
        // loadCoinData creates them only for a user with a coin value.
        if (aliPayTask != null) {
            aliPayTask.cancelTags(AlipayConfigApi.class.getSimpleName());
        }
        if (checkCoinTask != null)
            checkCoinTask.cancelTags("CheckUserMiCoinTask");
        if (coinOrderListTask != null)
            coinOrderListTask.cancelTags("GetMiCoinOrderListTask");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Expects extras that carry isSuccess and payType. payType is converted to a string, so a
        // missing value becomes "0".
        boolean issuccess = intent.getExtras().getBoolean("isSuccess", false);
        String payType = "" + intent.getExtras().getInt("payType", 0);
        if (issuccess) {
            // The balance is reloaded only on success, while the verification below runs in both
            // cases.
            checkCoinTask.checkMiCoin(this, App.getUserSign(), this);
        }
        // Reads the order code and bill from wxPayEntity, so this needs the WeChat reserve reply
        // to have arrived first.
        new PaymentVerifier(this, App.getUserSign(), wxPayEntity.getOrderInfo().getOrderCode(), wxPayEntity.getOrderInfo().getOrderPayBill(), payType, this);
    }

    @Override
    public void onPaySuccess(String tradeNO, String out_trade_No, String bill_no) {
        // Verification needs the order from the Alipay path and a logged-in user; bill_no comes
        // from the Alipay callback.
        if (orderInfo != null && App.user != null) {
            new PaymentVerifier(this, App.getUserSign(), orderInfo.getOrderCode(), bill_no, "2", this);
        }
    }

    @Override
    public void onPayFailed(String tradeNO, String out_trade_No, String bill_no) {
        // Every failure reported by the Alipay helper shows the same cancel message.
        ToastUtil.getInstance(this).showShort("取消支付");
    }

    @Override
    public void onPayPending(String tradeNO, String out_trade_No, String bill_no) {

    }
}
