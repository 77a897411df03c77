// Part of the Tencent XG push stand-in (com.tencent.android.tpush): the title, content and custom
// content that the message and notification results carry.
package com.tencent.android.tpush;

abstract class XGPushMessage {

    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    XGPushMessage(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    /** A JSON object text with the message's own keys, or null. */
    public String getCustomContent() {
        return mCustomContent;
    }
}
