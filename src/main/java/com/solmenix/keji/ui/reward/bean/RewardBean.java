/*
 * Carries a won prize, its time and its channel from Gson-read JSON into a Parcel and back, so it
 * can move between screens. writeToParcel and the Parcel constructor walk the same fields in the
 * same order: createTime, then prize, then channel. Prize does the same for its own four fields.
 * The CREATOR fields are what Android calls to rebuild each object.
 */
package com.solmenix.keji.ui.reward.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solmenix.keji.ui.channel.bean.Channel;

/**
 * A prize the user won in a channel's contest, read by Gson and passed to PrizeDetailActivity as a
 * Parcelable.
 */
public class RewardBean implements Parcelable {
    private String createTime;//获奖时间 yyyy-MM-dd HH:mm:ss
    private Prize prize;//奖品
    private Channel channel;//比赛所在频道

    public String getCreateTime() {
        return createTime;
    }

    public Prize getPrize() {
        return prize;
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
        dest.writeString(this.createTime);
        // Nested objects go through writeParcelable, which writes a null marker when prize or
        // channel is absent, so a reward without them still round-trips. Channel must itself be
        // Parcelable for this call to compile.
        dest.writeParcelable(this.prize, flags);
        dest.writeParcelable(this.channel, flags);
    }

    public RewardBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, because a Parcel carries no field names;
     * swapping two reads would misread the stream.
     */
    protected RewardBean(Parcel in) {
        this.createTime = in.readString();
        // Each nested read names its own class loader so the Parcel can find Prize and Channel
        // when rebuilding them.
        this.prize = in.readParcelable(Prize.class.getClassLoader());
        this.channel = in.readParcelable(Channel.class.getClassLoader());
    }

    public static final Parcelable.Creator<RewardBean> CREATOR = new Parcelable.Creator<RewardBean>() {
        @Override
        public RewardBean createFromParcel(Parcel source) {
            return new RewardBean(source);
        }

        @Override
        public RewardBean[] newArray(int size) {
            return new RewardBean[size];
        }
    };

    /**
     * The contest's prize: what it is, how many winners and how many days in a row win it.
     */
    public static class Prize implements Parcelable {
        private String prize;//奖品
        private int number;//获奖人数
        private int day;//连续打卡天数
        private String createTime;//发布时间 yyyy-MM-dd HH:mm:ss

        public String getPrize() {
            return prize;
        }

        public int getNumber() {
            return number;
        }

        public int getDay() {
            return day;
        }

        public String getCreateTime() {
            return createTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here (string, int, int, string) must match the Parcel constructor below.
            dest.writeString(this.prize);
            dest.writeInt(this.number);
            dest.writeInt(this.day);
            dest.writeString(this.createTime);
        }

        public Prize() {
        }

        protected Prize(Parcel in) {
            this.prize = in.readString();
            this.number = in.readInt();
            this.day = in.readInt();
            this.createTime = in.readString();
        }

        public static final Parcelable.Creator<Prize> CREATOR = new Parcelable.Creator<Prize>() {
            @Override
            public Prize createFromParcel(Parcel source) {
                return new Prize(source);
            }

            @Override
            public Prize[] newArray(int size) {
                return new Prize[size];
            }
        };
    }
}
