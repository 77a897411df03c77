/*
 * Plain screen with a back button and a title set from a string resource. Three tiles open the
 * certification, publish-match and web store screens; it creates its presenter but makes no
 * presenter calls itself.
 */
package com.solmenix.keji.ui.store;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.certification.CertificationActivity;
import com.solmenix.keji.ui.channel.match.PublishMatchActivity;

/**
 * Implements the contract's empty View interface, so the presenter can only call methods inherited
 * from Contract.View.
 */
public class ScoreTianDiActivity extends BaseActivity<ScoreTianContract.Presenter> implements ScoreTianContract.View {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScoreTianDiActivity.class));
    }

    @Override
    protected void initView(View view) {
        // Back finishes this screen directly instead of going through onBackPressed.
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.score_mall));

        // Each tile starts a separate activity through its static start helper, leaving this
        // screen on the back stack.
        findViewById(R.id.flCertification).setOnClickListener(v ->
                CertificationActivity.start(getContext()));

        findViewById(R.id.flPublishMatch).setOnClickListener(v ->
                PublishMatchActivity.start(getContext()));

        findViewById(R.id.flStore).setOnClickListener(v -> WebStoreActivity.start(getContext()));

    }

    @Nullable
    @Override
    public ScoreTianContract.Presenter initPresenter() {
        // Only the presenter is created here; no request is made on opening.
        return new ScoreTianContract.Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_tian;
    }
}
