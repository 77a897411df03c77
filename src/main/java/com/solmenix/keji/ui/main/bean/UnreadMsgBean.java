package com.solmenix.keji.ui.main.bean;

/**
 * The number of unread messages shown on the home badge.
 */
public class UnreadMsgBean {
    private int unread;

    public int getUnread() {
        return unread;
    }
}
