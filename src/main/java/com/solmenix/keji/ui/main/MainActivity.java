/*
 * Runs the home screen: a banner built from ads and weather, a one-line notice, a paged list of
 * the user's channels, and entry buttons, several of which need a login. onCreate fades a
 * full-screen slogan image out over the page. initView then wires the listeners, sends the
 * one-time banner, notice and weather requests, routes any push extras and shows the privacy
 * dialog until it is accepted. Every onResume reloads channel page 1 and the unread badge, and the
 * presenter answers through the MainContract.View methods. mPage is shared by the load-more
 * listener, onResume and showChannelList to track which channel page was last requested.
 */
package com.solmenix.keji.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.account.CheckMobileActivity;
import com.solmenix.keji.ui.account.PersonalActivity;
import com.solmenix.keji.ui.account.PrivacyPolicyActivity;
import com.solmenix.keji.ui.channel.PunchListActivity;
import com.solmenix.keji.ui.channel.TodayActivity;
import com.solmenix.keji.ui.channel.TomorrowActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.solmenix.keji.ui.main.bean.BannerBean;
import com.solmenix.keji.ui.main.bean.NoticeList;
import com.solmenix.keji.ui.main.bean.UnreadMsgBean;
import com.solmenix.keji.ui.main.bean.WeatherBean;
import com.solmenix.keji.ui.notice.NoticeListActivity;
import com.solmenix.keji.ui.sage.SageActivity;
import com.solmenix.keji.ui.store.ScoreTianDiActivity;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.SpanUtils;
import com.solmenix.keji.utils.StorageKey;
import com.solmenix.keji.widget.Banner;
import com.solmenix.keji.widget.CustomDialog;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity<MainContract.Presenter> implements MainContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Intent extra key for the push parameter map: startForPush writes it, handlePushRouter reads
     * it, and onCreate removes it when the screen is restored.
     */
    private static final String PUSH_PARAMS = "PUSH_PARAMS";

    public static final String TEST = "{\"content\":\"来自信鸽的测试推送消息\",\"title\":\"测试推送消息\",\"vibrate\":1,\"customConten\":\"\"}";


    /**
     * Opens the home screen carrying push data; FLAG_ACTIVITY_NEW_TASK lets callers without an
     * activity context start it. The HashMap goes in as a Serializable extra and is read back by
     * handlePushRouter.
     */
    public static void startForPush(Context context, HashMap<String, String> params) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra(PUSH_PARAMS, params);
        context.startActivity(starter);
    }

    private View mIvLeftAction;
    private View mIvRightAction;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * 1-based page of the channel list last requested. onResume resets it to 1 and load-more
     * pre-increments it; showChannelList treats a value above 1 as an append.
     */
    private int mPage = 1;
    /**
     * Stays null until the first showChannelList or showEmptyView call creates it.
     */
    private HomeChannelListAdapter mChannelAdapter;
    private TextView mTvUnread;
    private Banner mBanner;
    private TextView mTvNotice;

    /**
     * Plain launch with no push extras, so handlePushRouter returns at once for it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A recreated screen (rotation, restore) has handled its push already; only onNewIntent
        // brings another.
        if (savedInstanceState != null) getIntent().removeExtra(PUSH_PARAMS);
        super.onCreate(savedInstanceState);
        // The overlay is added after super.onCreate, so it sits above whatever the base class has
        // already put into the window.
        startSloganAnim();
    }

    @Override
    protected void initView(View rootView) {
        // Swipe-back is switched off, so a sideways swipe cannot close the home page.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false);
        mIvLeftAction = findViewById(R.id.ivLeftAction);
        mIvRightAction = findViewById(R.id.ivRightAction);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mTvUnread = findViewById(R.id.tvUnread);
        mBanner = findViewById(R.id.banner);
        mTvNotice = findViewById(R.id.tvNotice);

        // Listeners are bound before the first requests go out. Push routing runs after setup, so
        // the channel page it opens goes over an initialised home screen.
        initListener();
        request();
        handlePushRouter(getIntent(), false);

        showPrivacyPolicyDialog();

    }

    /**
     * Reads the stored agreement flag, which defaults to false. While it is unset, shows a dialog
     * whose text has a link that opens PrivacyPolicyActivity. Agreeing stores true, so the dialog
     * never returns; refusing finishes this activity. Back and outside touches cannot dismiss it,
     * because both cancel options are off.
     */
    private void showPrivacyPolicyDialog() {
        final boolean agree = KV.getDefault().getBoolean(StorageKey.agree_to_privacy_agreement, false);
        if (!agree) {
            SpannableStringBuilder description = new SpanUtils()
                    .append("您必须同意")
                    .append("《隐私协议》")
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            PrivacyPolicyActivity.start(widget.getContext());
                        }
                    })
                    .appendLine()
                    .append("才能使用克己app！")
                    .create();
            new CustomDialog.Builder(getContext())
                    .setCanceledOnTouchOutside(false)
                    .setDescription(description)
                    .setCancelable(false)
                    .setConfirmButtonText("同意")
                    .setConfirmButtonClickListener((v) -> KV.getDefault().putBoolean(StorageKey.agree_to_privacy_agreement, true))
                    .setCancelButtonText("不同意")
                    .setCancelButtonClickListener((v) -> MainActivity.this.finish())
                    .show();

        }
    }

    /**
     * For an instance that already exists, push routing runs with active=true, so the user is
     * asked before being taken away from the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePushRouter(intent, true);
    }

    /**
     * Sends a push to its channel's punch list. Intents without PUSH_PARAMS, or whose map has no
     * channelId, are ignored. When active, a dialog shows the push title and description and opens
     * the channel only on confirm; otherwise the channel opens at once. Example: {channelId=42,
     * title=…, desc=…} arriving through onNewIntent shows the dialog, and confirming calls
     * PunchListActivity.start with "42".
     */
    private void handlePushRouter(Intent intent, boolean active) {
        if (!intent.hasExtra(PUSH_PARAMS))
            return;

        // Unchecked cast; startForPush is where a HashMap<String, String> is stored under this
        // key.
        HashMap<String, String> serializableExtra = (HashMap<String, String>) intent.getSerializableExtra(PUSH_PARAMS);
        if (!serializableExtra.containsKey("channelId")) return;
        if (active) {
            new CustomDialog.Builder(getContext())
                    .setDescription(serializableExtra.get("desc"))
                    .setTitle(serializableExtra.get("title"))
                    .setCancelButtonText(getString(R.string.view_later))
                    .setConfirmButtonText(getString(R.string.view_now))
                    .setConfirmButtonClickListener((dialog) -> PunchListActivity.start(MainActivity.this.getContext(), serializableExtra.get("channelId")))
                    .show();
        } else {
            PunchListActivity.start(getContext(), serializableExtra.get("channelId"));
        }
    }

    /**
     * Sends the three requests made once per creation: scrolling ads, the first notice page and
     * weather. Channels are reloaded separately on every resume.
     */
    private void request() {
        getPresenter().getScrollADList();
        getPresenter().getNoticeList(1, 0);
        getPresenter().getWeather();
    }

    /**
     * Lays a clickable, centre-cropped slogan image over the whole content and fades its alpha to
     * 0 over 6000 ms, then removes it from its parent. Because it is clickable it takes all
     * touches, so nothing beneath can be tapped until the fade ends.
     */
    private void startSloganAnim() {
        ImageView view = new ImageView(getContext());
        view.setClickable(true);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setImageResource(R.drawable.bg_slogan);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.animate()
                .alpha(0)
                .setDuration(6000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                })
                .start();
    }

    /**
     * The left icon, sage and tomorrow entries open their pages only when BaseApp.isLogin() is
     * true, and otherwise show the login prompt. The right icon and the today entry open without
     * any login check.
     */
    private void initListener() {

        mIvRightAction.setOnClickListener((v) -> ScoreTianDiActivity.start(v.getContext()));
        mIvLeftAction.setOnClickListener((v) -> {
            if (BaseApp.isLogin()) {
                PersonalActivity.start(v.getContext());
            } else {
                showLoginDialog();
            }
        });
        findViewById(R.id.ivToday).setOnClickListener((v) -> {
            TodayActivity.start(v.getContext());
        });
        findViewById(R.id.ivSage).setOnClickListener((v) -> {
            if (BaseApp.isLogin()) {
                SageActivity.start(v.getContext());
            } else {
                showLoginDialog();
            }
        });
        findViewById(R.id.ivTomorrow).setOnClickListener((v) -> {
            if (BaseApp.isLogin()) {
                TomorrowActivity.start(v.getContext());
            } else {
                showLoginDialog();
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the next page of five. The pre-increment records the new page before
                // the response arrives, which is how showChannelList knows to append.
                getPresenter().getMyChannel(5, ++mPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {


            }
        });

        // Only Project-type banners respond, and only when their ad carries a channel; other
        // banner types do nothing here.
        mBanner.setOnBannerOnClickListener((bannerBean) -> {

            if (bannerBean.type == BannerBean.BannerType.Project) {
                if (bannerBean.getAd() == null || bannerBean.getAd().getChannel() == null)
                    return;
                PunchListActivity.start(getContext(), bannerBean.getAd().getChannel());
            }
        });
        mTvNotice.setOnClickListener((v) -> NoticeListActivity.start(getContext()));
    }

    /**
     * Login prompt; confirming opens CheckMobileActivity.
     */
    private void showLoginDialog() {
        new CustomDialog.Builder(getContext())
                .setDescription(R.string.need_to_log_in_to_use_sign_in)
                .setConfirmButtonText(R.string.login)
                .setConfirmButtonClickListener((v -> CheckMobileActivity.start(getContext())))
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen resets paging and reloads five channels. The assignment inside
        // the call also sends showChannelList down its replace branch.
        getPresenter().getMyChannel(5, mPage = 1);
        // A positive count shows the badge with that number, and 0 hides it. A null payload leaves
        // the badge as it is, and a failure hides it. For logged-out users the presenter sends no
        // request, so the badge keeps its previous state.
        getPresenter().getUnreadMsg(new SimpleObserver<BaseBean<UnreadMsgBean>>() {
            @Override
            public void onSuccess(BaseBean<UnreadMsgBean> data) {
                super.onSuccess(data);
                if (data.getData() == null) return;
                int unread = data.getData().getUnread();
                mTvUnread.setText(String.valueOf(unread));
                mTvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                super.onFailure(errCode, msg);
                mTvUnread.setVisibility(View.GONE);
            }
        });
        checkFirstStart();
    }

    // On the first start, open the today page once
    private void checkFirstStart() {
        // The flag defaults to true, so a missing key counts as the first start. It is written
        // false before the page opens, so later resumes skip it.
        boolean guide = KV.getDefault().getBoolean(StorageKey.FIRST_START, true);
        if (guide) {
            KV.getDefault().putBoolean(StorageKey.FIRST_START, false);
            TodayActivity.start(getContext());
        }
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    /**
     * Hands the banner a BannerBean wrapping the weather. The presenter calls this with cached
     * weather first, again after a fresh fetch, and with null if the fetch fails.
     */
    @Override
    public void showWeatherView(WeatherBean data) {
        mBanner.replaceData(new BannerBean(data));
    }

    /**
     * The first response builds the list: adapter, layout manager, item click handler and empty
     * view. Later responses either append a load-more page, when mPage is above 1, or end the
     * refresh and replace the data for a page-1 reload.
     */
    @Override
    public void showChannelList(ChannelListBean data) {

        if (mChannelAdapter == null) {
            mChannelAdapter = new HomeChannelListAdapter(R.layout.item_home_channel, data.getChannel());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mChannelAdapter);
            mChannelAdapter.setOnItemClickListener(this);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mChannelAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.home_empty_view, null, false));
            mChannelAdapter.setNewData(data.getChannel());

        } else {
            if (mPage > 1) {
                // The page is recomputed from the rows already held, before the append. Example: 5
                // rows loaded and a limit of 5 give 5/5+1 = 2.
                mPage = mChannelAdapter.getData().size() / data.getLimit() + 1;
                mChannelAdapter.addData(data.getChannel());
                // Ends load-more as a success after a 1500 ms delay, and marks no more data once
                // mPage reaches the total page count. Example: page 2 of a total of 2 stops
                // further loading.
                mRefreshLayout.finishLoadMore(1500, true, mPage >= data.getTotalPage());
            } else {
                mRefreshLayout.finishRefresh();
                mChannelAdapter.setNewData(data.getChannel());
            }
        }

    }

    /**
     * Called when a channel request fails. Before the list exists, it builds the list from a blank
     * ChannelListBean so the empty view is set up. Afterwards, it clears the adapter's data.
     */
    @Override
    public void showEmptyView() {
        if (mChannelAdapter == null) {
            showChannelList(new ChannelListBean());
        } else
            mChannelAdapter.setNewData(null);
    }

    @Override
    public void showBanner(List<BannerBean> data) {
        mBanner.setData(data);
    }

    /**
     * Shows only the first notice, prefixed with the notice label, and keeps that notice as the
     * view's tag. A null or empty list leaves the line unchanged.
     */
    @Override
    public void showNoticeList(NoticeList list) {
        if (list.getNotice() == null || list.getNotice().isEmpty()) return;
        mTvNotice.setText(String.format("%s%s", getString(R.string.notice), list.getNotice().get(0).getTitle()));
        mTvNotice.setTag(list.getNotice().get(0));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Channel channel = (Channel) adapter.getItem(position);
        // BaseQuickAdapter.getItem gives null for a position outside its data, and such a tap is
        // ignored.
        if (channel == null) return;
        PunchListActivity.start(view.getContext(), channel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


}
