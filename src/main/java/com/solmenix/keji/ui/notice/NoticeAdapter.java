/*
 * Binds each notice to a list row: one styled line with a short month/day date beside the title,
 * and the notice content underneath.
 */
package com.solmenix.keji.ui.notice;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.ui.main.bean.NoticeList;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NoticeAdapter extends BaseQuickAdapter<NoticeList.Notice, BaseViewHolder> {

    /**
     * One formatter per adapter, reused for every row. It keeps only the month and day, so the
     * year is not shown.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());

    public NoticeAdapter(int layoutResId, List<NoticeList.Notice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeList.Notice item) {
        // createTime is parsed by TimeUtils.string2Date with its default pattern. The line then
        // holds the date at size 22 and the title at size 18, separated by two spaces; the true
        // flag makes each size scaled pixels.
        helper.setText(R.id.tvTitle, new SpanUtils()
                .append(TimeUtils.date2String(TimeUtils.string2Date(item.getCreateTime()), mSimpleDateFormat))
                .setFontSize(22,true)
                .append("  ")
                .append(item.getTitle())
                .setFontSize(18,true)
                .create());
        helper.setText(R.id.tvDesc,item.getContent());
    }
}
