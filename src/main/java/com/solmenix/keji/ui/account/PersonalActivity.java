/*
 * Profile screen. It loads user info on creation and again on every onResume, then shows it in the
 * avatar, name, sign-in count, score, contact and signature views. It also asks the presenter
 * once, at creation, to clear unread messages. Tapping the avatar requests camera and storage
 * permissions and picks one image with Album. Durban then crops it to a square of at most 100×100
 * in the cache directory, and the crop result that reaches onActivityResult is uploaded through
 * the presenter. The other rows each open another screen.
 */
package com.solmenix.keji.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.ad.PublishADActivity;
import com.solmenix.keji.ui.invitationcode.InvitationCodeActivity;
import com.solmenix.keji.ui.reward.PrizeListActivity;
import com.solmenix.keji.ui.score.ScoreListActivity;
import com.solmenix.keji.ui.store.ScoreTianDiActivity;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.durban.Durban;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PersonalActivity extends BaseActivity<PersonalContract.Presenter> implements PersonalContract.View {
    /**
     * Request code the crop is started with; onActivityResult matches it to pick out the crop
     * result.
     */
    private static final int REQUEST_CODE_CROP = 300;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvSignInCount;
    private TextView mTvSignature;
    private TextView mTvContact;
    private TextView mTvTotalScore;
    private Account.User mUser;

    public static void start(Context context) {
        Intent starter = new Intent(context, PersonalActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }


    @Override
    protected void initView(View view) {
        mIvAvatar = findViewById(R.id.ivAvatar);
        mTvName = findViewById(R.id.tvName);
        mTvSignInCount = findViewById(R.id.tvSignInCount);
        mTvSignature = findViewById(R.id.tvSignature);
        mTvContact = findViewById(R.id.tvContact);
        mTvTotalScore = findViewById(R.id.tvTotalScore);
        initClickListener();
        // onResume fetches again, so changes made on screens opened from here are shown on return.
        getPresenter().getUserInfo();
        // The passed observer overrides nothing, so the result of clearing unread messages is
        // handled only by SimpleObserver's defaults.
        getPresenter().clearUnreadMsg(new SimpleObserver<BaseBean>() {
        });
    }


    private void initClickListener() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.flAchievement).setOnClickListener(v -> AchievementActivity.start(v.getContext()));
        findViewById(R.id.flSettings).setOnClickListener(v -> SettingsActivity.start(v.getContext()));
        findViewById(R.id.flScore).setOnClickListener(v -> ScoreListActivity.start(v.getContext()));
        findViewById(R.id.flVip).setOnClickListener(v -> VIPActivity.start(getContext()));
        findViewById(R.id.flPublishAd).setOnClickListener(v -> PublishADActivity.start(getContext()));
        findViewById(R.id.flRewardRecord).setOnClickListener(v -> PrizeListActivity.start(getContext()));
        findViewById(R.id.flInvitationCode).setOnClickListener(v -> InvitationCodeActivity.start(getContext()));
        findViewById(R.id.flStore).setOnClickListener(v -> ScoreTianDiActivity.start(getContext()));
        findViewById(R.id.tvEdit).setOnClickListener(v -> EditActivity.start(getContext()));
        // The picker opens only from onGranted, after camera and storage access have both been
        // granted.
        findViewById(R.id.ivAvatar).setOnClickListener(v -> PermissionUtils
                .permission(PermissionConstants.CAMERA, PermissionConstants.STORAGE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Album.image(getContext())
                                .singleChoice()
                                .camera(true)
                                .onResult((requestCode, resultList) -> {
                                    // An empty selection starts no crop; with singleChoice only
                                    // the first item is used.
                                    if (resultList.isEmpty()) {
                                        return;
                                    }
                                    // The crop is written to the app cache directory at quality
                                    // 70, square and capped at 100×100 pixels, and comes back
                                    // through onActivityResult with REQUEST_CODE_CROP.
                                    Durban.with(PersonalActivity.this)
                                            .inputImagePaths(resultList.get(0).getPath())
                                            .outputDirectory(getCacheDir().getAbsolutePath())
                                            .compressQuality(70)
                                            .aspectRatio(1, 1)
                                            .maxWidthHeight(100, 100)
                                            .requestCode(REQUEST_CODE_CROP)
                                            .start();
                                })
                                .start();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                    }
                }).request());

    }

    @Override
    public PersonalContract.Presenter initPresenter() {
        return new PersonalPresenter(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().getUserInfo();
    }

    @Override
    public void showUserInfo(Account.User user) {
        // A null user leaves the current display and mUser unchanged.
        if (user == null) {
            return;
        }
        mUser = user;
        showUserAvatar(user.getAvatar());
        mTvName.setText(user.getUsername());
        // A member value below 1 clears the name's compound drawables, e.g. 0 removes those the
        // layout gives it, while values of 1 or more leave them as they are.
        if (user.getMember() < 1) {
            mTvName.setCompoundDrawables(null, null, null, null);
        }
        // Builds two lines: the punch count at 25 sp above the sign-in label at 12 sp.
        mTvSignInCount.setText(new SpanUtils().
                append(String.valueOf(user.getTotalPunchNumber()))
                .setFontSize(25, true)
                .append("\n")
                .append(getString(R.string.sign_in_count))
                .setFontSize(12, true).create());
        // The score is shown with two decimals followed by the score label, e.g. 7.5 shows as
        // 7.50, using the default locale's decimal separator.
        mTvTotalScore.setText(String.format(Locale.getDefault(), "%.2f%s", user.getScore(), getString(R.string.score)));
        // Contact prefers QQ, falls back to WeChat, and is an empty string when both are empty or
        // null.
        mTvContact.setText(TextUtils.isEmpty(user.getQq()) ? TextUtils.isEmpty(user.getWechat()) ? "" : user.getWechat() : user.getQq());
        mTvSignature.setText(TextUtils.isEmpty(user.getSign()) ? "" : user.getSign());
    }

    @Override
    public void getUserInfoError(String message) {

    }

    @Override
    public void showLoginDialog() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop started from this screen is handled; a cancelled crop or any
        // other request code is ignored.
        if (requestCode == REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = Durban.parseResult(data);
            // One input image was given to Durban, so the first returned path is the cropped
            // avatar that gets uploaded.
            getPresenter().uploadAvatar(paths.get(0));
        }
    }

    @Override
    public void showUserAvatar(String avatar) {
        // Both memory and disk caching are skipped, so a new avatar at the same URL is fetched
        // again instead of an old copy being shown.
        GlideApp.with(this)
                .load(avatar)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop()
                .into(mIvAvatar);
    }
}
