/*
 * A static page showing the privacy text from string resources under a back button and title. It
 * has no presenter, so BaseActivity skips attaching and detaching one.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;

/**
 * Shows the privacy agreement.
 */
public class PrivacyPolicyActivity extends BaseActivity<Contract.Presenter> {

    /**
     * No new-task flag is added, so the context should be an Activity.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        // Null is allowed; BaseActivity then skips onAttached and onDetached.
        return null;
    }

    @Override
    protected void initView(View rootView) {
        // Back only finishes, returning to whichever screen opened this one.
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.privacy_policy);
        ((TextView) findViewById(R.id.tvContent)).setText(R.string.privacy_policy_content);
    }
}
