/*
 * Holds one page of punch entries, with paging values (totalPage, limit), an upvote count, an
 * upvote flag and an optional Match. The nested Punch class is one entry, and it can hold its own
 * list of Punch replies, so the data forms a tree. Both classes compare by value over their fields
 * and parcel those fields in a fixed order. When a PunchList is parcelled, each entry is written
 * and read through Punch's own CREATOR, which repeats the same steps for each level of nested
 * replies.
 */
package com.solmenix.keji.ui.channel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.match.Match;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class PunchList implements Parcelable {
    private List<Punch> punch;
    private int totalPage;
    private int limit;
    private int upTotalNumber;

    private int isUpPunch;

    /**
     * Parcelled with writeParcelable and compared with Match.equals, so Match's equals decides
     * whether two lists match.
     */
    private Match bisai;

    public Match getBisai() {
        return bisai;
    }

    public void setBisai(Match bisai) {
        this.bisai = bisai;
    }

    public List<Punch> getPunch() {
        return punch;
    }

    public void setPunch(List<Punch> punch) {
        this.punch = punch;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getUpTotalNumber() {
        return upTotalNumber;
    }

    public void setUpTotalNumber(int upTotalNumber) {
        this.upTotalNumber = upTotalNumber;
    }

    public int getIsUpPunch() {
        return isUpPunch;
    }

    public void setIsUpPunch(int isUpPunch) {
        this.isUpPunch = isUpPunch;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PunchList punchList = (PunchList) o;

        if (totalPage != punchList.totalPage) return false;
        if (limit != punchList.limit) return false;
        if (upTotalNumber != punchList.upTotalNumber) return false;
        if (isUpPunch != punchList.isUpPunch) return false;
        // Two null lists count as equal, but null against an empty list does not; non-null lists
        // are compared element by element with Punch.equals.
        if (punch != null ? !punch.equals(punchList.punch) : punchList.punch != null)
            return false;
        return bisai != null ? bisai.equals(punchList.bisai) : punchList.bisai == null;

    }

    @Override
    public int hashCode() {
        int result = punch != null ? punch.hashCode() : 0;
        result = 31 * result + totalPage;
        result = 31 * result + limit;
        result = 31 * result + upTotalNumber;
        result = 31 * result + isUpPunch;
        result = 31 * result + (bisai != null ? bisai.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(punch);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.limit);
        dest.writeInt(this.upTotalNumber);
        dest.writeInt(this.isUpPunch);
        dest.writeParcelable(this.bisai, flags);
    }

    public PunchList() {
    }

    protected PunchList(Parcel in) {
        this.punch = in.createTypedArrayList(Punch.CREATOR);
        this.totalPage = in.readInt();
        this.limit = in.readInt();
        this.upTotalNumber = in.readInt();
        this.isUpPunch = in.readInt();
        // Match's class loader is passed so the framework can find the class recorded by
        // writeParcelable, or return null if null was written.
        this.bisai = in.readParcelable(Match.class.getClassLoader());
    }

    public static final Parcelable.Creator<PunchList> CREATOR = new Parcelable.Creator<PunchList>() {
        @Override
        public PunchList createFromParcel(Parcel source) {
            return new PunchList(source);
        }

        @Override
        public PunchList[] newArray(int size) {
            return new PunchList[size];
        }
    };

    @Keep
    public static class Punch implements Parcelable {
        private int id;
        private int channelId;
        private int uid;
        private int up;

        /**
         * Maps the JSON key "switch", which cannot be a Java field name; here the code is an int,
         * with 1 meaning on.
         */
        @SerializedName(value = "switch")
        private int selected;

        private String createTime;

        private Account.User user;

        private List<Punch> punchList;
        private int upTotalNumber;
        private int isUpPunch;

        public int getUp() {
            return up;
        }

        public void setUp(int up) {
            this.up = up;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUid() {
            return uid;
        }

        public boolean isSelected() {
            // Only 1 is on; 2 from setSelected(false) and the default 0 both read as false.
            return selected == 1;
        }

        public void setSelected(boolean selected) {
            this.selected = selected ? 1 : 2;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setUser(Account.User user) {
            this.user = user;
        }

        public Account.User getUser() {
            return user;
        }

        public void setPunchList(List<Punch> punchList) {
            this.punchList = punchList;
        }

        public List<Punch> getPunchList() {
            return punchList;
        }

        public void setUpTotalNumber(int upTotalNumber) {
            this.upTotalNumber = upTotalNumber;
        }

        public int getUpTotalNumber() {
            return upTotalNumber;
        }

        public void setIsUpPunch(int isUpPunch) {
            this.isUpPunch = isUpPunch;
        }

        public int getIsUpPunch() {
            return isUpPunch;
        }

        public boolean isUpPunch() {
            // This flag uses the opposite coding from selected: 2 means true and 1 means false, so
            // compare raw values from getIsUpPunch with care; the default 0 also reads as false.
            return isUpPunch == 2;
        }

        public void setUpPunch(boolean upPunch) {
            isUpPunch = upPunch ? 2 : 1;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Punch punch = (Punch) o;

            if (id != punch.id) return false;
            if (channelId != punch.channelId) return false;
            if (uid != punch.uid) return false;
            if (up != punch.up) return false;
            if (selected != punch.selected) return false;
            if (upTotalNumber != punch.upTotalNumber) return false;
            if (isUpPunch != punch.isUpPunch) return false;
            if (createTime != null ? !createTime.equals(punch.createTime) : punch.createTime != null)
                return false;
            if (user != null ? !user.equals(punch.user) : punch.user != null) return false;
            return punchList != null ? punchList.equals(punch.punchList) : punch.punchList == null;

        }

        @Override
        public int hashCode() {
            int result = id;
            result = 31 * result + channelId;
            result = 31 * result + uid;
            result = 31 * result + up;
            result = 31 * result + selected;
            result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
            result = 31 * result + (user != null ? user.hashCode() : 0);
            result = 31 * result + (punchList != null ? punchList.hashCode() : 0);
            result = 31 * result + upTotalNumber;
            result = 31 * result + isUpPunch;
            return result;
        }

        @Override
        public String toString() {
            return "Punch{" +
                    "id=" + id +
                    ", channelId=" + channelId +
                    ", uid=" + uid +
                    ", up=" + up +
                    ", selected=" + selected +
                    ", createTime='" + createTime + '\'' +
                    ", user=" + user +
                    ", punchList=" + punchList +
                    ", upTotalNumber=" + upTotalNumber +
                    ", isUpPunch=" + isUpPunch +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.channelId);
            dest.writeInt(this.uid);
            dest.writeInt(this.up);
            dest.writeInt(this.selected);
            dest.writeString(this.createTime);
            dest.writeParcelable(this.user, flags);
            dest.writeTypedList(this.punchList);
            dest.writeInt(this.upTotalNumber);
            dest.writeInt(this.isUpPunch);
        }

        public Punch() {
        }

        protected Punch(Parcel in) {
            this.id = in.readInt();
            this.channelId = in.readInt();
            this.uid = in.readInt();
            this.up = in.readInt();
            this.selected = in.readInt();
            this.createTime = in.readString();
            this.user = in.readParcelable(Account.User.class.getClassLoader());
            // Inside Punch, the name CREATOR resolves to Punch.CREATOR, not PunchList.CREATOR, so
            // each reply is rebuilt as a Punch and its own replies are read the same way.
            this.punchList = in.createTypedArrayList(CREATOR);
            this.upTotalNumber = in.readInt();
            this.isUpPunch = in.readInt();
        }

        public static final Parcelable.Creator<Punch> CREATOR = new Parcelable.Creator<Punch>() {
            @Override
            public Punch createFromParcel(Parcel source) {
                return new Punch(source);
            }

            @Override
            public Punch[] newArray(int size) {
                return new Punch[size];
            }
        };
    }

}
