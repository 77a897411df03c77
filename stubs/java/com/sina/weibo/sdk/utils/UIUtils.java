// Stand-in for the Weibo SDK's com.sina.weibo.sdk.utils.UIUtils: dp to pixel conversion.
package com.sina.weibo.sdk.utils;

import android.content.Context;

public class UIUtils {

    private UIUtils() {
    }

    public static int dip2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
