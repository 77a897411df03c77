/*
 * Shows the details of one prize record passed in through the launching intent: count, prize name,
 * day count, project title, contact text and award date. Everything is read in initView, and there
 * is no presenter.
 */
package com.solmenix.keji.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.reward.bean.RewardBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrizeDetailActivity extends BaseActivity {


    public static void start(Context context, RewardBean bean) {
        // "prize" is the extra key that initView reads back, so both places must use the same
        // string.
        context.startActivity(new Intent(context, PrizeDetailActivity.class).putExtra("prize", bean));
    }

    private TextView mTvTitle;
    private TextView mTvNum;
    private TextView mTvPrize;
    private TextView mTvContinuousName;
    private TextView mTvProjectName;
    private TextView mTvAwardTime;
    private TextView mTvContact;

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        mTvTitle = findViewById(R.id.tvTitle);
        mTvTitle.setText(R.string.award_detail);

        // Every label below is filled from this record's prize and channel parts.
        final RewardBean rewardBean = getIntent().getParcelableExtra("prize");
        mTvNum = findViewById(R.id.tvNum);
        mTvPrize = findViewById(R.id.tvPrize);
        mTvContinuousName = findViewById(R.id.tvContinuousName);
        mTvProjectName = findViewById(R.id.tvProjectName);
        mTvAwardTime = findViewById(R.id.tvAwardTime);
        mTvContact = findViewById(R.id.tvContact);

        // Number and day are numeric, so String.valueOf turns them into text first. An int passed
        // straight to setText would be taken as a string resource id.
        mTvNum.setText(String.valueOf(rewardBean.getPrize().getNumber()));
        mTvPrize.setText(rewardBean.getPrize().getPrize());
        mTvProjectName.setText(rewardBean.getChannel().getTitle());
        mTvContinuousName.setText(String.valueOf(rewardBean.getPrize().getDay()));
        mTvContact.setText("QQ:123456789");
        // The award date comes from the prize's createTime, parsed by TimeUtils with its default
        // pattern and shown as year-month-day.
        final Date date = TimeUtils.string2Date(rewardBean.getPrize().getCreateTime());
        String dateStr = "";
        try {
            // Any exception while formatting leaves the date label empty instead of stopping the
            // screen.
            dateStr = TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        } catch (Exception e) {
            dateStr = "";
        }
        mTvAwardTime.setText(dateStr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_detail;
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        return null;
    }
}
