/*
 * Holds a contest's prize, channel name, required days and winner count. Gson fills it from the
 * server, and it crosses screens as a Parcelable: writeToParcel and Match(Parcel) must keep the
 * same field order and types, and CREATOR is what Android calls to rebuild it.
 */
package com.solmenix.keji.ui.channel.match;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contest on a channel, read by Gson from the punch list's "bisai" key and passed to
 * MatchDetailActivity as a Parcelable.
 */
public class Match implements Parcelable {
    private String prize;//奖品
    private String channelName;//频道名称
    private int day;//获奖需连续打卡天数
    private int perNumber;//获奖人数

    public String getPrize() {
        return prize;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getDay() {
        return day;
    }

    public int getPerNumber() {
        return perNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as string, string, int, int; a new field has to be added at the same place here
        // and in Match(Parcel), or every later value reads wrong.
        dest.writeString(this.prize);
        dest.writeString(this.channelName);
        dest.writeInt(this.day);
        dest.writeInt(this.perNumber);
    }

    /**
     * Empty constructor for Gson.
     */
    public Match() {
    }

    protected Match(Parcel in) {
        this.prize = in.readString();
        this.channelName = in.readString();
        this.day = in.readInt();
        this.perNumber = in.readInt();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild a Match from a parcel.
     */
    public static final Parcelable.Creator<Match> CREATOR = new Parcelable.Creator<Match>() {
        @Override
        public Match createFromParcel(Parcel source) {
            return new Match(source);
        }

        @Override
        public Match[] newArray(int size) {
            return new Match[size];
        }
    };
}
