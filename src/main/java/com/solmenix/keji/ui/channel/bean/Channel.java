/*
 * Holds one channel record read from JSON and moved between Android components as a Parcel.
 * Several server flags are kept as raw strings or ints, and the boolean getters and setters
 * translate them to and from those codes. writeToParcel and the Parcel constructor must handle
 * exactly the same fields in exactly the same order, because Parcel stores values by position, not
 * by name. The framework rebuilds an instance through the static CREATOR, which calls that
 * constructor.
 */
package com.solmenix.keji.ui.channel.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solmenix.keji.ui.account.bean.Account;
import com.google.gson.annotations.SerializedName;

public class Channel implements Parcelable {
    private String id;//频道id
    private String uid;//作者id
    private String title;//频道标题
    private String description;//频道描述
    private int hot;//频道打卡倍数
    private long tickBeginTime;//打卡开始时间
    private long tickEndTime;//打卡结束时间
    private long pushTime;//推送时间
    /**
     * Gson fills this field from the JSON key "switch", because switch is a Java keyword and
     * cannot be a field name; the raw string is kept and read through isSelected.
     */
    @SerializedName(value = "switch")
    private String selected;//推送开关
    private String createTime;//创建时间
    private String isSimi;//是否私密
    private String cover;//频道封面
    private Account.User user;//频道用户信息
    private int isPart;//用户是否已参与

    public int getTotalPunchNumber() {
        return totalPunchNumber;
    }

    public void setTotalPunchNumber(int totalPunchNumber) {
        this.totalPunchNumber = totalPunchNumber;
    }

    private int totalPunchNumber;

    public int getTotalPunchNumberToday() {
        return totalPunchNumberToday;
    }

    public void setTotalPunchNumberToday(int totalPunchNumberToday) {
        this.totalPunchNumberToday = totalPunchNumberToday;
    }

    private int totalPunchNumberToday;
    public boolean isSelected() {
        // Only the exact string "1" counts as on; null (key absent), "2" or any other value reads
        // as false, and TextUtils.equals handles null without throwing.
        return TextUtils.equals("1", selected);
    }

    public void setSelected(boolean selected) {
        // Off is written as "2", not null, so after this call the field always holds one of the
        // two codes.
        this.selected = selected ? "1" : "2";
    }
    private long partakeTime;//参与时间
    private int tickNumber;//频道人数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getTickNumber() {
        return tickNumber;
    }

    public void setTickNumber(int tickNumber) {
        this.tickNumber = tickNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Account.User getUser() {
        return user;
    }

    public void setUser(Account.User user) {
        this.user = user;
    }

    public boolean isPart() {
        // Only 1 means joined; the default 0 from a missing field and the 2 written by
        // setPart(false) both read as false.
        return isPart == 1;
    }

    public void setPart(boolean part) {
        isPart = part ? 1 : 2;
    }

    public long getTickBeginTime() {
        return tickBeginTime;
    }

    public void setTickBeginTime(long tickBeginTime) {
        this.tickBeginTime = tickBeginTime;
    }

    public long getTickEndTime() {
        return tickEndTime;
    }

    public void setTickEndTime(long tickEndTime) {
        this.tickEndTime = tickEndTime;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public long getPartakeTime() {
        return partakeTime;
    }

    public void setPartakeTime(long partakeTime) {
        this.partakeTime = partakeTime;
    }

    public boolean isCanDaka() {
        // The match is exact and case-sensitive, so "Yes" or a null value reads as false;
        // setCanDaka writes "yes" or "no".
        return "yes".equals(canDaka);
    }

    public void setCanDaka(boolean canDaka) {
        this.canDaka = canDaka ? "yes" : "no";
    }

    private String canDaka;

    public boolean isPrivate() {
        // Only the exact string "shi" reads as private; setPrivate(false) stores "bushi", and null
        // or any other value also reads as not private.
        return TextUtils.equals(isSimi,"shi");
    }

    public void setPrivate(boolean simi) {
        isSimi = simi?"shi":"bushi";
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.hot);
        dest.writeLong(this.tickBeginTime);
        dest.writeLong(this.tickEndTime);
        dest.writeLong(this.pushTime);
        dest.writeString(this.selected);
        dest.writeString(this.createTime);
        dest.writeString(this.isSimi);
        dest.writeString(this.cover);
        // writeParcelable also records the class of user, and writes a null marker when user is
        // null, so the reader can rebuild it or return null.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.isPart);
        dest.writeLong(this.partakeTime);
        dest.writeInt(this.tickNumber);
        dest.writeInt(this.totalPunchNumber);
        dest.writeInt(this.totalPunchNumberToday);
        dest.writeString(this.canDaka);
    }

    public Channel() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; canDaka is last in both methods.
     */
    protected Channel(Parcel in) {
        this.id = in.readString();
        this.uid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.hot = in.readInt();
        this.tickBeginTime = in.readLong();
        this.tickEndTime = in.readLong();
        this.pushTime = in.readLong();
        this.selected = in.readString();
        this.createTime = in.readString();
        this.isSimi = in.readString();
        this.cover = in.readString();
        // Account.User's class loader is passed so the framework can find that class while
        // rebuilding the nested object.
        this.user = in.readParcelable(Account.User.class.getClassLoader());
        this.isPart = in.readInt();
        this.partakeTime = in.readLong();
        this.tickNumber = in.readInt();
        this.totalPunchNumber = in.readInt();
        this.totalPunchNumberToday = in.readInt();
        this.canDaka = in.readString();
    }

    /**
     * The framework finds this public static field by name to rebuild instances; newArray is used
     * when a typed array of channels is unparcelled.
     */
    public static final Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
