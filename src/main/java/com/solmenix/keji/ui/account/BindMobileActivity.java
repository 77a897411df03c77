/*
 * Lets the user bind a phone number: pick a country code, type the number, request an SMS code,
 * and submit the number and code through BindMobileContract.Presenter. The country code comes back
 * from CountryCodeSelectorActivity through onActivityResult, and getPhoneNumber puts it in front
 * of the number. One 60-second CountDownTimer keeps the resend button disabled while it runs; it
 * is created on the first resend tap, restarted on later taps and cancelled in onDestroy. A
 * successful bind closes the screen, and failures are shown as dialog messages.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.areaselect.CountryCodeSelectorActivity;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.widget.TouchImageView;

import java.util.Locale;

/**
 * 绑定手机
 */
public class BindMobileActivity extends BaseActivity<BindMobileContract.Presenter> implements BindMobileContract.View {
    /**
     * Request code used to match the country selector's result in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECTOR_COUNTRY = 86;
    private TouchImageView mIvBack;
    private TextView mTvCountry;
    private EditText mEtPhoneNumber;
    private EditText mEtVerifyCode;
    private Button mBtnResend;
    private Button mBtnComplete;
    private CountDownTimer mCountDownTimer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindMobileActivity.class));
    }

    @Override
    protected void initView(View rootView) {
        mIvBack = findViewById(R.id.ivBack);
        TextView title = findViewById(R.id.tvTitle);
        mTvCountry = findViewById(R.id.tvCountry);
        mEtPhoneNumber = findViewById(R.id.etPhoneNumber);
        mEtVerifyCode = findViewById(R.id.etVerifyCode);
        mBtnResend = findViewById(R.id.btnResend);
        mBtnComplete = findViewById(R.id.btnComplete);

        title.setText(getString(R.string.title_bind_mobile));
        initOnClickListener();
    }

    private void initOnClickListener() {
        mIvBack.setOnClickListener(view -> finish());
        mTvCountry.setOnClickListener(view -> startActivityForResult(new Intent(this, CountryCodeSelectorActivity.class), REQUEST_CODE_SELECTOR_COUNTRY));
        mBtnComplete.setOnClickListener(view -> {


            // The fields are checked in order, so an empty phone number is reported before an
            // empty code, and no request is sent in either case.
            if (TextUtils.isEmpty(mEtPhoneNumber.getText().toString().trim())) {
                showDialogMessage(getString(R.string.please_enter_the_phone_number));
                return;
            }

            if (TextUtils.isEmpty(mEtVerifyCode.getText().toString().trim())) {
                showDialogMessage(getString(R.string.please_enter_the_identifying_code));
                return;
            }

            // The code is trimmed; the number is rebuilt from the country text and the trimmed
            // phone field.
            getPresenter().bindMobile(getPhoneNumber(), mEtVerifyCode.getText().toString().trim());

        });

        mBtnResend.setOnClickListener(view -> {
            if (TextUtils.isEmpty(mEtPhoneNumber.getText().toString().trim())) {
                showDialogMessage(getString(R.string.please_enter_the_phone_number));
                return;
            }
            // The first tap builds the timer, which also starts it; later taps restart the
            // existing one, so at most one timer exists.
            if (mCountDownTimer == null)
                initCountDownTimer();
            else mCountDownTimer.start();
            // Disabling here covers the restart path, which skips initCountDownTimer once the
            // timer exists.
            mBtnResend.setEnabled(false);
            getPresenter().sendSMS(getPhoneNumber());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_SELECTOR_COUNTRY == requestCode && resultCode == RESULT_OK) {
            // Only a RESULT_OK result for the selector request updates the country text, which is
            // read from the country_code extra.
            mTvCountry.setText(data.getStringExtra("country_code"));
        }
    }

    private String getPhoneNumber() {
        // Drops every plus sign from the country text and appends the trimmed number; for example
        // "+44" and "7000" give "447000".
        return mTvCountry.getText().toString().replace("+", "") + mEtPhoneNumber.getText().toString().trim();
    }

    private void initCountDownTimer() {
        // Runs for 60 seconds with a tick each second; onTick shows the remaining whole seconds,
        // so 59999 ms left prints 59.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Both callbacks skip widget updates once the activity is finishing.
                if (isFinishing())
                    return;
                mBtnResend.setText(String.format(Locale.getDefault(), getString(R.string.second), String.valueOf(l / 1000)));
            }

            @Override
            public void onFinish() {
                if (isFinishing())
                    return;
                mBtnResend.setText(getString(R.string.resend));
                mBtnResend.setEnabled(true);
            }
        };
        mBtnResend.setEnabled(false);
        mCountDownTimer.start();
    }


    @Override
    public BindMobileContract.Presenter initPresenter() {
        return new BindMobileContract.Presenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from reaching a destroyed activity; the timer is still
        // null if resend was never tapped.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    @Override
    public void sendSMSFailure(String msg) {
        showDialogMessage(msg);
    }

    @Override
    public void sendSMSSuccess(String data) {
    }

    @Override
    public void bindMobileFailure(String msg) {
        showDialogMessage(msg);
    }

    @Override
    public void bindMobileSuccess() {
        // Closing is the only action on success; the presenter toasts the server message before
        // calling this.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }
}
