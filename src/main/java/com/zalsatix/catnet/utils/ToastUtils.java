/*
 * Shows a message in the given context as a short-duration toast.
 */
package com.zalsatix.catnet.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @description: 吐司工具类
 */
public class ToastUtils {

    public static void showShort(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
