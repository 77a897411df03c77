/*
 * Fills one row's grid of punch cells, each showing the short month name and the day from the
 * punch's creation time. It keeps the parent row's adapter position so that grid taps can be
 * mapped back to the outer list. Each cell's height is set to half the grid's inner height, worked
 * out once and kept in a static field shared by every instance.
 */
package com.solmenix.keji.ui.channel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.ui.channel.bean.PunchList;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PunchListItemAdapter extends BaseQuickAdapter<PunchList.Punch, BaseViewHolder> {

    /**
     * One Calendar is reused for every bound cell.
     */
    private final Calendar mCalendar;

    private final int mPosition;

    PunchListItemAdapter(int layoutResId, int position) {
        super(layoutResId);
        mPosition = position;
        mCalendar = Calendar.getInstance();
    }

    public int getParentAdapterPosition() {
        return mPosition;
    }

    /**
     * Stays 0 until a grid has been measured; once set, later grids reuse it without measuring.
     */
    private static int sChildHeight;

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // child height is computed once and shared by all item adapters
        layoutParams.height = sChildHeight = sChildHeight == 0 ? getChildHeight() : sChildHeight;
        return viewHolder;
    }

    /**
     * Half the inner height, so two rows fill the grid: measured 300 with 10 padding above and
     * below gives (300 - 20) / 2 = 140. A result of 0 is not cached, so the next view holder
     * measures again.
     */
    private int getChildHeight() {
        if (getRecyclerView() == null) {
            return 0;
        }
        int h = (getRecyclerView().getMeasuredHeight() - (getRecyclerView().getPaddingTop() + getRecyclerView().getPaddingBottom())) / 2;
        Logger.i(String.valueOf(h));
        return h;
    }

    @Override
    public void setNewData(@Nullable List<PunchList.Punch> data) {
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PunchList.Punch item) {
        // createTime holds whole seconds as text; it must parse as a long.
        long seconds = Long.parseLong(item.getCreateTime());
        // Seconds become milliseconds for Date: 1,000 s gives 1,000,000 ms.
        mCalendar.setTime(new Date(seconds * 1000));
        helper.setText(R.id.tv_month, mCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
        helper.setText(R.id.tv_day, String.format(Locale.getDefault(), mContext.getString(R.string.format_day), mCalendar.get(Calendar.DAY_OF_MONTH)));
    }
}
