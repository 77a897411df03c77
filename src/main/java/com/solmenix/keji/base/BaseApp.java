/*
 * Application that keeps the app context in a static for code that has no context of its own, and
 * at start sets up the utility library, Logger output through LogCatStrategy, and push
 * registration. Login state is answered from the stored Account, and isGoogle from a compile-time
 * flag.
 */
package com.solmenix.keji.base;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.LogCatStrategy;
import com.solmenix.keji.utils.StorageKey;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class BaseApp extends Application {

    /**
     * True only in the Google Play build, which hides QQ/WeChat/Weibo login. This build is not it.
     */
    private static final boolean GOOGLE_PLAY_BUILD = false;

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since getContext returns null until this runs.
        sContext = getApplicationContext();
        Utils.init(this);
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                .logStrategy(new LogCatStrategy())
                .build()));
        // The token is stored under PUSH_TOKEN, which Api sends as the push_token header.
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // String.valueOf turns the callback's data into text, so a null token would be
                // stored as "null".
                KV.getDefault().putString(StorageKey.PUSH_TOKEN, String.valueOf(data));
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Logger.e("push registration failed: " + errCode + " " + msg);
            }
        });
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Logged in while an Account is stored.
     */
    public static boolean isLogin() {
        // Same key and lookup as Contract.Presenter.getLoginUser, so both agree on who is logged
        // in.
        return KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class) != null;
    }

    public static boolean isGoogle() {
        return GOOGLE_PLAY_BUILD;
    }
}
