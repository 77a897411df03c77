/*
 * Shows one score record read-only, taking the Score placed under the "score" extra by start. It
 * writes the title, then the record's creation date, id, amount, token and type text into text
 * views. It has no presenter, since initPresenter returns null.
 */
package com.solmenix.keji.ui.score;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.score.bean.ScoreListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScoreDetailActivity extends BaseActivity {

    private TextView mTvTitle;
    private TextView mTvLaunchTime;
    private TextView mTvID;
    private TextView mTvScore;
    private TextView mTvToken;
    private TextView mTvType;

    /**
     * Callers must use this starter or otherwise set the "score" extra, because initView reads the
     * extra without a null check.
     */
    public static void start(Context context, ScoreListBean.Score score) {
        Intent         intent         = new Intent(context, ScoreDetailActivity.class);
        intent.putExtra("score", score);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_detail;
    }

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        mTvTitle      = findViewById(R.id.tvTitle);
        mTvLaunchTime = findViewById(R.id.tvLaunchTime);
        mTvID         = findViewById(R.id.tvID);
        mTvScore      = findViewById(R.id.tvScore);
        mTvToken      = findViewById(R.id.tvToken);
        mTvType       = findViewById(R.id.tvType);
        mTvTitle.setText(R.string.score_detail);
        // getParcelableExtra returns null when the extra is missing, and the next line would then
        // throw a NullPointerException.
        final ScoreListBean.Score score = getIntent().getParcelableExtra("score");
        // Date takes the create time as milliseconds since the epoch, and the result is formatted
        // as year-month-day in the device locale; e.g. 86400000 shows 1970-01-02 in UTC.
        mTvLaunchTime.setText(TimeUtils.date2String(new Date(score.getCreateTime()), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
        // String.valueOf makes setText receive text; an int passed directly would be looked up as
        // a string resource id.
        mTvID.setText(String.valueOf(score.getId()));
        mTvScore.setText(String.valueOf(score.getScore()));
        mTvToken.setText(score.getToken());
        mTvType.setText(score.getTypeString(this));
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        return null;
    }
}
