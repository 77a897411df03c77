/*
 * Full-screen dialog that shows a share card for a channel the user has just joined. The card
 * holds join state, channel title, days joined, total punches, the stored user's avatar and name,
 * and the channel cover. Arguments come from newInstance under "data" and "channel". The card
 * slides in from above on first layout. Tapping a platform icon dismits the dialog, asks for
 * storage permission, renders the card view to a bitmap and shares it through ShareAction. A
 * successful share is then reported to the server with shareApp.
 */
package com.solmenix.keji.ui.channel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.PartakeResultBean;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SharePartakeDialog extends DialogFragment {
    private ImageView mIvProjectImage;
    private TextView mTvProjectName;
    private ViewGroup mFlShareView;
    private TextView mTvSignInState;
    private TextView mTvProjectDesc;
    private TextView mTvTotalSignNumber;
    private TextView mTvUserName;
    private TextView mTvSignInCount;
    private ImageView mIvAvatar;
    private PartakeResultBean mPartakeResultBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title style with a translucent theme, so only the card and the dimmed backdrop
        // show.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must run before the dialog gets its content. DialogFragment sets that
        // content in super.onActivityCreated, so this call has to come first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // The window is stretched to full screen, and a partly transparent black background dims
        // everything behind the card.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#77000000")));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_partake, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        // mPartakeResultBean must be read before setupShareView, which reads its days and totals.
        mPartakeResultBean = getArguments().getParcelable("data");
        setupShareView();
        // The card's height is only known after layout, so the slide starts in the first global
        // layout callback. The listener removes itself there, so the animation runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Shifting up by the card's own height puts it just above its place. It then
                // animates back to 0 over 300 ms.
                mFlShareView.setTranslationY(-mFlShareView.getMeasuredHeight());
                mFlShareView.animate().translationY(0f).setDuration(300l).start();
            }
        });
    }


    private void setupShareView() {
        // With no channel nothing is filled. With a channel but no user, only the join state is
        // set. Once both are present, mPartakeResultBean is read without a check and must be
        // non-null.
        Channel channel = getArguments().getParcelable("channel");
        if (channel == null) {
            return;
        }
        mTvSignInState.setText(getString(channel.isPart() ? R.string.involved : R.string.not_involved));
        if (channel.getUser() == null) return;
        mTvProjectDesc.setText(channel.getTitle());
        // The day text counts the days with a punch, the total counts the punches.
        mTvSignInCount.setText(String.format(getString(R.string.format_partake_days), mPartakeResultBean.getPartakeDays()));
        mTvTotalSignNumber.setText(String.valueOf(mPartakeResultBean.getTotalPunchNumber()));

        // When no account is stored, the avatar and name keep whatever the layout gives them.
        Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        if (account != null) {
            GlideApp.with(mIvAvatar).load(account.getUser().getAvatar()).defaultRound().into(mIvAvatar);
            mTvUserName.setText(account.getUser().getUsername());
        }

        GlideApp.with(this).load(channel.getCover()).centerCrop().into(mIvProjectImage);

    }

    private void onShare(SHARE_MEDIA platform) {
        // The dialog is dismissed before the permission prompt. The card view and the activity are
        // still held and are used afterwards: once detached, the dialog has no activity.
        Activity activity = getActivity();
        dismiss();
        // The share only proceeds once storage permission is granted. The card bitmap is taken
        // from mFlShareView at that point, after the dialog is gone.
        PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                new ShareAction(activity)
                        .setPlatform(platform)
                        .withMedia(new UMImage(activity, ImageUtils.view2Bitmap(mFlShareView)))
                        .setCallback(new UMShareListener() {

                            /**
                             * @descrption 分享开始的回调
                             * @param platform 平台类型
                             */
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            /**
                             * @descrption 分享成功的回调
                             * @param platform 平台类型
                             */
                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                // A successful share reports to the server through shareApp. The
                                // reply goes to a SimpleObserver with no overrides, and the call
                                // is not passed to any add(...).
                                Api.getInstance().shareApp().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver<BaseBean<JsonElement>>() {
                                });
                            }

                            /**
                             * @descrption 分享失败的回调
                             * @param platform 平台类型
                             * @param t 错误原因
                             */
                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {

                            }

                            /**
                             * @descrption 分享取消的回调
                             * @param platform 平台类型
                             */
                            @Override
                            public void onCancel(SHARE_MEDIA platform) {

                            }
                        }).share();
            }

            // Denial ends the flow quietly, and the dialog is already dismissed.
            @Override
            public void onDenied() {

            }
        }).request();
    }

    private void initView(View view) {
        mIvProjectImage = view.findViewById(R.id.ivProjectImage);
        mTvProjectName = view.findViewById(R.id.mTvProjectName);
        mFlShareView = view.findViewById(R.id.fl_share_view);
        mTvSignInState = view.findViewById(R.id.mTvSignInState);
        mTvProjectDesc = view.findViewById(R.id.tvProjectDesc);
        mTvTotalSignNumber = view.findViewById(R.id.tvTotalSignNumber);
        mIvAvatar = view.findViewById(R.id.ivAvatar);
        mTvUserName = view.findViewById(R.id.tvUserName);
        mTvSignInCount = view.findViewById(R.id.tvSignInCount);

        // Each icon shares to its own platform. All four go through onShare.
        view.findViewById(R.id.ivWChat).setOnClickListener(v -> onShare(SHARE_MEDIA.WEIXIN));
        view.findViewById(R.id.ivWXCircle).setOnClickListener(v -> onShare(SHARE_MEDIA.WEIXIN_CIRCLE));
        view.findViewById(R.id.ivQQ).setOnClickListener(v -> onShare(SHARE_MEDIA.QQ));
        view.findViewById(R.id.ivSina).setOnClickListener(v -> onShare(SHARE_MEDIA.SINA));
        // Tapping the backdrop closes the dialog without sharing.
        view.findViewById(R.id.llBackground).setOnClickListener(v -> dismiss());
    }


    /**
     * The "data" and "channel" keys must match the ones read in onViewCreated and setupShareView.
     */
    public static SharePartakeDialog newInstance(Channel channel, PartakeResultBean partakeResultBean) {
        SharePartakeDialog dialog = new SharePartakeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", partakeResultBean);
        bundle.putParcelable("channel", channel);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Builds the partake result with Gson from a fixed JSON literal, not a server reply. Every
     * dialog made this way shows the same days and totals.
     */
    @Deprecated
    public static SharePartakeDialog newInstance(Channel channel) {
        return newInstance(channel, new Gson().fromJson("{\"score\":0.66,\"isBisai\":1,\"isPrize\":0,\"partakeDays\":1,\"punchlist\":[{\"id\":264418,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1546255619},{\"id\":56294,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1543814052},{\"id\":13784,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1539483537},{\"id\":9551,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1538028600},{\"id\":6536,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1536895231},{\"id\":6402,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1536541732},{\"id\":6271,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1536295593},{\"id\":5842,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1536069150},{\"id\":3012,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1532003765},{\"id\":2872,\"channelId\":6,\"uid\":19,\"up\":0,\"createTime\":1531721375}]}", PartakeResultBean.class));
    }
}
