/*
 * Second step of phone login. The phone number arrives as an intent extra from start(), so this
 * screen collects only the password. Tapping login trims the password and shows a dialog if it is
 * empty; otherwise LoginPresenter logs in with the stored number. Success opens MainActivity and
 * failure shows the message in a dialog, and a link opens the forgot-password screen.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.widget.TouchImageView;
import com.solmenix.keji.widget.TouchTextView;

public class MobileLoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View {
    /**
     * Extra key shared by start() and initView(); both must use the same value or mMobile reads
     * null.
     */
    private static final String PHONE_NUMBER = "phone_number";
    private TouchImageView mIvBack;
    private TextView mTvTitle;
    private TouchTextView mTvForgetPassword;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private String mMobile;

    public static void start(Context context, String mobile) {
        Intent starter = new Intent(context, MobileLoginActivity.class);
        starter.putExtra(PHONE_NUMBER, mobile);
        context.startActivity(starter);
    }

    @Override
    protected void initView(View view) {
        // The number is read once here and kept in mMobile, which the login click uses later.
        mMobile = getIntent().getStringExtra(PHONE_NUMBER);
        mIvBack = findViewById(R.id.ivBack);
        mTvTitle = findViewById(R.id.tvTitle);
        mTvForgetPassword = findViewById(R.id.tvForgetPassword);
        mEtPassword = findViewById(R.id.etPassword);
        mBtnLogin = findViewById(R.id.btnLogin);
        setupView();
        initClickListener();
    }

    private void setupView() {
        mTvTitle.setText(getString(R.string.login_for_mobile_phone));
    }

    private void initClickListener() {
        mIvBack.setOnClickListener(v -> finish());
        mBtnLogin.setOnClickListener(v -> {
            // Trimming means a password of only spaces counts as empty and is rejected before any
            // request is made.
            String password = mEtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showDialogMessage(getString(R.string.please_enter_the_password));
                return;
            }
            getPresenter().login(mMobile, password);
        });
        mTvForgetPassword.setOnClickListener(v -> ForgetPasswordActivity.start(v.getContext()));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public LoginContract.Presenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void onLoginSuccess() {
        MainActivity.start(this);
    }

    @Override
    public void onLoginFailure(String message) {
        showDialogMessage(message);
    }

}
