package com.solmenix.keji.ui.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.ui.channel.bean.Channel;

/**
 * A banner ad: the slot it shows in and the channel it promotes. Read by Gson from the scrolling
 * ad list, built locally for the slot picker, and passed back from the picker as a Parcelable.
 */
public class Ad implements Parcelable {
    private int position;//广告位置
    private Channel channel;//推广的频道

    public Ad() {
    }

    public Ad(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The slot as text for the picker rows, built from the position number.
     */
    public String getDisplayPosition() {
        return BaseApp.getContext().getString(R.string.format_ad_position, position);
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
        dest.writeInt(this.position);
        // A null channel is allowed and comes back as null.
        dest.writeParcelable(this.channel, flags);
    }

    protected Ad(Parcel in) {
        this.position = in.readInt();
        this.channel = in.readParcelable(Channel.class.getClassLoader());
    }

    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel source) {
            return new Ad(source);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };
}
