/*
 * Shows one punch in detail. The title is the punch user's name, and a list of the punches held in
 * that punch's own punch list shows each date and time under a header row. The punch arrives as a
 * Parcelable extra through start. No presenter is used, and initPresenter returns null.
 */
package com.solmenix.keji.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.channel.bean.PunchList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignInDetailActivity extends BaseActivity {
    public static void start(Context context, PunchList.Punch punch) {
        Intent intent = new Intent(context, SignInDetailActivity.class);
        // The key "punchList" must match the one read in initView, even though the value is a
        // single Punch.
        intent.putExtra("punchList", punch);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View contentView) {
        setupView((PunchList.Punch) getIntent().getParcelableExtra("punchList"));
    }

    private void setupView(PunchList.Punch data) {
        // Without a punch nothing is set up, including the back button.
        if (data == null) return;
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(data.getUser().getUsername());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The rows come from the punch's nested getPunchList(), not from the punch itself.
        SignInDetailAdapter adapter = new SignInDetailAdapter(R.layout.item_sign_in_detail, data.getPunchList());
        adapter.addHeaderView(View.inflate(getContext(), R.layout.item_sign_in_header, null));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_detail;
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        return null;
    }

    private class SignInDetailAdapter extends BaseQuickAdapter<PunchList.Punch, BaseViewHolder> {

        /**
         * Both formats are built once per adapter and reused for every row. "MM-dd" gives month
         * and day, and "hh:mm aa" gives a 12-hour time with an AM/PM marker.
         */
        private SimpleDateFormat mMonthFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        private SimpleDateFormat mTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

        SignInDetailAdapter(int layoutResId, List<PunchList.Punch> punchList) {
            super(layoutResId, punchList);
        }

        @Override
        protected void convert(BaseViewHolder helper, PunchList.Punch item) {
            // createTime is in seconds
            Date date = new Date(Long.parseLong(item.getCreateTime()) * 1000);
            // For createTime "86400", multiplying by 1000 gives 86,400,000 ms, one day after the
            // epoch. Both formats use the device's default time zone, so in UTC this shows 01-02
            // and 12:00 AM. A non-numeric createTime makes Long.parseLong throw.
            helper.setText(R.id.tvMonth, mMonthFormat.format(date));
            helper.setText(R.id.tvTime, mTimeFormat.format(date));
        }
    }
}
