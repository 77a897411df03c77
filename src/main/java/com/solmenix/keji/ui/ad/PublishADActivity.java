/*
 * Lets the user pick a project and an ad position on two picker screens, then asks the presenter
 * to publish the ad for that pair and closes on success. Picks come back through onActivityResult,
 * which stores them in mChannel and mAd and shows their labels. The confirm button checks both
 * before calling publishAd, and each picker's reply is told apart by its own request code.
 */
package com.solmenix.keji.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.ad.bean.Ad;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.widget.CustomDialog;

public class PublishADActivity extends BaseActivity<PublishADContract.Presenter> implements PublishADContract.View {
    private TextView mTvTitle;
    /**
     * Null until a project is picked, and the confirm button will not publish while this or mAd is
     * still null.
     */
    private Channel mChannel;
    private Ad mAd;
    private TextView mTvProject;
    private FrameLayout mFlADPosition;

    public static void start(Context context) {
        Intent intent = new Intent(context, PublishADActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View rootView) {
        findViewById(R.id.ivBack).setOnClickListener(v -> PublishADActivity.this.finish());
        mTvTitle = findViewById(R.id.tvTitle);
        // The project is checked before the position, so with neither chosen only the project
        // prompt appears; each failed check shows a dialog and returns without calling the
        // presenter.
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            if (mChannel == null) {
                new CustomDialog.Builder(PublishADActivity.this)
                        .setSingleButtonTextRes(R.string.confirm)
                        .setTitle(R.string.dialog_title_publishing_failed)
                        .setDescription(R.string.please_choose_an_item_for_publishing)
                        .show();

                return;
            } else if (mAd == null) {
                new CustomDialog.Builder(PublishADActivity.this)
                        .setSingleButtonTextRes(R.string.confirm)
                        .setTitle(R.string.dialog_title_publishing_failed)
                        .setDescription(R.string.please_choose_publishing_place)
                        .show();

                return;
            }
            getPresenter().publishAd(mAd, mChannel);
        });
        mTvTitle.setText(R.string.publishing);
        findViewById(R.id.flProject).setOnClickListener(v -> SelectProjectActivity.startForResult(PublishADActivity.this));
        findViewById(R.id.flADPosition).setOnClickListener(v -> SelectAdPositionActivity.startForResult(PublishADActivity.this));
        mTvProject = findViewById(R.id.tvProject);
        mFlADPosition = findViewById(R.id.flADPosition);
    }

    @Nullable
    @Override
    public PublishADContract.Presenter initPresenter() {
        return new PublishADContract.Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_ad;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, which keeps any earlier choice, while a
        // successful pick replaces the previous one.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 comes from the project picker and 2 from the ad position picker,
                // and that decides which field receives the parcelable from the returned intent.
                case SelectProjectActivity.REQUEST_CODE:
                    mChannel = SelectProjectActivity.resolveResult(data);
                    mTvProject.setText(mChannel.getTitle());
                    break;
                case SelectAdPositionActivity.REQUEST_CODE:
                    mAd = SelectAdPositionActivity.resolveResult(data);
                    ((TextView) this.findViewById(R.id.tvAdPosition)).setText(mAd.getDisplayPosition());
                    break;
            }
        }
    }

    @Override
    public void publishAdSuccess() {
        this.showToastMessage(getString(R.string.publish_ad_success));
        finish();
    }
}
