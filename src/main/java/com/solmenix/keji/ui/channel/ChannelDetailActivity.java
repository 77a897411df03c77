/*
 * Shows one channel passed in through the launching Intent: its cover, creator, punch totals and a
 * selection switch, plus owner-only entries for editing and a quit action. initView reads the
 * channel in setupView first and then fills a hidden share card in setupShareView, which relies on
 * that channel already being set. User actions go to ChannelDetailPresenter, and quitting comes
 * back through quitChannelSuccess, which returns to the main screen. Sharing draws the share card
 * into a bitmap once storage permission is granted and hands it to the social share panel, whose
 * activity results and release are tied to this activity's lifecycle.
 */
package com.solmenix.keji.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.GlideApp;
import com.solmenix.keji.ui.account.SubEditActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.main.MainActivity;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.solmenix.keji.widget.CustomDialog;
import com.suke.widget.SwitchButton;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 频道详情界面
 */
@SuppressWarnings("ConstantConditions")
public class ChannelDetailActivity extends BaseActivity<ChannelDetailContract.Presenter> implements ChannelDetailContract.View {


    private ImageView mIvChannelCover;
    private TextView mTvNewSignInNumber;
    private TextView mTvTotalSignNumber;
    private TextView mTvSponsor;
    private SwitchButton mSwitchButton;
    private ImageView mIvActionShare;

    /**
     * 分享的View
     */
    View mFlShareView;
    /**
     * 分享View 项目图标
     */
    private ImageView mIvProjectImage;
    /**
     * 分享View 项目描述
     */
    private TextView mTvProjectName;
    private TextView mTvProjectDesc;
    /**
     * 分享时间 日
     */
    private TextView mTvDay;
    /**
     * 分享时间 月
     */
    private TextView mTvMonth;
    /**
     * 分享时间 年
     */
    private TextView mTvYear;
    /**
     * 分享 头像
     */
    private ImageView mIvAvatar;
    /**
     * 分享 用户名
     */
    private TextView mTvUserName;
    /**
     * 分享 坚持天数
     */
    private TextView mTvSignInCount;
    /**
     * 分享 今日新增
     */
    private TextView mTvNew;
    /**
     * 分享 已累计打卡
     */
    private TextView mTvAlready;
    private View mVDivider;
    /**
     * 从上级界面获取的数据
     */
    Channel mChannel;

    /**
     * Does nothing when the channel or its creator is null, so the screen is never opened for a
     * channel that setupView would leave empty; the channel travels as a Parcelable extra under
     * the key "channel", which setupView reads back.
     */
    public static void start(Context context, Channel channel) {
        if (channel == null || channel.getUser() == null)
            return;
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    @Override
    @Nullable
    public ChannelDetailContract.Presenter initPresenter() {
        return new ChannelDetailPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_channel_detail;
    }

    /**
     * The order matters: setupView assigns mChannel from the Intent and setupShareView reads it,
     * so swapping the two calls would leave the share card blank.
     */
    @Override
    protected void initView(View view) {
        mIvChannelCover = findViewById(R.id.ivChannelCover);
        mTvNewSignInNumber = findViewById(R.id.tvNewSignInNumber);
        mTvTotalSignNumber = findViewById(R.id.tvTotalSignNumber);
        mTvSponsor = findViewById(R.id.tvSponsor);
        mSwitchButton = findViewById(R.id.switchButton);
        mIvActionShare = findViewById(R.id.ivActionShare);
        mFlShareView = findViewById(R.id.flShareView);
        setupView();
        setupShareView();

    }

    /**
     * 初始化分享的View
     */
    private void setupShareView() {
        mIvProjectImage = findViewById(R.id.ivProjectImage);
        mTvProjectName = findViewById(R.id.tvProjectName);
        mTvProjectDesc = findViewById(R.id.tvProjectDesc);
        mTvDay = findViewById(R.id.tvDay);
        mTvMonth = findViewById(R.id.tvMonth);
        mTvYear = findViewById(R.id.tvYear);
        mIvAvatar = findViewById(R.id.ivAvatar);
        mTvUserName = findViewById(R.id.tvUserName);
        mTvSignInCount = findViewById(R.id.tvSignInCount);
        mTvNew = findViewById(R.id.tvNew);
        mVDivider = findViewById(R.id.v_divider);
        mTvAlready = findViewById(R.id.tvAlready);

        // Same guard as setupView: without a channel and creator, the share card keeps its layout
        // defaults.
        if (mChannel != null && mChannel.getUser() != null) {

            // The date block shows the day of sharing, not the channel's dates; the month is the
            // short name in the device locale, for example "Mar" under an English locale.
            Calendar calendar = Calendar.getInstance();

            mTvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
            mTvDay.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            mTvMonth.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));


            mTvProjectName.setText(mChannel.getTitle());
            mTvProjectDesc.setText(mChannel.getDescription());

            mTvNew.setText(String.format(getString(R.string.format_share_channel_detail_today_new), mChannel.getTotalPunchNumberToday()));
            mTvAlready.setText(String.format(getString(R.string.format_share_channel_detail_total), mChannel.getTotalPunchNumber()));

            //设置坚持天数
            mTvSignInCount.setText(String.format(getString(R.string.format_share_channel_already_participated), daysBetween(TimeUtils.string2Date(mChannel.getCreateTime()), new Date())));

            // The user name on the card belongs to the logged-in account, read from local storage;
            // with no stored account the field keeps its layout text.
            Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
            if (account != null)
                mTvUserName.setText(account.getUser().getUsername());
            // The channel cover serves as both the project image and the round avatar on the card.
            GlideApp.with(this).load(mChannel.getCover()).centerCrop().into(mIvProjectImage);
            GlideApp.with(this).load(mChannel.getCover()).circleCrop().into(mIvAvatar);
        }
    }

    /**
     * Counts whole days by dividing the millisecond gap by 86,400,000 and truncating toward zero:
     * a gap of 36 hours gives 1, and when the first date is later the result is zero or negative,
     * for example minus 12 hours gives 0. The long goes through a string into Integer.parseInt, so
     * a gap outside the int range throws NumberFormatException.
     */
    public static int daysBetween(Date smdate, Date bdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        long between_days = (time2 - time1) / (1000 * 3600 * 24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    private void setupView() {
        // Must run before anything reads mChannel; the back button and title are wired before the
        // null check so they work even when no channel arrived.
        mChannel = getIntent().getParcelableExtra("channel");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.channel_detail));

        if (mChannel == null || mChannel.getUser() == null) {
            return;
        }
        GlideApp.with(this).load(mChannel.getCover()).defaultRound().into(mIvChannelCover);
        mTvSponsor.setText(mChannel.getUser().getUsername());
        // The initial state is set before the listener, so only the user's changes are sent.
        mSwitchButton.setChecked(mChannel.isSelected());
        // The switch value is sent as "1" when checked and "2" when unchecked; a successful
        // request does not change the view.
        mSwitchButton.setOnCheckedChangeListener((button, isChecked) -> getPresenter().editTickSwitch(mChannel.getId(), isChecked ? "1" : "2"));

        // Each counter is one spanned text: the number at 18sp, a line break, then the label at
        // 11sp.
        mTvTotalSignNumber.setText(new SpanUtils().append(String.valueOf(mChannel.getTotalPunchNumber())).setFontSize(18, true).append("\n").append(getString(R.string.participating_project_punches)).setFontSize(11, true).create());
        mTvNewSignInNumber.setText(new SpanUtils().append(String.valueOf(mChannel.getTotalPunchNumberToday())).setFontSize(18, true).append("\n").append(getString(R.string.number_of_new_sign_in_added_today)).setFontSize(11, true).create());

        Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        // The settings and description entries stay hidden unless a stored account exists and its
        // user id equals the channel creator's id; each entry opens an editor for this same
        // channel.
        if (account != null && mChannel.getUser().getId() == account.getUser().getId()) {
            View signInSettingView = findViewById(R.id.flSignInSetting);
            signInSettingView.setVisibility(View.VISIBLE);
            signInSettingView.setOnClickListener(v -> EditChannelActivity.start(getContext(), mChannel));
            View channelDescView = findViewById(R.id.flChannelDesc);
            channelDescView.setVisibility(View.VISIBLE);
            channelDescView.setOnClickListener(v -> SubEditActivity.start(getContext(), mChannel));
        }
        mIvActionShare.setOnClickListener(v -> onShare());

        // Quitting needs confirmation in a dialog; only the confirm button sends the request, and
        // success is reported back through quitChannelSuccess.
        findViewById(R.id.flQuit).setOnClickListener(v -> new CustomDialog.Builder(getContext())
                .setDescription(R.string.quit_channel_desc)
                .setConfirmButtonClickListener(button -> getPresenter().quit(mChannel.getId()))
                .show());
    }

    /**
     * Nothing happens when storage permission is denied. On grant, the share card is drawn into a
     * bitmap; the title given to just is replaced by map and only starts the chain, which sets no
     * scheduler and so runs on the calling thread. The subscription is registered with the
     * presenter through add.
     */
    private void onShare() {
        PermissionUtils.permission(PermissionConstants.STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {

                        getPresenter().add(Observable
                                .just(mChannel.getTitle())
                                .map(s -> ImageUtils.view2Bitmap(mFlShareView))
                                .subscribe(bitmap -> {
                                    UMImage image = new UMImage(getContext(), bitmap);
                                    // The share panel is limited to the four platforms in this
                                    // list and shares the rendered card image.
                                    new ShareAction(ChannelDetailActivity.this)
                                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                                            .withMedia(image).open();
                                }));

                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so that a share returning from another app can
        // finish its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when the activity is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    public void quitChannelSuccess() {
        showToastMessage(getString(R.string.give_up_success));
        // After a successful quit this screen no longer applies, so the user is sent to the main
        // screen.
        MainActivity.start(this);
    }
}
