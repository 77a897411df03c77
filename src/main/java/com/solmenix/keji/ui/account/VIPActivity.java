/*
 * Shows the membership purchase screen: the confirm button asks the presenter to buy a membership
 * with the fixed value 100, and the back arrow closes the screen.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;

public class VIPActivity extends BaseActivity<VIPContract.Presenter> implements VIPContract.View {

    public static void start(Context context) {
        context.startActivity(new Intent(context, VIPActivity.class));
    }

    @Override
    protected void initView(View contentView) {
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        // The argument is a constant, so every press makes the same request.
        findViewById(R.id.btnConfirm).setOnClickListener(view -> getPresenter().buyMember(100));
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.title_vip);
    }

    @Override
    @Nullable
    public VIPContract.Presenter initPresenter() {
        // The contract's Presenter class is instantiated directly, so the work behind buyMember
        // lives in that class.
        return new VIPContract.Presenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }
}
