/*
 * Binds each Channel in today's list to a row: participation state with its date, title, hot count
 * and a rounded cover image.
 */
package com.solmenix.keji.ui.channel;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.ui.channel.bean.Channel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TodayChannelListAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    /**
     * One day-level formatter in the default locale, shared by every row, so only the date of
     * participation is shown.
     */
    SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public TodayChannelListAdapter(int layoutResId, @Nullable List<Channel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
        TextView signIconTv = helper.getView(R.id.tvSignInState);
        // Joined channels show the join date, two tabs and the involved label; other channels show
        // only the not-involved label. The seconds value is scaled to milliseconds with a long
        // factor, so 86400 becomes 86,400,000 ms.
        if (item.isPart()) {
            // partake time is in seconds
            String dateStr = TimeUtils.date2String(new Date(item.getPartakeTime()*1000L),mFormat);
            signIconTv.setText(dateStr);
            signIconTv.append("\t\t");
            signIconTv.append(mContext.getString(R.string.involved));
        } else {
            signIconTv.setText(mContext.getString(R.string.not_involved));
        }
        helper.setText(R.id.tvChannelName, item.getTitle());

        // The hot count is turned into text first, because passing a bare int would select the
        // setText overload that takes a string resource id.
        helper.setText(R.id.tvSignInCount, String.valueOf(item.getHot()));
        ImageView imageView = helper.getView(R.id.ivBackground);

        // Loads the cover through the app's Glide module, with its defaultRound option, into the
        // background image.
        GlideApp.with(mContext).load(item.getCover()).defaultRound().into(imageView);
    }
}
