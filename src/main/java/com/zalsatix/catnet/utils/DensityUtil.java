/*
 * Converts dp to whole pixels, rounding to nearest: 24dp at density 1.5 gives 36.5, truncated to
 * 36.
 */
package com.zalsatix.catnet.utils;

import android.content.Context;

/**
 * @description: dp与px转换工具类
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
