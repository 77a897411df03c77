/*
 * Holds one page of users plus the paging values limit and totalPage, and moves them through a
 * Parcel. Fields are parcelled in a fixed order that the Parcel constructor repeats: the two ints
 * first, then the user list.
 */
package com.solmenix.keji.ui.channel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.solmenix.keji.ui.account.bean.Account;

import java.util.List;

@Keep
public class SageList implements Parcelable {
    private List<Account.User> user ;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    private int limit;
    private int totalPage;

    public List<Account.User> getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order differs from the order in which the fields are declared; only the order
        // of writes and reads matters, so it must stay in step with SageList(Parcel).
        dest.writeInt(this.limit);
        dest.writeInt(this.totalPage);
        dest.writeTypedList(this.user);
    }

    public void setUser(List<Account.User> user) {
        this.user = user;
    }

    public SageList() {
    }

    protected SageList(Parcel in) {
        this.limit = in.readInt();
        this.totalPage = in.readInt();
        // Each user is rebuilt through Account.User.CREATOR; if a null list was written, this
        // returns null.
        this.user = in.createTypedArrayList(Account.User.CREATOR);
    }

    public static final Parcelable.Creator<SageList> CREATOR = new Parcelable.Creator<SageList>() {
        @Override
        public SageList createFromParcel(Parcel source) {
            return new SageList(source);
        }

        @Override
        public SageList[] newArray(int size) {
            return new SageList[size];
        }
    };
}
