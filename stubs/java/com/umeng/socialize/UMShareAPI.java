// Stand-in for Umeng Share (com.umeng.socialize.UMShareAPI). No network and no platform apps:
// every platform counts as installed, and a sign-in answers with a profile made from the platform
// and this device's ANDROID_ID.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action number a profile request reports to UMAuthListener. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Nothing is pending across activities in the stand-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    /**
     * Reports onStart, then onComplete with the keys uid, name, iconurl and gender: uid is the
     * platform and ANDROID_ID, name the platform and a part of a digest of the uid, gender follows
     * that digest, and there is no icon.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = platform.name().toLowerCase(Locale.US) + "_" + (TextUtils.isEmpty(androidId) ? "device" : androidId);
        String digest;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(uid.getBytes());
            digest = String.format(Locale.US, "%040x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            listener.onError(platform, ACTION_GET_PROFILE, e);
            return;
        }
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", platform.getLabel() + "_" + digest.substring(0, 6));
        profile.put("iconurl", "");
        profile.put("gender", Character.digit(digest.charAt(digest.length() - 1), 16) % 2 == 0 ? "男" : "女");
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }
}
