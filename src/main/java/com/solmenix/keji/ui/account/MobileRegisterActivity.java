/*
 * Phone registration screen. On creation it reads the number from the intent and shows it in the
 * SMS info text. It then starts a 60-second resend countdown and asks the presenter for a
 * verification code. Tapping complete only checks the entered code; when the presenter reports
 * verifyCodeSuccess with a token, the screen submits the registration with nickname, password,
 * token, code and invite code. Success opens MainActivity, code-check failures show a toast and
 * other failures a dialog. The countdown keeps the resend button disabled until it ends, and it is
 * cancelled in onDestroy.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.widget.TouchImageView;

import java.util.Locale;

public class MobileRegisterActivity extends BaseActivity<RegisterContract.Presenter> implements RegisterContract.View {
    private static final String PHONE_NUMBER = "phone_number";
    private TouchImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvSendSmsInfo;
    private Button mBtnResend;
    private EditText mEtVerifyCode;
    private EditText mEtPassword;
    private EditText mEtNickName;
    private EditText mEtInviteCode;
    private Button mBtnComplete;
    private String mPhoneNumber;
    private CountDownTimer mCountDownTimer;
    /**
     * Holds the token from the last successful code check; the registration call takes the token
     * passed to verifyCodeSuccess directly.
     */
    private String mToken;

    public static void start(Context context, String mobile) {
        Intent starter = new Intent(context, MobileRegisterActivity.class);
        starter.putExtra(PHONE_NUMBER, mobile);
        context.startActivity(starter);
    }

    @Override
    protected void initView(View view) {
        mIvBack = findViewById(R.id.ivBack);
        mTvTitle = findViewById(R.id.tvTitle);
        mTvSendSmsInfo = findViewById(R.id.tvSendSmsInfo);
        mEtVerifyCode = findViewById(R.id.etVerifyCode);
        mEtPassword = findViewById(R.id.etPassword);
        mEtNickName = findViewById(R.id.etNickName);
        mEtInviteCode = findViewById(R.id.etInvite);
        mBtnComplete = findViewById(R.id.btnComplete);
        mBtnResend = findViewById(R.id.btnResend);
        // The click lambdas read mPhoneNumber when clicked, not now, so reading the extra after
        // attaching them still gives them the number.
        initOnClickListener();
        mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        setupView();
        // The timer starts before the first code request, so the resend button is already disabled
        // while that request is in flight.
        initCountDownTimer();
        getPresenter().sendVerifyCode(mPhoneNumber);
    }

    private void initCountDownTimer() {
        // Counts down 60000 ms in 1000 ms steps; onTick shows whole seconds by integer division,
        // e.g. 59500 ms left shows 59.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive while the activity is finishing; they are ignored so a
                // closing screen's button is not updated.
                if (isFinishing()) {
                    return;
                }
                mBtnResend.setText(String.format(Locale.getDefault(), getString(R.string.second), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                mBtnResend.setText(getString(R.string.resend));
                mBtnResend.setEnabled(true);
            }
        };
        // Stays disabled until onFinish re-enables it and restores the resend label.
        mBtnResend.setEnabled(false);
        mCountDownTimer.start();
    }

    private void setupView() {
        mTvTitle.setText(getString(R.string.phone_register));
        mTvSendSmsInfo.setText(String.format(Locale.getDefault(), getString(R.string.format_send_sms_info), mPhoneNumber));
    }

    private void initOnClickListener() {
        mIvBack.setOnClickListener(v -> finish());
        mBtnComplete.setOnClickListener(v -> getPresenter().verifyCode(mPhoneNumber, mEtVerifyCode.getText().toString().trim()));
        mBtnResend.setOnClickListener(v -> {
            // The timer is normally created in initView; otherwise the same timer is restarted
            // from the full 60 seconds.
            if (mCountDownTimer == null) {
                initCountDownTimer();
            } else {
                mCountDownTimer.start();
            }
            mBtnResend.setEnabled(false);
            getPresenter().sendVerifyCode(mPhoneNumber);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_register;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the screen is destroyed; the null check covers a
        // destroy before the timer was created.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    public void verifyCodeFailure(String error) {
        ToastUtils.showShort(error);
    }

    @Override
    public void verifyCodeSuccess(String token) {
        mToken = token;
        // The fields are read again at this moment, so any edits made while the code check was
        // running are what get submitted.
        getPresenter().mobileRegister(mPhoneNumber,
                mEtNickName.getText().toString().trim(),
                mEtPassword.getText().toString().trim(),
                token,
                mEtVerifyCode.getText().toString().trim(),
                mEtInviteCode.getText().toString().trim());
    }

    @Override
    public void sendVerifyCodeSuccess(String message) {
        showDialogMessage(message);
    }

    @Override
    public void sendVerifyCodeFailure(String message) {
        showDialogMessage(message);
    }


    @Override
    public void registerSuccess() {
        MainActivity.start(getContext());
    }

    @Override
    public void registerFailure(String message) {
        showDialogMessage(message);
    }


}
