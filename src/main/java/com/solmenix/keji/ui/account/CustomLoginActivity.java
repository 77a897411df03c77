/*
 * Email-account login screen that checks the typed account name and password and passes them to
 * the login presenter. The presenter answers through onLoginSuccess or onLoginFailure. initView
 * looks up the views first, because setupView and initClickListener both use those fields.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.widget.TouchImageView;
import com.solmenix.keji.widget.TouchTextView;

/**
 * 邮箱帐号登录/注册 界面
 */
public class CustomLoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View {


    private static final String PHONE_NUMBER = "phone_number";

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CustomLoginActivity.class);
        context.startActivity(intent);
    }


    private TouchImageView mIvBack;

    private TextView mTvTitle;
    private LinearLayout mLlAccountName;
    private EditText mEtAccountName;
    private EditText mEtPassword;

    private Button mBtnNext;
    private TouchTextView mTvRegister;


    /**
     * Views must be bound before setupView and initClickListener run, or their field reads would
     * be null.
     */
    @Override
    protected void initView(View view) {
        mIvBack = findViewById(R.id.ivBack);
        mTvTitle = findViewById(R.id.tvTitle);
        mLlAccountName = findViewById(R.id.llAccountName);
        mEtAccountName = findViewById(R.id.etAccountName);
        mEtPassword = findViewById(R.id.etPassword);
        mBtnNext = findViewById(R.id.btnNext);
        mTvRegister = findViewById(R.id.tvRegister);

        setupView();

        initClickListener();
    }


    private void setupView() {
        mTvTitle.setText(getString(R.string.login_for_email));
    }


    private void initClickListener() {
        mIvBack.setOnClickListener(v -> finish());

        // The account name is checked before the password, so with both fields empty only the
        // email prompt appears. Both values are trimmed, so input of only spaces counts as empty.
        mBtnNext.setOnClickListener(v -> {
            String accountName = mEtAccountName.getText().toString().trim();
            if (TextUtils.isEmpty(accountName)) {
                showDialogMessage(getString(R.string.please_enter_the_email));
            } else {
                String password = mEtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showDialogMessage(getString(R.string.please_enter_the_password));
                } else {
                    // Any non-empty pair reaches the presenter; this screen checks no length or
                    // format.
                    getPresenter().customLogin(accountName, password);
                }
            }
        });

        // Opens registration without finishing this screen, so going back returns here.
        mTvRegister.setOnClickListener(v -> CustomRegisterActivity.start(v.getContext()));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_login;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public LoginContract.Presenter initPresenter() {
        return new LoginPresenter(this);
    }


    /**
     * Moves on to the main screen; this activity is not finished here.
     */
    @Override
    public void onLoginSuccess() {
        MainActivity.start(this);
    }

    /**
     * The presenter's error text is shown as is in a dialog.
     */
    @Override
    public void onLoginFailure(String error) {
        showDialogMessage(error);
    }
}
