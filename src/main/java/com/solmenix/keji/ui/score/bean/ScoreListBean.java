/*
 * Holds one page of score records as Gson reads it: the list plus the limit the server applied. A
 * single record can travel to another screen as a Parcelable. A record's type code becomes
 * localized text only when a Context is at hand, through getTypeString; the other fields are
 * returned as read.
 */
package com.solmenix.keji.ui.score.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.solmenix.keji.R;

import java.util.List;

/**
 * A page of the user's score records plus the page size, read by Gson.
 */
public class ScoreListBean {
    private List<Score> score;
    private int limit;

    public List<Score> getScore() {
        return score;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * One score record, passed to ScoreDetailActivity as a Parcelable.
     */
    public static class Score implements Parcelable {
        private int id;//记录id
        /**
         * Kept as a double, so a change need not be a whole number.
         */
        private double score;//积分变动
        private String token;//流水号
        /**
         * In milliseconds, so it can be passed straight to Date or a formatter without scaling.
         */
        private long createTime;//创建时间，毫秒
        private int type;//积分来源

        public int getId() {
            return id;
        }

        public double getScore() {
            return score;
        }

        public String getToken() {
            return token;
        }

        public long getCreateTime() {
            return createTime;
        }

        /**
         * The source of the record as text: 1 punch, 2 like, 3 follow, 4 share, 5 invite, 6 given
         * away, 7 received, 8 VIP purchase; any other code reads as other.
         */
        public String getTypeString(Context context) {
            // Only codes 1 to 8 have their own string. Zero, a negative code or a new code such as
            // 9 all fall to the default, so an unknown source still shows text instead of failing.
            switch (type) {
                case 1:
                    return context.getString(R.string.score_type_punch);
                case 2:
                    return context.getString(R.string.score_type_like);
                case 3:
                    return context.getString(R.string.score_type_follow);
                case 4:
                    return context.getString(R.string.score_type_share);
                case 5:
                    return context.getString(R.string.score_type_invite);
                case 6:
                    return context.getString(R.string.score_type_give);
                case 7:
                    return context.getString(R.string.score_type_receive);
                case 8:
                    return context.getString(R.string.score_type_vip);
                default:
                    return context.getString(R.string.score_type_other);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as int, double, string, long, int; the Parcel constructor must read the same
            // types in the same order, because a Parcel carries no field names.
            dest.writeInt(this.id);
            dest.writeDouble(this.score);
            dest.writeString(this.token);
            dest.writeLong(this.createTime);
            dest.writeInt(this.type);
        }

        public Score() {
        }

        /**
         * Rebuilds a record on the receiving screen by mirroring writeToParcel step for step.
         */
        protected Score(Parcel in) {
            this.id = in.readInt();
            this.score = in.readDouble();
            this.token = in.readString();
            this.createTime = in.readLong();
            this.type = in.readInt();
        }

        public static final Parcelable.Creator<Score> CREATOR = new Parcelable.Creator<Score>() {
            @Override
            public Score createFromParcel(Parcel source) {
                return new Score(source);
            }

            @Override
            public Score[] newArray(int size) {
                return new Score[size];
            }
        };
    }
}
