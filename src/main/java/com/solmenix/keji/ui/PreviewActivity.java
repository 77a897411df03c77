/*
 * Shows an image file whose path arrives in the bitmap extra and, once storage permissions are
 * granted, shares it through the Umeng share panel. When a share succeeds, the nested presenter
 * fetches an invite code and shows it in a single-button dialog. The share SDK is given activity
 * results and released on destroy.
 */
package com.solmenix.keji.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.PermissionUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.widget.CustomDialog;
import com.google.gson.JsonElement;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PreviewActivity extends BaseActivity<PreviewActivity.PreviewPresenter> implements Contract.View {


    public static class PreviewPresenter extends Contract.Presenter {

        public PreviewPresenter(Contract.View view) {
            super(view);
        }

        /**
         * Reads the reply's data as a plain string and formats it into share_app_desc; a code AB12
         * fills the format's placeholder. Any exception while reading the code or showing the
         * dialog is printed, and then no dialog appears.
         */
        public void shareApp() {
            add(Api.getInstance()
                    .shareApp()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<JsonElement>>() {
                        @Override
                        public void onSuccess(BaseBean<JsonElement> response) {
                            super.onSuccess(response);
                            try {
                                String inviteCode = response.getData().getAsString();
                                String desc = String.format(PreviewPresenter.this.getView().getContext().getString(R.string.share_app_desc), inviteCode);

                                new CustomDialog.Builder(PreviewPresenter.this.getContext())
                                        .setTitle(R.string.share_app_success)
                                        .setDescription(desc)
                                        .setSingleButton(true)
                                        .show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        }
    }

    /**
     * Path of the image file; set from the intent in initView and read again when sharing, so the
     * file must still exist at share time.
     */
    private String mBitmapPath;

    @Override
    protected void initView(View rootView) {
        // Lets the image draw under the status bar instead of being padded below it.
        rootView.setFitsSystemWindows(false);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.ivActionShare).setOnClickListener(v -> onShare());
        mBitmapPath = getIntent().getStringExtra("bitmap");
        GlideApp.with(this).load(mBitmapPath).into((ImageView) findViewById(R.id.ivSlogan));
    }

    @Nullable
    @Override
    public PreviewPresenter initPresenter() {
        return new PreviewPresenter(this);
    }


    /**
     * Stores the path under the bitmap key that initView reads back.
     */
    public static void start(Context context, String bitmapPath) {
        Intent starter = new Intent(context, PreviewActivity.class);
        starter.putExtra("bitmap", bitmapPath);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        // Reuses activity_splash, which must therefore contain ivBack, ivActionShare and ivSlogan.
        return R.layout.activity_splash;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK, which needs it to report back to the share
        // listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's hold on this activity after destruction.
        UMShareAPI.get(this).release();
    }

    /**
     * Asks for both storage permissions first. Only when they are granted does the panel open with
     * four share targets and the image at mBitmapPath. A denial does nothing.
     */
    private void onShare() {
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        new ShareAction(PreviewActivity.this)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                                .withMedia(new UMImage(PreviewActivity.this, new File(mBitmapPath)))
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {

                                    }

                                    // Only a successful share requests the invite code; start,
                                    // error and cancel are ignored.
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        getPresenter().shareApp();
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {

                                    }
                                })
                                .open();
                    }

                    @Override
                    public void onDenied() {

                    }
                })
                .request();
    }
}
