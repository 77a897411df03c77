/*
 * About screen with no presenter: it fills the title and version rows from string resources and
 * links the guide row to the score system screen.
 */
package com.solmenix.keji.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.score.SelfctrlerScoreSystemActivity;

public class AboutSelfctrlerActivity extends BaseActivity {


    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutSelfctrlerActivity.class));
    }

    @Override
    protected void initView(View rootView) {

        // The version rows show the literal arguments passed to the version_name and version_code
        // format strings, not values read from the package.
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.about_selfctrler));
        ((TextView) findViewById(R.id.tvVersionName)).setText(getString(R.string.version_name, "2.2.1"));
        ((TextView) findViewById(R.id.tvVersionCode)).setText(getString(R.string.version_code, String.valueOf(1912130000)));
        findViewById(R.id.flSelfctrlerGuide).setOnClickListener(v -> SelfctrlerScoreSystemActivity.start(v.getContext()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_selfctrler;
    }

    @Nullable
    @Override
    public Contract.Presenter initPresenter() {
        // Returning null runs this screen without a presenter.
        return null;
    }
}
