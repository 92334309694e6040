/*
 * Shows a modal loading dialog with a message line, sized from the screen width. The constructor
 * inflates the layout, finds the views and then resizes the root, in that order, because resizing
 * needs the root view found first.
 */
package com.privavex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavex.app.R;
import com.privavex.app.util.ScreenUtil;

/**
 *
 * @description 加载对话框
 */
public class LoadingDialog extends Dialog {

    private RelativeLayout parentLayout = null; // 父布局
    private TextView messageText = null;

    public LoadingDialog(Context context) {
        super(context, R.style.task_loading_dialog);
        setContentView(R.layout.dialog_loading);
        initViews();
        resizeLayout();
    }

    /**
     * 重定义父布局大小
     */
    private void resizeLayout() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();

        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // 80% of the screen width, with the height at 40% of that; for example, 1080 px wide gives
        // 864 × 345.
        params.width = (int) (screenWidth * 0.8);
        params.height = (int) (params.width * 0.4);
        parentLayout.setLayoutParams(params);
    }

    private void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.paydialog_parentlayout);
        messageText = (TextView) findViewById(R.id.message);
    }

    /**
     * The message view is found in the constructor, so this can be called before or after show.
     */
    public void setMessage(String message) {
        this.messageText.setText(message);
    }
}
