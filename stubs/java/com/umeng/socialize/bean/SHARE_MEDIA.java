// Stand-in for Umeng Share (com.umeng.socialize.bean.SHARE_MEDIA): the share and sign-in platforms
// the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    SINA("新浪微博");

    private final String mLabel;

    SHARE_MEDIA(String label) {
        mLabel = label;
    }

    /** The platform's name as the share board shows it. */
    public String getLabel() {
        return mLabel;
    }
}
