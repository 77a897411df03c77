/*
 * Binds each channel in the search results to a row holding its title, hot count and rounded cover
 * image. The app's Glide setup loads the cover.
 */
package com.solmenix.keji.ui.channel;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.ui.channel.bean.Channel;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    public SearchResultAdapter(int layoutResId, @Nullable List<Channel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        // String.valueOf passes the count as text, so setText gets a String for every row.
        helper.setText(R.id.tvCount, String.valueOf(item.getHot()));
        GlideApp.with(mContext).load(item.getCover()).defaultRound().into((ImageView) helper.getView(R.id.ivCover));
    }
}
