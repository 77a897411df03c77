/*
 * Collects a phone number and a score amount, then passes them to the presenter's giveScore
 * request. The confirm button checks the phone field first and then the score field. It shows an
 * error dialog and stops at the first empty one. Only when both hold text does it build the full
 * number from the country label and the phone field and hand both values to
 * GiveScoreContract.Presenter.
 */
package com.solmenix.keji.ui.score;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.score.bean.ScoreListBean;
import com.solmenix.keji.widget.CustomDialog;

public class GiveScoreActivity extends BaseActivity<GiveScoreContract.Presenter> implements GiveScoreContract.View {

    private TextView mTvTitle;
    private TextView mEtScore;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GiveScoreActivity.class));
    }

    /**
     * Attaches the score under the "score" extra key, the same key that ScoreDetailActivity.start
     * uses.
     */
    public static void start(Context context, ScoreListBean.Score score) {
        Intent         intent         = new Intent(context, GiveScoreActivity.class);
        intent.putExtra("score", score);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_give_score;
    }

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        mTvTitle = findViewById(R.id.tvTitle);
        mEtScore = findViewById(R.id.etScore);
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // The lambda runs only on click, after initView has finished, so mEtPhoneNumber and
            // mTvCountry (assigned at the end of initView) are already set by then.
            if (TextUtils.isEmpty(mEtPhoneNumber.getText().toString().trim())) {
                new CustomDialog.Builder(this)
                        .setSingleButtonTextRes(R.string.confirm)
                        .setTitle(R.string.dialog_title_give_score_error)
                        .setDescription(R.string.please_enter_the_phone_number)
                        .show();
                return;
            }
            if (TextUtils.isEmpty(mEtScore.getText().toString().trim())) {
                new CustomDialog.Builder(this)
                        .setSingleButtonTextRes(R.string.confirm)
                        .setTitle(R.string.dialog_title_give_score_error)
                        .setDescription(R.string.please_enter_the_score)
                        .show();
                return;
            }
            // Both values are trimmed, and the score goes on as text with no numeric check here.
            getPresenter().giveScore(getPhoneNumber(), mEtScore.getText().toString().trim());
        });
        mTvTitle.setText(R.string.score_give);
        mTvCountry = findViewById(R.id.tvCountry);
        mEtPhoneNumber = findViewById(R.id.etPhoneNumber);
    }
    private TextView mTvCountry;
    private EditText mEtPhoneNumber;

    @Nullable
    @Override
    public GiveScoreContract.Presenter initPresenter() {
        return new GiveScoreContract.Presenter(this);
    }

    /**
     * Strips every "+" from the country label and appends the trimmed phone field, e.g. "+44" and
     * " 123456 " give "44123456". The phone field itself is not checked for digits.
     */
    private String getPhoneNumber() {
        return mTvCountry.getText().toString().replace("+", "") + mEtPhoneNumber.getText().toString().trim();
    }
}
