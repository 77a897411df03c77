// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushShowedResult): a notification that was shown.
package com.tencent.android.tpush;

public class XGPushShowedResult extends XGPushMessage {

    XGPushShowedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
