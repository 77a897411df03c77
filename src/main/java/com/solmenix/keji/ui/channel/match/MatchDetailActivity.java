/*
 * Shows the details of one match. start() puts the Match into the intent under "match" and opens
 * nothing when the match is null. initView reads that extra back and fills the four form fields
 * with its prize, channel name, day and per-number values.
 */
package com.solmenix.keji.ui.channel.match;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;

public class MatchDetailActivity extends BaseActivity {
    private EditText mEtPrize;
    private EditText mEtNumber;
    private EditText mEdChannel;
    private EditText mEtDay;

    /**
     * Returning early on null means that when the screen is opened through here, initView always
     * finds a non-null "match" extra.
     */
    public static void start(Context context, Match match) {
        if (match == null) return;
        Intent intent = new Intent(context, MatchDetailActivity.class);
        intent.putExtra("match", match);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View view) {
        // The key must equal the one written in start(); initView uses match without a null check,
        // so it relies on that extra being present.
        Match match = getIntent().getParcelableExtra("match");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_match_detail);

        mEtPrize = findViewById(R.id.etPrize);
        mEtNumber = findViewById(R.id.etNumber);
        mEdChannel = findViewById(R.id.edChannel);
        mEtDay = findViewById(R.id.etDay);
        mEtPrize.setText(match.getPrize());
        mEdChannel.setText(match.getChannelName());
        mEtDay.setText(String.valueOf(match.getDay()));
        mEtNumber.setText(String.valueOf(match.getPerNumber()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_detail;
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        // No presenter: the screen only shows the match passed in and makes no requests.
        return null;
    }
}
