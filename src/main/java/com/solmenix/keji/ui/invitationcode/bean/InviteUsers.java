/*
 * Holds one page of invited users (page number, page size limit, total page count and the list of
 * users) and can be sent between Android components through a Parcel. writeToParcel and the Parcel
 * constructor must use the same field order: page, limit, user list, totalPage. CREATOR is what
 * the framework uses to rebuild instances from a Parcel.
 */
package com.solmenix.keji.ui.invitationcode.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solmenix.keji.ui.account.bean.Account;

import java.util.List;

public class InviteUsers implements Parcelable {

    private int page;
    private int limit;
    private int totalPage;
    private List<Account.User> user;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<Account.User> getUser() {
        return user;
    }

    public void setUser(List<Account.User> user) {
        this.user = user;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        return "InviteUsers{" +
                "page=" + page +
                ", limit=" + limit +
                ", user=" + user +
                ", totalPage=" + totalPage +
                '}';
    }

    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.limit);
        // The list sits between limit and totalPage in the Parcel, and the Parcel constructor
        // reads it back at that same position; a null list is written as a marker and read back as
        // null.
        dest.writeTypedList(this.user);
        dest.writeInt(this.totalPage);
    }

    public InviteUsers() {
    }

    /**
     * Parcel reads are positional, so these four reads must match the write order exactly;
     * swapping any two would silently put values into the wrong fields.
     */
    protected InviteUsers(Parcel in) {
        this.page = in.readInt();
        this.limit = in.readInt();
        this.user = in.createTypedArrayList(Account.User.CREATOR);
        this.totalPage = in.readInt();
    }

    /**
     * Android finds this static field by name to recreate InviteUsers objects and arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<InviteUsers> CREATOR = new Parcelable.Creator<InviteUsers>() {
        @Override
        public InviteUsers createFromParcel(Parcel source) {
            return new InviteUsers(source);
        }

        @Override
        public InviteUsers[] newArray(int size) {
            return new InviteUsers[size];
        }
    };
}
