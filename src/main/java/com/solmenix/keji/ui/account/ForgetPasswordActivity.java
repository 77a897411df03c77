/*
 * Screen for resetting a password by phone. The user picks a country code, enters a number, and
 * requests an SMS code. The user then submits that code with a new password. getPhoneNumber joins
 * the country code, without its "+", to the typed number for both the SMS and reset requests. The
 * resend button stays disabled through a 60-second countdown and is enabled again in onFinish. The
 * timer is cancelled in onDestroy.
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
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.widget.TouchImageView;

import java.util.Locale;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity<ForgetPasswordContract.Presenter> implements ForgetPasswordContract.View {

    /**
     * Matches the country selector's result in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECTOR_COUNTRY = 86;


    public static void start(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    private TouchImageView mIvBack;
    private TextView mTvCountry;
    private EditText mEtPhoneNumber;
    private EditText mEtVerifyCode;
    private Button mBtnResend;
    private EditText mEtPassword;
    private Button mBtnComplete;

    @Override
    protected void initView(View view) {
        mIvBack = findViewById(R.id.ivBack);
        TextView tvTitle = findViewById(R.id.tvTitle);
        mTvCountry = findViewById(R.id.tvCountry);
        mEtPhoneNumber = findViewById(R.id.etPhoneNumber);
        mEtVerifyCode = findViewById(R.id.etVerifyCode);
        mBtnResend = findViewById(R.id.btnResend);
        mEtPassword = findViewById(R.id.etPassword);
        mBtnComplete = findViewById(R.id.btnComplete);

        tvTitle.setText(getString(R.string.title_forget_password));
        initOnClickListener();
    }

    private void initOnClickListener() {
        mIvBack.setOnClickListener(v -> finish());

        // The chosen code is written back into mTvCountry by onActivityResult.
        mTvCountry.setOnClickListener(v -> startActivityForResult(new Intent(ForgetPasswordActivity.this, CountryCodeSelectorActivity.class), REQUEST_CODE_SELECTOR_COUNTRY));

        // Checks run in order: empty code, empty password, password under 6 characters. The phone
        // number is not checked on this path.
        mBtnComplete.setOnClickListener(v -> {
            String code = mEtVerifyCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showDialogMessage(getString(R.string.please_enter_the_identifying_code));
            } else {
                String password = mEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showDialogMessage(getString(R.string.please_enter_the_password));
                } else if (password.length() < 6) {
                    showDialogMessage(getString(R.string.password_must_be_greater_than_6));
                } else {
                    // Code and password are read and trimmed again instead of reusing the checked
                    // locals.
                    getPresenter().resetPassword(getPhoneNumber(), mEtVerifyCode.getText().toString().trim(), mEtPassword.getText().toString().trim());
                }
            }
        });

        // The first tap creates the timer, which disables the button and starts itself. Later taps
        // restart the existing timer. The SMS request goes out on every tap with a number.
        mBtnResend.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mEtPhoneNumber.getText().toString().trim())) {
                showDialogMessage(getString(R.string.please_enter_the_phone_number));
                return;
            }
            if (mCountDownTimer == null) {
                initCountDownTimer();
            } else {
                mCountDownTimer.start();
            }
            // Needed for the restart branch; initCountDownTimer already disables the button on the
            // first tap.
            mBtnResend.setEnabled(false);
            getPresenter().sendSMS(getPhoneNumber());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the "country_code" extra; data is used without a null check when the result is OK.
        if (REQUEST_CODE_SELECTOR_COUNTRY == requestCode && RESULT_OK == resultCode) {
            mTvCountry.setText(data.getStringExtra("country_code"));
        }
    }

    /**
     * The country text is not trimmed, only stripped of "+". For example, "+44" and " 7700900000 "
     * become "447700900000".
     */
    private String getPhoneNumber() {
        return mTvCountry.getText().toString().replace("+", "") + mEtPhoneNumber.getText().toString().trim();
    }

    private CountDownTimer mCountDownTimer;

    private void initCountDownTimer() {
        // Runs 60000 ms with a tick every 1000 ms. Each tick shows whole seconds left by integer
        // division, so 59400 ms shows 59.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips UI updates once the activity is finishing.
                if (isFinishing()) return;
                mBtnResend.setText(String.format(Locale.getDefault(), getString(R.string.second), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                if (isFinishing()) return;
                mBtnResend.setText(getString(R.string.resend));
                mBtnResend.setEnabled(true);
            }
        };
        // Disabled here as well, so the button is off as soon as the timer first starts.
        mBtnResend.setEnabled(false);
        mCountDownTimer.start();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }


    @Override
    public ForgetPasswordPresenter initPresenter() {
        return new ForgetPasswordPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks and onFinish from touching the button after destroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void sendSMSSuccess(String message) {
    }

    @Override
    public void sendSMSFailure(String error) {
    }

    /**
     * Opens the main screen without finishing this activity.
     */
    @Override
    public void resetPasswordSuccess() {
        MainActivity.start(this);
    }

    @Override
    public void resetPasswordFailure(String error) {
    }
}
