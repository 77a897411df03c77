/*
 * Binds each Channel in the tomorrow list to a row showing its start time, title, a lock icon for
 * private channels and a rounded cover.
 */
package com.solmenix.keji.ui.channel;

import android.support.annotation.Nullable;
import android.widget.ImageView;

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

public class TomorrowChannelListAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    /**
     * Hour and minute only, in 24-hour form, so rows show the start time without the date.
     */
    SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public TomorrowChannelListAdapter(int layoutResId, @Nullable List<Channel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
        // getTickBeginTime is treated as seconds and scaled to milliseconds with a long factor, so
        // 3600 becomes 3,600,000 ms. The time shown is in the device's time zone.
        helper.setText(R.id.tvTime, TimeUtils.date2String(new Date(item.getTickBeginTime()*1000L), mFormat));
        helper.setText(R.id.tvChannelName, item.getTitle());
        // The lock icon is shown only for private channels.
        helper.setVisible(R.id.ivLock, item.isPrivate());
        ImageView imageView = helper.getView(R.id.ivBackground);
        GlideApp.with(mContext).load(item.getCover()).defaultRound().into(imageView);

    }
}
