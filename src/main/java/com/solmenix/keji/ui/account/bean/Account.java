package com.solmenix.keji.ui.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in account as the login and register calls return it: the token sent in the "token"
 * header of every request, and the user. Stored whole with Gson under the KV key "1".
 */
public class Account {
    private String token;//登录令牌
    private User user;//用户信息

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * A user as Gson reads it from the profile calls and from the nested "user" keys of channels,
     * punches and user lists, passed on as a Parcelable inside those beans.
     */
    public static class User implements Parcelable {
        /**
         * A number, so owners can be compared with ==.
         */
        private int id;//用户id
        private String username;//昵称
        private String avatar;//头像地址
        private String sign;//签名
        private String qq;
        private String wechat;
        private int member;//会员等级，0为普通用户
        private int totalPunchNumber;//总打卡次数
        private int totalPunchNumberChannel;//本频道打卡次数
        private double score;//积分
        private int company;//企业认证，1为已认证
        private String invite;//邀请码
        private int isStar;//是否已关注

        public int getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSign() {
            return sign;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }

        public int getMember() {
            return member;
        }

        public int getTotalPunchNumber() {
            return totalPunchNumber;
        }

        public int getTotalPunchNumberChannel() {
            return totalPunchNumberChannel;
        }

        public double getScore() {
            return score;
        }

        public int getCompany() {
            return company;
        }

        public String getInvite() {
            return invite;
        }

        public boolean isStar() {
            // Only 1 means followed; the setter writes 2 for false, and the default 0 also reads
            // as false.
            return isStar == 1;
        }

        public void setStar(boolean star) {
            isStar = star ? 1 : 2;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The User(Parcel) constructor reads these back in the same order and types.
            dest.writeInt(this.id);
            dest.writeString(this.username);
            dest.writeString(this.avatar);
            dest.writeString(this.sign);
            dest.writeString(this.qq);
            dest.writeString(this.wechat);
            dest.writeInt(this.member);
            dest.writeInt(this.totalPunchNumber);
            dest.writeInt(this.totalPunchNumberChannel);
            dest.writeDouble(this.score);
            dest.writeInt(this.company);
            dest.writeString(this.invite);
            dest.writeInt(this.isStar);
        }

        public User() {
        }

        protected User(Parcel in) {
            this.id = in.readInt();
            this.username = in.readString();
            this.avatar = in.readString();
            this.sign = in.readString();
            this.qq = in.readString();
            this.wechat = in.readString();
            this.member = in.readInt();
            this.totalPunchNumber = in.readInt();
            this.totalPunchNumberChannel = in.readInt();
            this.score = in.readDouble();
            this.company = in.readInt();
            this.invite = in.readString();
            this.isStar = in.readInt();
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel source) {
                return new User(source);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }
}
