/*
 * Runs the first step of creating a channel: the user picks one image from the album, crops it,
 * and enters a name and description. The crop result sets the cover path, and Next passes all
 * three to CreateChannelStep2Activity for a result. When the second step reports success, this
 * activity finishes as well, so the creation flow closes as a whole.
 */
package com.solmenix.keji.ui.channel;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.GlideApp;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.durban.Durban;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建频道界面,第一步，设置频道封面、描述、名称
 */
public class CreateChannelStep1Activity extends BaseActivity<CreateChannelContract.Presenter> implements CreateChannelContract.View {


    /**
     * Request codes that onActivityResult uses to tell a finished creation from a finished crop.
     */
    private static final int REQUEST_CODE_CREATE = 300;
    private static final int REQUEST_CODE_CROP = 200;
    private TextView mTvDesc;
    ImageView mIvAddPic;
    private EditText mEtName;
    private EditText mEtDesc;
    /**
     * Set only by a successful crop; while it is empty, Next refuses to continue.
     */
    private String mCoverPath;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateChannelStep1Activity.class));
    }

    @Override
    public CreateChannelContract.Presenter initPresenter() {
        return new CreateChannelPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_step1_channel;
    }


    @Override
    protected void initView(View view) {
        // Panning keeps the focused field visible when the keyboard opens, without resizing the
        // layout.
        mImmersionBar.keyboardMode(WindowManager
                .LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.launch));
        mTvDesc = findViewById(R.id.tvDesc);
        mIvAddPic = findViewById(R.id.ivAddPic);
        mEtName = findViewById(R.id.etName);
        mEtDesc = findViewById(R.id.etDesc);

        // A placeholder drawable fills the cover slot until a cropped image replaces it.
        GlideApp.with(getContext()).load(R.drawable.bg_create_channel).defaultRound().into(mIvAddPic);
        initClickListener();
    }

    private void initClickListener() {
        // Both storage permissions are requested on each tap; a denial leaves the screen
        // unchanged.
        mIvAddPic.setOnClickListener(v -> PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Album.image(getContext())
                                .singleChoice()
                                .camera(false)
                                .onResult((requestCode, result) -> {
                                    // A cancelled or empty pick ends here without cropping.
                                    if (result.isEmpty())
                                        return;
                                    // The crop uses the cover view's measured size as its aspect
                                    // ratio, so a 300 by 200 view asks for a 3:2 crop; the output
                                    // goes to the app cache at quality 80 and comes back through
                                    // onActivityResult under REQUEST_CODE_CROP.
                                    Durban.with(CreateChannelStep1Activity.this)
                                            .inputImagePaths(result.get(0).getPath())
                                            .outputDirectory(getCacheDir().getAbsolutePath())
                                            .aspectRatio(mIvAddPic.getMeasuredWidth(), mIvAddPic.getMeasuredHeight())
                                            .compressQuality(80)
                                            .requestCode(REQUEST_CODE_CROP)
                                            .start();
                                }).start();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    }
                }).request());

        // Checks run in order (cover, then name, then description) and stop at the first missing
        // one with a dialog; the text fields are trimmed, so whitespace alone counts as empty.
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mCoverPath)) {
                showDialogMessage(getString(R.string.you_have_not_selected_a_picture_yet));
                return;
            }
            String name = mEtName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showDialogMessage(getString(R.string.please_enter_the_channel_name));
                return;
            }
            String desc = mEtDesc.getText().toString().trim();
            if (TextUtils.isEmpty(desc)) {
                showDialogMessage(getString(R.string.please_enter_the_channel_desc));
                return;
            }
            CreateChannelStep2Activity.startForResult(this, name, desc, mCoverPath, REQUEST_CODE_CREATE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first path in the crop result becomes the cover and is shown rounded in place of the
        // placeholder.
        if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK) {
            ArrayList<String> list = Durban.parseResult(data);
            mCoverPath = list.get(0);
            GlideApp.with(this).load(mCoverPath).defaultRound().into(mIvAddPic);
        } else if (requestCode == REQUEST_CODE_CREATE && resultCode == Activity.RESULT_OK) {
            // A successful second step closes this step too.
            finish();
        }
    }
}
