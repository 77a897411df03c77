/*
 * Shows the static activity_selfctrler_score_system layout, which is opened from the score list
 * header. Its only behavior is a back button that closes it, and it creates no presenter because
 * initPresenter returns null.
 */
package com.solmenix.keji.ui.score;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;

public class SelfctrlerScoreSystemActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelfctrlerScoreSystemActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selfctrler_score_system;
    }

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        return null;
    }
}
