// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushClickedResult): a notification the user clicked.
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushMessage {

    XGPushClickedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
