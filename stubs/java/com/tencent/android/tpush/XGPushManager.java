// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager). No push service:
// registration gives this device a token made from its ANDROID_ID, answers the callback and sends
// the register-result broadcast to the app's own receivers.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class XGPushManager {

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest((context.getPackageName() + ":" + androidId).getBytes());
            token = String.format(Locale.US, "%040x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            callback.onFail(null, -1, e.getMessage());
            return;
        }
        callback.onSuccess(token, 0);
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }
}
