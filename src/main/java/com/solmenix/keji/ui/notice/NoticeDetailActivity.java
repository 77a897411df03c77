/*
 * Shows one notice passed in through the launching intent: its title, its content and, when the
 * notice has a channel, a confirm button that opens the punch list for that channel. It has no
 * presenter and reads everything once in initView.
 */
package com.solmenix.keji.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.main.bean.NoticeList;

public class NoticeDetailActivity extends BaseActivity {


    /**
     * Intent extra key shared by start and initView.
     */
    private static final String NOTICE = "NOTICE";

    /**
     * The notice goes in as a Parcelable extra, so NoticeList.Notice must stay Parcelable for
     * initView to read it back.
     */
    public static void start(Context context, NoticeList.Notice notice) {
        context.startActivity(new Intent(context, NoticeDetailActivity.class)
                .putExtra(NOTICE, notice));
    }

    @Override
    protected void initView(View view) {
        final NoticeList.Notice notice = getIntent().getParcelableExtra(NOTICE);
        // Without a notice the screen closes at once instead of showing empty fields.
        if (notice == null) {
            finish();
            return;
        }
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        // A notice with no channel hides the confirm area, so the button below can only be pressed
        // when a channel exists.
        findViewById(R.id.flConfirmContainer).setVisibility(notice.getChannel() == null ? View.GONE : View.VISIBLE);
        findViewById(R.id.btnConfirm).setOnClickListener(v -> PunchListActivity.start(getContext(), notice.getChannel()));
        ((TextView) findViewById(R.id.tvTitle)).setText(TextUtils.isEmpty(notice.getTitle()) ? "" : notice.getTitle());
        ((TextView) findViewById(R.id.tvNotice)).setText(TextUtils.isEmpty(notice.getContent()) ? "" : notice.getContent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        return null;
    }
}
