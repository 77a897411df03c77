/*
 * Shows the settings screen. Its rows open the feedback, about and privacy pages, while clear
 * cache and logout go to SettingsPresenter, which reports back through onLogoutSuccess or a dialog
 * message. The destroy-account row only shows an information dialog with a single acknowledge
 * button and sends no request.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.AboutSelfctrlerActivity;
import com.solmenix.keji.widget.CustomDialog;

public class SettingsActivity extends BaseActivity<SettingsContract.Presenter> implements SettingsContract.View {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected void initView(View contentView) {
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.settings));
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        findViewById(R.id.flClearCache).setOnClickListener(view -> getPresenter().clearCache());
        findViewById(R.id.btnLogout).setOnClickListener(view -> getPresenter().logout());
        // Feedback reuses the shared text-edit screen through the two-argument start, so the field
        // starts empty.
        findViewById(R.id.flFeedback).setOnClickListener(view -> SubEditActivity.start(view.getContext(), SubEditActivity.ACTION_FEEDBACK));
        findViewById(R.id.flAboutSelfctrler).setOnClickListener(view -> AboutSelfctrlerActivity.start(getContext()));
        findViewById(R.id.flPrivacyPolicy).setOnClickListener(view -> PrivacyPolicyActivity.start(getContext()));
        findViewById(R.id.flDestroyAccount).setOnClickListener(view -> showAlertDialog());
    }

    /**
     * The dialog carries fixed text and one button and triggers no presenter call.
     */
    private void showAlertDialog() {
        new CustomDialog.Builder(getContext())
                .setDescription("请联系support@app.example，我们会在24内给你反馈")
                .setSingleButton(true)
                .setSingleButtonText("知道了")
                .show();
    }

    @Override
    @Nullable
    public SettingsContract.Presenter initPresenter() {
        return new SettingsPresenter(this);
    }

    @Override
    public void onLogoutSuccess() {
        // By this point the presenter has already removed the stored account; this opens the
        // mobile check screen without finishing this one.
        CheckMobileActivity.start(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onClearCacheSuccess() {

    }
}
