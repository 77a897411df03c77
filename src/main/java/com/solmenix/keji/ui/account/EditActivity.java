/*
 * Profile editing screen that shows the user's avatar, nickname, contact and signature as loaded
 * by the presenter. Each row opens a sub-editor prefilled from mUser, the last user the presenter
 * delivered. mUser is null until then, so early taps pass "". The avatar row asks for camera and
 * storage permission, picks one image, and crops it to a small square with Durban. The crop result
 * comes back through onActivityResult and is uploaded by the presenter. onResume loads the user
 * info again, so changes made in sub-editors show up on return.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.widget.TouchImageView;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.durban.Durban;

import java.util.ArrayList;
import java.util.List;

public class EditActivity extends BaseActivity<EditContract.Presenter> implements EditContract.View {

    public static void start(Context context) {
        Intent intent = new Intent(context, EditActivity.class);
        context.startActivity(intent);
    }

    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private FrameLayout mFlBigI;
    private TextView mTvSignature;
    private FrameLayout mFlContact;
    private TextView mTvContact;
    private FrameLayout mFlBindMobile;
    private TouchImageView mIvBack;
    private TextView mTvTitle;
    private FrameLayout mFlAvatar;
    private FrameLayout mFlNickname;

    @Override
    protected void initView(View view) {
        // Only some rows are kept as fields; the click rows are looked up again by id in
        // initClickListener.
        mIvAvatar = findViewById(R.id.ivAvatar);

        mTvNickname = findViewById(R.id.tvNickname);
        mFlBigI = findViewById(R.id.flBigI);
        mTvSignature = findViewById(R.id.tvSignature);
        mFlContact = findViewById(R.id.flContact);
        mTvContact = findViewById(R.id.tvContact);
        mFlBindMobile = findViewById(R.id.flBindMobile);

        initClickListener();

        // onResume also calls getUserInfo, so the profile is requested from both places.
        getPresenter().getUserInfo();
        // The empty anonymous observer leaves the result to SimpleObserver's default handling.
        getPresenter().clearUnreadMsg(new SimpleObserver<BaseBean>() {
        });
    }

    private void initClickListener() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        // Prefills the signature editor with the current sign, or "" if no user has loaded yet.
        findViewById(R.id.flBigI).setOnClickListener(v ->
                SubEditActivity.start(v.getContext(), SubEditActivity.ACTION_PRESENTATION, mUser == null ? "" : mUser.getSign()));
        // QQ takes priority over WeChat. For example, an empty QQ with WeChat "abc" passes "abc",
        // and both empty passes "". This is the same rule showUserInfo uses for the contact text.
        findViewById(R.id.flContact).setOnClickListener(v -> {
            String contact = "";
            if (mUser != null) {
                if (!TextUtils.isEmpty(mUser.getQq())) {
                    contact = mUser.getQq();
                } else if (!TextUtils.isEmpty(mUser.getWechat())) {
                    contact = mUser.getWechat();
                }
            }
            SubEditActivity.start(v.getContext(), SubEditActivity.ACTION_CONTACT, contact);
        });

        findViewById(R.id.flNickname).setOnClickListener(v -> SubEditActivity.start(v.getContext(), SubEditActivity.ACTION_NICKNAME, mUser == null ? "" : mUser.getUsername()));

        findViewById(R.id.flBindMobile).setOnClickListener(v -> BindMobileActivity.start(getContext()));

        // Both permissions are requested together; the picker opens only in onGranted.
        findViewById(R.id.flAvatar).setOnClickListener(v ->
                PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                Album.image(getContext())
                                        .singleChoice()
                                        .camera(true)
                                        .onResult((requestCode, result) -> {
                                            // Cancelling or choosing nothing gives an empty list,
                                            // so no crop starts.
                                            if (result.isEmpty()) {
                                                return;
                                            }
                                            // Crops the first chosen image to a 1:1 ratio, at most
                                            // 100x100, quality 70, written into the cache
                                            // directory. The result returns to onActivityResult
                                            // under REQUEST_CODE_CROP.
                                            Durban.with(EditActivity.this)
                                                    .inputImagePaths(result.get(0).getPath())
                                                    .outputDirectory(getCacheDir().getAbsolutePath())
                                                    .compressQuality(70)
                                                    .aspectRatio(1, 1)
                                                    .maxWidthHeight(100, 100)
                                                    .requestCode(REQUEST_CODE_CROP)
                                                    .start();
                                        })
                                        .start();
                            }

                            // Denied permissions are ignored, so tapping the avatar then does
                            // nothing visible.
                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                            }
                        }).request());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }


    @Override
    public EditContract.Presenter initPresenter() {
        return new EditPresenter(this);
    }


    /**
     * Refreshes the profile each time the screen comes back, for example after a sub-editor saves.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().getUserInfo();
    }

    /**
     * Links the Durban crop request to the check in onActivityResult.
     */
    private static final int REQUEST_CODE_CROP = 300;
    /**
     * Set only by showUserInfo; click handlers read it to prefill the sub-editors.
     */
    private Account.User mUser;

    /**
     * Both Glide caches are skipped, so a new avatar stored at an unchanged URL is fetched again.
     * The image is circle-cropped.
     */
    @Override
    public void showUserAvatar(String avatarUrl) {
        GlideApp.with(this)
                .load(avatarUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop()
                .into(mIvAvatar);
    }

    @Override
    public void getUserInfoError(String message) {
    }

    /**
     * A null user is ignored, so the previous mUser and the shown values stay as they were.
     */
    @Override
    public void showUserInfo(Account.User user) {
        if (user == null) {
            return;
        }
        this.mUser = user;
        showUserAvatar(user.getAvatar());
        mTvNickname.setText(user.getUsername());
        // When member is below 1, all compound drawables are removed from the nickname.
        if (user.getMember() < 1) {
            mTvNickname.setCompoundDrawables(null, null, null, null);
        }
        // QQ first, then WeChat, then "", matching the contact click handler.
        mTvContact.setText(TextUtils.isEmpty(user.getQq()) ? TextUtils.isEmpty(user.getWechat()) ? "" : user.getWechat() : user.getQq());
        mTvSignature.setText(TextUtils.isEmpty(user.getSign()) ? "" : user.getSign());
    }

    @Override
    public void showLoginDialog() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is handled, and only its first output path is uploaded.
        if (REQUEST_CODE_CROP == requestCode && RESULT_OK == resultCode) {
            ArrayList<String> picturePaths = Durban.parseResult(data);
            getPresenter().uploadAvatar(picturePaths.get(0));
        }
    }
}
