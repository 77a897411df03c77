/*
 * Binds channels to rows of the home list through BaseQuickAdapter. The constructor, setNewData
 * and addData each pass their data through ChannelSort.sort, so rows stay ordered with
 * check-in-able channels first, then by push time closest to now. convert fills each row with its
 * title, check-in state, lock icon, today's check-in count and cover image.
 */
package com.solmenix.keji.ui.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.ui.channel.bean.Channel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class HomeChannelListAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    public HomeChannelListAdapter(int layoutResId, @Nullable List<Channel> data) {
        super(layoutResId, ChannelSort.sort(data));
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
        // The icon is selected when the channel can no longer be checked in; the red dot below
        // shows the opposite state.
        helper.getView(R.id.ivSignIn).setSelected(!item.isCanDaka());
        helper.setText(R.id.tvChannelName, item.getTitle());
        helper.setVisible(R.id.redDot, item.isCanDaka());
        helper.setVisible(R.id.ivLock, item.isPrivate());
        helper.setText(R.id.tvSignInCount, String.format(Locale.getDefault(), mContext.getString(R.string.format_number_of_new_sign_in_added_today), item.getTotalPunchNumberToday()));
        GlideApp.with(mContext).load(item.getCover()).defaultRound().into((ImageView) helper.getView(R.id.ivBackground));
    }


    @Override
    public void setNewData(@Nullable List<Channel> data) {
        super.setNewData(ChannelSort.sort(data));
    }

    @Override
    public void addData(@NonNull Collection<? extends Channel> newData) {
        // Rather than appending, addData merges the old and new items into one presized list, so
        // new channels are sorted among the existing ones.
        List<Channel> temp = new ArrayList<>(getItemCount() + newData.size());
        temp.addAll(getData());
        temp.addAll(newData);
        // The whole adapter data is replaced with the merged list, so every row is rebound, not
        // just the added ones.
        setNewData(ChannelSort.sort(temp));
    }

}
