/*
 * Form for publishing a contest. The user types the prize, participant number and
 * winning-condition days, and picks a project through SelectProjectActivity; the picked Channel
 * comes back in onActivityResult. Confirm checks the inputs, stops at the first missing one, then
 * passes the four strings to the presenter. When publishing succeeds, publishContestSuccess shows
 * a dialog whose button closes the page.
 */
package com.solmenix.keji.ui.channel.match;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.ad.SelectProjectActivity;
import com.solmenix.keji.ui.certification.bean.Company;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.solmenix.keji.widget.CustomDialog;

/**
 * Description : 发布赛事页面
 */
public class PublishMatchActivity extends BaseActivity<PublishMatchContract.Presenter> implements PublishMatchContract.View {

    private EditText mEtPrize;
    private EditText mEtNumber;
    private EditText mEdChannel;
    private EditText mEtDay;
    private Button mBtnConfirm;
    /**
     * Set only in onActivityResult from the picker's result; it stays null until a project is
     * chosen, which the confirm handler checks.
     */
    private Channel mChannel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PublishMatchActivity.class));
    }

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.release_contest));

        mEtPrize = findViewById(R.id.etPrize);
        mEtNumber = findViewById(R.id.etNumber);
        mEdChannel = findViewById(R.id.edChannel);
        mEtDay = findViewById(R.id.etDay);
        mBtnConfirm = findViewById(R.id.btnConfirm);
        // The channel field is filled by the picker instead of by typing, and the chosen Channel
        // returns through onActivityResult.
        mEdChannel.setOnClickListener(v ->
                SelectProjectActivity.startForResult(this)
        );
        mBtnConfirm.setText(getString(R.string.open_the_game));
        mBtnConfirm.setOnClickListener(v -> {
            // Checks run in the order prize, project, number, day, and the first missing value
            // stops the submit; for example, with an empty prize and no project, only the prize
            // error shows.
            String prize = mEtPrize.getText().toString().trim();
            if (TextUtils.isEmpty(prize)) {
                mEtPrize.setError(getString(R.string.please_fill_in_the_prize));
                return;
            }
            if (mChannel == null) {
                showDialogMessage(getString(R.string.please_choose_to_post_the_contest_project));
                return;
            }

            // Only the chosen channel's id is sent; the title in the field is for display.
            String channelId = mChannel.getId();
            String number = mEtNumber.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                mEtNumber.setError(getString(R.string.please_fill_in_the_number_of_participants));
                return;
            }
            String day = mEtDay.getText().toString().trim();
            if (TextUtils.isEmpty(day)) {
                mEtDay.setError(getString(R.string.please_fill_in_the_winning_conditions));
                return;
            }


            // All four values go as trimmed strings with no numeric parsing, so number and day are
            // sent as typed.
            getPresenter().publishContest(day, number, prize, channelId);
        });

        // Shown when lacksEnterpriseCertification() is true, that is, when the stored user's company
        // value is not 1. Touching outside does not close it, and its only button closes the page.
        if (lacksEnterpriseCertification())
            new CustomDialog.Builder(getContext())
                    .setSingleButton(true)
                    .setCanceledOnTouchOutside(false)
                    .setDescription(getString(R.string.you_are_not_a_business_user_yet_you_need_to_be_certified_to_start_the_competition))
                    .setConfirmButtonClickListener(v1 -> finish())
                    .show();
    }

    /**
     * With no stored account or user it returns false, so the blocking dialog is skipped; a user
     * whose company is 0 gives true and one whose company is 1 gives false.
     */
    private boolean lacksEnterpriseCertification() {//未企业认证
        Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        return account != null && account.getUser() != null && account.getUser().getCompany() != 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_match;
    }

    @Nullable
    @Override
    public PublishMatchContract.Presenter initPresenter() {
        return new PublishMatchPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a cancelled pick leaves mChannel and the field unchanged.
        if (resultCode == RESULT_OK && requestCode == SelectProjectActivity.REQUEST_CODE) {
            // mChannel keeps the whole Channel so that its id can be sent on submit, while the
            // field shows only the title.
            mChannel = SelectProjectActivity.resolveResult(data);
            mEdChannel.setText(mChannel.getTitle());
        }
    }

    @Override
    public void publishContestSuccess(Company data) {
        // The returned Company is not read; the dialog's single button finishes the page.
        new CustomDialog.Builder(getContext())
                .setDescription(R.string.release_contest_success)
                .setSingleButton(true)
                .setConfirmButtonClickListener(view -> finish())
                .show();
    }
}
