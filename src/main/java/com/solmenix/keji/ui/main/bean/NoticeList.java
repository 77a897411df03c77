/*
 * Gson target for one page of notices, with limit and totalPage for paging. Each Notice is
 * Parcelable so it can go whole to the detail screen, including its optional Channel, which is
 * written and read with the Channel class loader.
 */
package com.solmenix.keji.ui.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solmenix.keji.ui.channel.bean.Channel;

import java.util.List;

/**
 * A page of notices plus paging values, read by Gson.
 */
public class NoticeList {
    /**
     * Gson leaves this null when the response has no notice key, so callers check before use.
     */
    private List<Notice> notice;
    private int limit;
    private int totalPage;

    public List<Notice> getNotice() {
        return notice;
    }

    public int getLimit() {
        return limit;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * One notice, passed to NoticeDetailActivity as a Parcelable. The channel is optional.
     */
    public static class Notice implements Parcelable {
        private String title;//标题
        private String content;//内容
        /**
         * Kept as the server's text; nothing here parses it.
         */
        private String createTime;//创建时间 yyyy-MM-dd HH:mm:ss
        private Channel channel;//相关频道

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Channel getChannel() {
            return channel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Notice(Parcel) reads back the same three strings and then the channel, in this
            // order.
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.createTime);
            // A null channel comes back as null.
            dest.writeParcelable(this.channel, flags);
        }

        public Notice() {
        }

        protected Notice(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.createTime = in.readString();
            // Channel's class loader lets readParcelable load the class named in the parcel; a
            // null written channel comes back null.
            this.channel = in.readParcelable(Channel.class.getClassLoader());
        }

        /**
         * Android looks up this static CREATOR field to rebuild a Notice, as when it is read from
         * an Intent.
         */
        public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
            @Override
            public Notice createFromParcel(Parcel source) {
                return new Notice(source);
            }

            @Override
            public Notice[] newArray(int size) {
                return new Notice[size];
            }
        };
    }
}
