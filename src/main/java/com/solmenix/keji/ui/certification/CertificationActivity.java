/*
 * Shows and submits a company certification form with a company name, a registration number and a
 * business licence picture. On start it asks the presenter for the stored company's details and
 * fills the form from them. Tapping the image asks for camera and storage permission and then
 * opens a single-choice picker, whose first pick becomes mPicturePath. Confirm checks the fields
 * and passes them to the presenter, which calls submitSuccess or showCompanyInfo back.
 */
package com.solmenix.keji.ui.certification;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.ui.certification.bean.Company;
import com.solmenix.keji.widget.CustomDialog;
import com.yanzhenjie.album.Album;

import java.util.List;

public class CertificationActivity extends BaseActivity<CertificationContract.Presenter> implements CertificationContract.View {

    private TextView mTvTitle;
    private EditText mEtCompanyName;
    private EditText mEtRegistrationNumber;
    private ImageView mIvImage;
    private Button mBtnConfirm;
    /**
     * Local path of the picked picture. It stays empty until the user picks one, and Confirm
     * refuses to submit while it is empty.
     */
    String mPicturePath;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CertificationActivity.class));
    }

    @Override
    protected void initView(View rootView) {
        findViewById(R.id.ivBack).setOnClickListener((v) -> this.finish());
        mTvTitle = findViewById(R.id.tvTitle);
        mTvTitle.setText(R.string.enterprise_certification);
        mEtCompanyName = findViewById(R.id.tvCompanyName);
        mEtRegistrationNumber = findViewById(R.id.etRegistrationNumber);
        mIvImage = findViewById(R.id.ivImage);
        mBtnConfirm = findViewById(R.id.btnConfirm);

        // The picker opens only after all three permissions are granted. If any is denied,
        // onDenied does nothing and the tap has no effect.
        mIvImage.setOnClickListener((v) -> PermissionUtils.permission(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Album.image(getContext())
                                .singleChoice()
                                .camera(true)
                                .onResult((requestCode, result) -> {
                                    // Cancelling the picker gives an empty list, which keeps the
                                    // previous picture and path.
                                    if (result.isEmpty()) return;
                                    mPicturePath = result.get(0).getPath();
                                    showPicture(mPicturePath);
                                })
                                .start();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    }
                }).request());

        mBtnConfirm.setOnClickListener((v) -> {
            String companyName = mEtCompanyName.getText().toString().trim();
            // Fields are checked in the order name, picture, registration number, and only the
            // first missing one is reported.
            if (TextUtils.isEmpty(companyName)) {
                showDialogMessage(getString(R.string.please_fill_in_the_company_name));
                return;
            }
            if (TextUtils.isEmpty(mPicturePath)) {
                showDialogMessage(getString(R.string.please_upload_a_business_license));
                return;
            }
            String registrationNumber = mEtRegistrationNumber.getText().toString().trim();
            if (TextUtils.isEmpty(registrationNumber)) {
                showDialogMessage(getString(R.string.please_fill_in_the_business_license_registration_number));
                return;
            }
            getPresenter().authenticate(companyName, registrationNumber, mPicturePath);

        });
        // Runs after the views are found, since the reply writes into them.
        getPresenter().getCompanyInfo();
    }

    @Nullable
    @Override
    public CertificationContract.Presenter initPresenter() {
        return new CertificationContract.Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showPicture(String path) {
        // Skips Glide's disk cache, so the picture is read from its source each time.
        GlideApp.with(mIvImage)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvImage);
    }

    @Override
    public void submitSuccess() {
        // A single-button dialog whose confirm button closes the screen after a submission.
        new CustomDialog.Builder(getContext())
                .setDescription(getString(R.string.congratulations_on_your_successful_submission_of_the_review))
                .setSingleButton(true)
                .setConfirmButtonClickListener(v -> finish())
                .show();
    }

    @Override
    public void showCompanyInfo(Company companyInfo) {
        // A null reply leaves the form as it is.
        if (companyInfo == null) return;
        // The server picture is only displayed. mPicturePath is not set from it, so Confirm still
        // asks for a picked picture.
        showPicture(companyInfo.getUrl());
        mEtRegistrationNumber.setText(companyInfo.getIdNum());
        mEtCompanyName.setText(companyInfo.getName());
        // status 1: the certification is still under review
        mBtnConfirm.setText(getString(companyInfo.getStatus() == 1 ? R.string.under_review : R.string.confirm));
    }

}
