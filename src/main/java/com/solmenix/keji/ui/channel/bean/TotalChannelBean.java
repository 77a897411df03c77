/*
 * Wraps a single total count so it can be passed through a Parcel; the default is 0 when nothing
 * sets it.
 */
package com.solmenix.keji.ui.channel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class TotalChannelBean implements Parcelable{
    private int total ;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value parcelled; TotalChannelBean(Parcel) reads it back with the matching
        // readInt.
        dest.writeInt(this.total);
    }

    public TotalChannelBean() {
    }

    protected TotalChannelBean(Parcel in) {
        this.total = in.readInt();
    }

    public static final Parcelable.Creator<TotalChannelBean> CREATOR = new Parcelable.Creator<TotalChannelBean>() {
        @Override
        public TotalChannelBean createFromParcel(Parcel source) {
            return new TotalChannelBean(source);
        }

        @Override
        public TotalChannelBean[] newArray(int size) {
            return new TotalChannelBean[size];
        }
    };
}
