package com.solmenix.keji.ui.channel.bean;

import java.util.List;

/**
 * One page of channels plus paging values, read by Gson. A new instance has a null list, which
 * the list screens use to build an empty adapter.
 */
public class ChannelListBean {
    private List<Channel> channel;
    private int totalPage;
    private int limit;

    public List<Channel> getChannel() {
        return channel;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getLimit() {
        return limit;
    }
}
