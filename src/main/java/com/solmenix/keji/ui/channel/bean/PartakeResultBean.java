/*
 * Carries the result returned after a user takes part in a channel: a score, several counters, a
 * text flag and a list of punch entries. No constructor or setter sets is_fuli_ok, so it gets a
 * value only from deserialization or from a Parcel. The Parcel constructor reads fields in the
 * same order that writeToParcel writes them.
 */
package com.solmenix.keji.ui.channel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PartakeResultBean implements Parcelable {
    private double score;
    private int isBisai;
    private int isPrize;
    private int partakeDays;
    private int totalPunchNumber;
    private String is_fuli_ok ;
    private List<PunchList.Punch> punchlist ;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getIsBisai() {
        return isBisai;
    }

    public void setIsBisai(int isBisai) {
        this.isBisai = isBisai;
    }

    public int getIsPrize() {
        return isPrize;
    }

    public void setIsPrize(int isPrize) {
        this.isPrize = isPrize;
    }

    public int getPartakeDays() {
        return partakeDays;
    }

    public void setPartakeDays(int partakeDays) {
        this.partakeDays = partakeDays;
    }

    public List<PunchList.Punch> getPunchlist() {
        return punchlist;
    }

    public void setPunchlist(List<PunchList.Punch> punchlist) {
        this.punchlist = punchlist;
    }

    public int getTotalPunchNumber() {
        return this.totalPunchNumber;
    }

    public void setTotalPunchNumber(int totalPunchNumber) {
        this.totalPunchNumber = totalPunchNumber;
    }

    public boolean isFuLiOk() {
        // The comparison ignores case, so "ok", "OK" and "Ok" all read as true; null or any other
        // value reads as false.
        return "ok".equalsIgnoreCase(is_fuli_ok);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.score);
        dest.writeInt(this.isBisai);
        dest.writeInt(this.isPrize);
        dest.writeInt(this.partakeDays);
        dest.writeInt(this.totalPunchNumber);
        dest.writeString(this.is_fuli_ok);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList then
        // returns null, so a null punchlist stays null after the round trip.
        dest.writeTypedList(this.punchlist);
    }

    public PartakeResultBean() {
    }

    protected PartakeResultBean(Parcel in) {
        this.score = in.readDouble();
        this.isBisai = in.readInt();
        this.isPrize = in.readInt();
        this.partakeDays = in.readInt();
        this.totalPunchNumber = in.readInt();
        this.is_fuli_ok = in.readString();
        this.punchlist = in.createTypedArrayList(PunchList.Punch.CREATOR);
    }

    public static final Parcelable.Creator<PartakeResultBean> CREATOR = new Parcelable.Creator<PartakeResultBean>() {
        @Override
        public PartakeResultBean createFromParcel(Parcel source) {
            return new PartakeResultBean(source);
        }

        @Override
        public PartakeResultBean[] newArray(int size) {
            return new PartakeResultBean[size];
        }
    };
}
