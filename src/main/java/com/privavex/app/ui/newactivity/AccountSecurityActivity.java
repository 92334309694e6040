/*
 * Shows the account-security screen: a title bar with a back arrow and two rows that each open a
 * password screen. onCreate looks up the views, sets the back icon and title, and registers the
 * activity itself as the click listener for all three views, so onClick tells them apart by view
 * id.
 */
package com.privavex.app.ui.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.base.BaseActivity;
import com.privavex.app.ui.activity.ResetPasswordActivity;
import com.privavex.app.ui.activity.UpdatePasswordActivity;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private View updatePasswordRow;
    private View resetPasswordRow;

    @Override
    public void onClick(View v) {
        // Both rows start a new screen on top of this one without finishing it, so pressing back
        // there returns here; only the back arrow closes this activity, and clicks from any other
        // id are ignored.
        if (v.getId() == R.id.rlUpdatePassword) {
            startActivity(new Intent(context, UpdatePasswordActivity.class));
        } else if (v.getId() == R.id.rlResetPassword) {
            startActivity(new Intent(context, ResetPasswordActivity.class));
        } else if (v.getId() == R.id.img_title_left) {
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountsecurit);
        backImage = (ImageView) findView(R.id.img_title_left);
        titleText = (TextView) findView(R.id.tv_title_middle);
        updatePasswordRow = findView(R.id.rlUpdatePassword);
        resetPasswordRow = findView(R.id.rlResetPassword);
        backImage.setImageResource(R.drawable.icon_new_back);
        titleText.setText(R.string.account_security);
        updatePasswordRow.setOnClickListener(this);
        resetPasswordRow.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }
}
