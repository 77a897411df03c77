/*
 * Email registration screen that checks the account name and password and passes them to the
 * register presenter. Results come back through registerSuccess or registerFailure.
 * Verification-code messages from the presenter are shown as dialogs.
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

/**
 * 邮箱注册界面
 */
public class CustomRegisterActivity extends BaseActivity<RegisterContract.Presenter> implements RegisterContract.View {


    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomRegisterActivity.class);
        context.startActivity(intent);
    }

    private TouchImageView mIvBack;

    private TextView mTvTitle;
    private EditText mEtAccountName;
    private EditText mEtPassword;

    private Button mBtnNext;

    /**
     * Fields are bound before setupView and initOnClickListener, which both read them.
     */
    @Override
    protected void initView(View view) {
        mIvBack = findViewById(R.id.ivBack);
        mTvTitle = findViewById(R.id.tvTitle);
        mEtAccountName = findViewById(R.id.etAccountName);
        mEtPassword = findViewById(R.id.etPassword);
        mBtnNext = findViewById(R.id.btnNext);
        setupView();

        initOnClickListener();
    }


    private void setupView() {
        mTvTitle.setText(getString(R.string.email_register));
    }


    private void initOnClickListener() {
        mIvBack.setOnClickListener(v -> finish());

        // Checks run in order: empty account name, empty password, account length, then password
        // length. Lengths are measured after trimming. For example, "abc@d" (5 chars) passes the
        // empty check but stops at the 6-character minimum.
        mBtnNext.setOnClickListener(v -> {
            String accountName = mEtAccountName.getText().toString().trim();
            if (TextUtils.isEmpty(accountName)) {
                showDialogMessage(getString(R.string.please_enter_the_email));
            } else {
                String password = mEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showDialogMessage(getString(R.string.please_enter_the_password));
                } else if (accountName.length() < 6) {
                    showDialogMessage(getString(R.string.account_or_email_must_be_greater_than_6));
                } else if (password.length() < 6) {
                    showDialogMessage(getString(R.string.password_must_be_greater_than_6));
                } else {
                    // Only reached when both trimmed values have at least 6 characters.
                    getPresenter().customRegister(accountName, password);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_register;
    }


    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter(this);
    }

    /**
     * Send-code success and failure messages are both shown as plain dialogs.
     */
    @Override
    public void sendVerifyCodeSuccess(String message) {
        showDialogMessage(message);
    }

    @Override
    public void sendVerifyCodeFailure(String error) {
        showDialogMessage(error);
    }


    @Override
    public void verifyCodeSuccess(String message) {

    }

    @Override
    public void verifyCodeFailure(String error) {

    }


    /**
     * Opens the main screen on success without finishing this activity.
     */
    @Override
    public void registerSuccess() {
        MainActivity.start(getContext());
    }

    /**
     * The presenter's error text is shown as is.
     */
    @Override
    public void registerFailure(String error) {
        showDialogMessage(error);
    }
}
