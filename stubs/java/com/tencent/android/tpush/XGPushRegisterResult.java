// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushRegisterResult): the outcome of a
// registration, with the device token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String mToken;

    XGPushRegisterResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
