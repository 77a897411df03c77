/*
 * Binds each prize record to a row showing the prize name and the record's creation date as
 * year/month/day.
 */
package com.solmenix.keji.ui.reward;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.ui.reward.bean.RewardBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrizeListAdapter extends BaseQuickAdapter<RewardBean, BaseViewHolder> {

    public PrizeListAdapter(int layoutResId, List<RewardBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardBean item) {
        helper.setText(R.id.tvName, item.getPrize().getPrize());
        // The date starts empty, so a date that fails to parse or format still sets the time
        // label, clearing any text left from a recycled row.
        String dateStr = "";
        try {
            // Uses the record's own createTime, not the prize's createTime that the detail screen
            // shows.
            final Date date = TimeUtils.string2Date(item.getCreateTime());
            dateStr = TimeUtils.date2String(date, new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tvTime, dateStr);

    }
}
