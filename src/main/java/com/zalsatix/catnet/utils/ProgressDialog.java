/*
 * Builds a dialog that cannot be cancelled and whose only view is a spinner padded 24dp on every
 * side, with the padding converted through DensityUtil. create never shows the dialog, so the
 * caller must show and dismiss it.
 */
package com.zalsatix.catnet.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * @description: 加载中对话框
 */
public class ProgressDialog {

    private static final ProgressDialog INSTANCE = new ProgressDialog();

    public static ProgressDialog getInstance() {
        return INSTANCE;
    }

    public AlertDialog create(Context context) {
        int padding = DensityUtil.dp2px(context, 24);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setPadding(padding, padding, padding, padding);
        return new AlertDialog.Builder(context).setView(progressBar).setCancelable(false).create();
    }
}
