/*
 * Builds the user's personal page: a header that reflects login and membership state and a set of
 * rows that open other screens. onCreateView inflates the layout, looks up the views and binds
 * this fragment as their single click listener, and onResume redraws the header from App.user each
 * time the page comes back to the foreground. onClick dispatches on the view id; most rows first
 * check App.user and, when no one is logged in, show a prompt dialog whose confirm callback opens
 * the login screen. Settings, local video, glass info, the shop and the login and register buttons
 * open without that check.
 */
package com.privavex.app.ui.column;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavex.app.App;
import com.privavex.app.R;
import com.privavex.app.base.BaseFragment;
import com.privavex.app.ui.activity.LoginActivity;
import com.privavex.app.ui.activity.MyCenterActivity;
import com.privavex.app.ui.activity.MyCollectionActivity;
import com.privavex.app.ui.activity.MyDownloadActivity;
import com.privavex.app.ui.activity.MyFocusActivity;
import com.privavex.app.ui.activity.MyMessageActivity;
import com.privavex.app.ui.activity.PlayRecordActivity;
import com.privavex.app.ui.activity.RegistActivity;
import com.privavex.app.ui.activity.SettingActivity;
import com.privavex.app.ui.activity.H5Activity;
import com.privavex.app.ui.newactivity.GlassInfoActivity;
import com.privavex.app.ui.newactivity.VipCenterActivity;
import com.privavex.app.ui.newactivity.WalletActivity;
import com.privavex.app.util.ImageLoader;
import com.privavex.app.util.ViewInjector;
import com.privavex.app.widget.PromptDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineFragment extends BaseFragment implements View.OnClickListener, PromptDialogFragment.ActionListener {

    /**
     * Row containers looked up by initViews and all wired to onClick by bindClickListeners; both
     * vip center rows lead to the same screen.
     */
    private RelativeLayout vipCenterLayout, vipCenterLayout2, buyRecordLayout, collectionLayout, downloadLayout,
            playRecordLayout, focusLayout, messageLayout, settingLayout, shopLayout, localVideoLayout, glassInfoLayout, vipPackageLayout;
    private ImageView photoImage, vipIcon;
    private Button loginButton, registButton;
    private View unloginLayout;
    private TextView nicknameText, vipTimeText, vipCenterText;

    /**
     * Opens the login screen with a slide-up enter animation; reached from the login button and
     * from the prompt's confirm action.
     */
    private void doLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.video_push_up_in, R.anim.push_empty_out);
    }

    /**
     * Dismissing the login prompt needs no action.
     */
    @Override
    public void onCancel(int index) {
    }

    @Override
    public void onConfirm(int index) {
        // The index is not read; this fragment only creates the prompt with index 0, and
        // confirming it always leads to login.
        this.doLogin();
    }

    private void openRegister() {
        Intent intent = new Intent(getActivity(), RegistActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.video_push_up_in, R.anim.push_empty_out);
    }

    /**
     * Must run after initViews, since every field it dereferences is assigned there; a view id
     * missing from the layout would make it throw.
     */
    private void bindClickListeners() {
        vipCenterLayout.setOnClickListener(this);
        vipCenterLayout2.setOnClickListener(this);
        buyRecordLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        playRecordLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        localVideoLayout.setOnClickListener(this);
        glassInfoLayout.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        vipPackageLayout.setOnClickListener(this);
    }

    private void initViews() {
        unloginLayout = findView(R.id.ll_unlogin);
        nicknameText = (TextView) findView(R.id.tv_user_nikename);
        vipCenterText = (TextView) findView(R.id.tvVipCenter);
        vipCenterLayout = (RelativeLayout) findView(R.id.rl_vip_center);
        vipCenterLayout2 = (RelativeLayout) findView(R.id.rl_vip_center2);
        buyRecordLayout = (RelativeLayout) findView(R.id.rl_buy_record);
        collectionLayout = (RelativeLayout) findView(R.id.rl_my_collection);
        downloadLayout = (RelativeLayout) findView(R.id.rl_my_download);
        playRecordLayout = (RelativeLayout) findView(R.id.rl_paly_record);
        focusLayout = (RelativeLayout) findView(R.id.rl_my_focus);
        messageLayout = (RelativeLayout) findView(R.id.rl_my_message);
        settingLayout = (RelativeLayout) findView(R.id.rl_setting);
        shopLayout = (RelativeLayout) findView(R.id.rl_my_shop);
        localVideoLayout = (RelativeLayout) findView(R.id.rl_local_video);
        glassInfoLayout = (RelativeLayout) findView(R.id.rl_glass_info);
        vipPackageLayout = (RelativeLayout) findView(R.id.rl2VipPackage);
        photoImage = (ImageView) findView(R.id.img_mine_photo);
        vipIcon = (ImageView) findView(R.id.imgV);
        loginButton = (Button) findView(R.id.btn_dologin);
        registButton = (Button) findView(R.id.btn_doregist);
        vipTimeText = (TextView) findView(R.id.tvVipTime);
    }

    /**
     * The header starts from the logged-out photo, and only the logged-in branch loads the user's
     * own picture over it. Three states are drawn: no user, a member, and a non-member, where the
     * vip package row depends on the user type.
     */
    private void refreshUserInfo() {
        photoImage.setImageResource(R.drawable.img_header_photo_unlogin);
        if (App.user == null) {
            vipCenterText.setTextColor(getResources().getColor(R.color.base_yellow));
            vipCenterText.setText("开通会员");
            unloginLayout.setVisibility(View.VISIBLE);
            nicknameText.setVisibility(View.GONE);
            vipTimeText.setVisibility(View.GONE);
            vipIcon.setVisibility(View.GONE);
            vipPackageLayout.setVisibility(View.GONE);
        } else {
            if (App.isMember()) {
                vipCenterText.setTextColor(getResources().getColor(R.color.base_text));
                vipCenterText.setText("会员充值");
                vipTimeText.setVisibility(View.VISIBLE);
                vipIcon.setVisibility(View.VISIBLE);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // The stored expire time is in seconds; appending 000 to its string form turns it
                // into milliseconds for Date, e.g. 86400 becomes 86400000. A value that does not
                // parse as a number, including null, makes parseLong throw.
                vipTimeText.setText("至 " + formatter.format(new Date(Long.parseLong(App.user.getCardExpireTime() + "000"))));
            } else {
                vipCenterText.setTextColor(getResources().getColor(R.color.base_yellow));
                vipCenterText.setText("开通会员");
                vipTimeText.setVisibility(View.GONE);
                vipIcon.setVisibility(View.GONE);
                // The package row is shown only when the user type string equals 5; comparing from
                // the literal side also hides it when the type is null.
                if (!"5".equals(App.user.getUserType()))
                    vipPackageLayout.setVisibility(View.GONE);
                else vipPackageLayout.setVisibility(View.VISIBLE);
            }
            unloginLayout.setVisibility(View.GONE);
            nicknameText.setVisibility(View.VISIBLE);
            nicknameText.setText(App.user.getNickName());

            ImageLoader.load(getActivity(), photoImage, App.user.getPhoto());
        }
    }

    @Override
    public void onClick(View v) {
        // The photo, both vip center rows, the vip package, collection, download, focus, play
        // record, message and buy record rows require a logged-in user; without one they show the
        // login prompt instead of opening a screen.
        switch (v.getId()) {
            case R.id.img_mine_photo:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), MyCenterActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_vip_center:
            // Both vip center rows share one branch and open the same screen.
            case R.id.rl_vip_center2:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), VipCenterActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl2VipPackage:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getContext(), VipCenterActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_my_collection:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_my_download:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), MyDownloadActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_my_focus:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), MyFocusActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_paly_record:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(getActivity(), PlayRecordActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.rl_my_shop:
                // The shop opens a web page in H5Activity with the normal type and needs no login.
                Intent intent = new Intent(getActivity(), H5Activity.class);
                intent.putExtra("type", "normal");
                intent.putExtra("url", "https://shop.example");
                startActivity(intent);
                break;
            case R.id.rl_local_video:
                // Local video opens the same download screen as the download row, but without the
                // login check.
                Intent intent1 = new Intent(getActivity(), MyDownloadActivity.class);
                getActivity().startActivity(intent1);
                break;
            case R.id.rl_my_message:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    Intent intent2 = new Intent(getActivity(), MyMessageActivity.class);
                    getActivity().startActivity(intent2);
                }
                break;
            case R.id.rl_setting:
                Intent intent3 = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent3);
                break;
            case R.id.btn_dologin:
                doLogin();
                break;
            case R.id.btn_doregist:
                openRegister();
                break;
            case R.id.rl_buy_record:
                if (App.user == null) {
                    showLoginDialog();
                } else {
                    // The buy record row leads to the wallet screen.
                    startActivity(new Intent(getContext(), WalletActivity.class));
                }
                break;
            case R.id.rl_glass_info:
                Intent intent5 = new Intent(getActivity(), GlassInfoActivity.class);
                getActivity().startActivity(intent5);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated anew on each call, and the views are looked up before the
        // listeners are bound.
        rootView = inflater.inflate(R.layout.new_fragment_mine, container, false);
        ViewInjector.inject(rootView);
        initViews();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing here picks up a login, logout or membership change made on another screen
        // while this page was hidden.
        refreshUserInfo();
    }

    /**
     * 登录提示
     */
    private void showLoginDialog() {
        // Any earlier prompt under the same tag is removed in the same transaction that shows the
        // new one, so repeated taps leave one prompt on screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("dialogFragment");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        // Index 0 is the value onConfirm and onCancel receive back.
        PromptDialogFragment.create(0, this).show(fragmentTransaction, "dialogFragment");
    }
}
