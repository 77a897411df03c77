/*
 * Binds one row per punch: avatar, name, VIP badge, star state, two punch counts and the like
 * state, plus a nested five-column grid of that user's punches. The star and love views are
 * registered as child clicks, and the grid reuses this adapter's item click listener, so taps in
 * both reach the screen that owns the listeners.
 */
package com.solmenix.keji.ui.channel;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.PunchList;

import java.util.List;

public class PunchListAdapter extends BaseQuickAdapter<PunchList.Punch, BaseViewHolder> {

    PunchListAdapter(int layoutResId, @Nullable List<PunchList.Punch> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PunchList.Punch item) {

        Account.User user = item.getUser();
        GlideApp.with(mContext).load(user.getAvatar()).circleCrop().into((ImageView) helper.getView(R.id.ivAvatar));
        helper.setText(R.id.tvName, user.getUsername());
        helper.addOnClickListener(R.id.ivStar);
        helper.addOnClickListener(R.id.ivLove);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // Each bind gives the nested grid a new layout manager and a new adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        // The grid keeps the row's adapter position, header views included; the click handler
        // subtracts the header count to find the punch.
        PunchListItemAdapter punchListItemAdapter = new PunchListItemAdapter(R.layout.item_punch_list_item, helper.getAdapterPosition());
        // Grid taps go to the outer listener, which tells them apart by adapter type.
        punchListItemAdapter.setOnItemClickListener(getOnItemClickListener());
        punchListItemAdapter.bindToRecyclerView(recyclerView);
        punchListItemAdapter.setNewData(item.getPunchList());
        helper.getView(R.id.ivStar).setSelected(user.isStar());
        SpanUtils spanUtils = new SpanUtils().append(String.valueOf(user.getTotalPunchNumber())).setFontSize(18, true).append("\n").append(mContext.getString(R.string.participating_project_punches)).setFontSize(11, true);
        helper.setText(R.id.tvLeft, spanUtils.create());
        spanUtils = new SpanUtils().append(String.valueOf(user.getTotalPunchNumberChannel())).setFontSize(18, true).append("\n").append(mContext.getString(R.string.the_number_of_punches_in_this_project)).setFontSize(11, true);
        helper.setText(R.id.tvCenter, spanUtils.create());

        // A liked row shows its like count and hides ivLove; an unliked row shows only ivLove, so
        // only unliked rows offer the like click.
        boolean praise = item.isUpPunch();
        if (praise) {
            spanUtils = new SpanUtils().append(String.valueOf(item.getUpTotalNumber())).setFontSize(18, true).append(mContext.getString(R.string.received_praise)).setFontSize(11, true);
            helper.setText(R.id.tvRight, spanUtils.create());
            helper.setVisible(R.id.tvRight, true);
            helper.setVisible(R.id.ivLove, false);
        } else {
            helper.setVisible(R.id.ivLove, true);
            helper.setVisible(R.id.tvRight, false);
        }
        // The VIP badge is shown only when the member value is above zero.
        helper.setVisible(R.id.ivVip, user.getMember() > 0);
    }
}
