/*
 * Holds two counters and lets them travel between Android components as a Parcelable, writing and
 * reading both ints in one fixed order.
 */
package com.solmenix.keji.ui.account.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class AchievementBean implements Parcelable {

    private int channelNum;
    private int punchNum;

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getPunchNum() {
        return punchNum;
    }

    public void setPunchNum(int punchNum) {
        this.punchNum = punchNum;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only plain ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reading constructor, channelNum first and then punchNum, or
        // the two values come back swapped.
        dest.writeInt(this.channelNum);
        dest.writeInt(this.punchNum);
    }

    public AchievementBean() {
    }

    protected AchievementBean(Parcel in) {
        this.channelNum = in.readInt();
        this.punchNum = in.readInt();
    }

    public static final Creator<AchievementBean> CREATOR = new Creator<AchievementBean>() {
        @Override
        public AchievementBean createFromParcel(Parcel source) {
            return new AchievementBean(source);
        }

        @Override
        public AchievementBean[] newArray(int size) {
            return new AchievementBean[size];
        }
    };
}
