/*
 * Entry screen for signing in with a phone number or a third-party account. The country code and
 * number go to the presenter's checkMobile, which answers with goLogin or goRegister to open the
 * matching screen. The QQ, WeChat and Sina buttons start the presenter's platform sign-in, which
 * ends in loginSuccess, loginFailure or loginCancel. Activity results are forwarded to UMShareAPI
 * for the third-party flow and also checked for the country selector, and UMShareAPI is released
 * in onDestroy.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmenix.areaselect.CountryCodeSelectorActivity;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.utils.SpanUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CheckMobileActivity extends BaseActivity<CheckMobileContract.Presenter> implements CheckMobileContract.View {
    public static final int REQUEST_CODE_SELECTOR_COUNTRY = 86;

    private TextView mTvCountry;
    private EditText mEtPhoneNumber;
    private Button mBtnNext;


    public static void start(Context context) {
        context.startActivity(new Intent(context, CheckMobileActivity.class));
    }

    @Override
    protected void initView(View rootView) {
        // Swipe-back is turned off, so the edge gesture cannot dismiss this screen.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
        mTvCountry = findViewById(R.id.tvCountry);
        mEtPhoneNumber = findViewById(R.id.etPhoneNumber);
        mBtnNext = findViewById(R.id.btnNext);
        initClickListener();
    }

    private void initClickListener() {
        // When BaseApp.isGoogle() is true, the whole third-party container is hidden. Otherwise
        // each platform button is wired only if that platform's app is installed, and hidden if it
        // is not.
        if (BaseApp.isGoogle()) {
            findViewById(R.id.OtherLoginContainer).setVisibility(View.GONE);
        } else {
            UMShareAPI umShareAPI = UMShareAPI.get(this);
            if (umShareAPI.isInstall(this, SHARE_MEDIA.QQ))
                findViewById(R.id.ivSignInWithWeQQ).setOnClickListener(view -> getPresenter().signInWithQQ());
            else findViewById(R.id.ivSignInWithWeQQ).setVisibility(View.GONE);
            if (umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN))
                findViewById(R.id.ivSignInWithWeChat).setOnClickListener(view -> getPresenter().signInWithWeChat());
            else findViewById(R.id.ivSignInWithWeChat).setVisibility(View.GONE);
            if (umShareAPI.isInstall(this, SHARE_MEDIA.SINA))
                findViewById(R.id.ivSignInWithSina).setOnClickListener(view -> getPresenter().signInWithSinaWeBo());
            else findViewById(R.id.ivSignInWithSina).setVisibility(View.GONE);
        }
        // These open the separate register and login screens directly, skipping the phone check.
        findViewById(R.id.tvRegister).setOnClickListener(view -> CustomRegisterActivity.start(getContext()));
        findViewById(R.id.tvLogin).setOnClickListener(view -> CustomLoginActivity.start(getContext()));
        mBtnNext.setOnClickListener(view -> {
            String phone = mEtPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showDialogMessage(getString(R.string.please_enter_the_phone_number));
                return;
            }
            // The country text is passed with its plus sign; the presenter strips it.
            getPresenter().checkMobile(mTvCountry.getText().toString().trim(), phone);
        });
        mTvCountry.setOnClickListener(view -> startActivityForResult(new Intent(this, CountryCodeSelectorActivity.class), REQUEST_CODE_SELECTOR_COUNTRY));

        TextView tv_privacy_policy = findViewById(R.id.tv_privacy_policy);

        // The pattern matches each run of text between 《 and 》; those spans are drawn dark grey
        // and open the privacy policy when tapped.
        SpanUtils.setClickSpan(tv_privacy_policy, tv_privacy_policy.getText(), "[《](.*?)[》]",
                Color.DKGRAY, (textView, s) -> PrivacyPolicyActivity.start(getContext()));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UMShareAPI first so it can finish an authorisation it
        // started; the country selector result is handled by the same method.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_SELECTOR_COUNTRY == requestCode && resultCode == RESULT_OK) {
            mTvCountry.setText(data.getStringExtra("country_code"));
        }
    }

    @Override
    public CheckMobileContract.Presenter initPresenter() {
        return new CheckMobilePresenter(this);
    }


    @Override
    public void loginSuccess() {
        // Starts the main screen without finishing this one.
        MainActivity.start(this);
    }

    @Override
    public void loginFailure(String msg) {
        showDialogMessage(msg);
    }

    @Override
    public void loginCancel() {

    }

    @Override
    public void goLogin(String phoneNumber) {
        // Receives the number already joined with the country code, with the plus sign removed.
        MobileLoginActivity.start(this, phoneNumber);
    }

    @Override
    public void goRegister(String phoneNumber) {
        MobileRegisterActivity.start(this, phoneNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI when the activity is destroyed.
        UMShareAPI.get(getContext()).release();
    }

    @Override
    public void checkMobileFailure(String msg) {

    }

    @Override
    public void checkMobileSuccess() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_mobile;
    }

}
