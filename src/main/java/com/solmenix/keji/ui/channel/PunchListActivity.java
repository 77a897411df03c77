/*
 * Shows one channel's punch list: it reads a channel id from the launching intent, asks the
 * presenter for the channel, and then either loads the first page of punches or, with autoPunch,
 * fires the sign-in button so that its result observer loads the list. The presenter answers
 * through showChannelDetail, showList and showEmpty. mPage is shared by refresh, load-more, the
 * list callbacks and the sign-in observer: page 1 replaces the rows, and higher pages append them.
 * The first showList builds the adapter and a header from mChannel, so the channel must arrive
 * before any list. Star and like taps change the row model and redraw that row.
 */
package com.solmenix.keji.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.ApiException;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.PartakeResultBean;
import com.solmenix.keji.ui.channel.bean.PunchList;
import com.solmenix.keji.ui.channel.match.MatchDetailActivity;
import com.solmenix.keji.widget.CustomDialog;
import com.solmenix.keji.widget.TouchImageView;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Locale;

public class PunchListActivity extends BaseActivity<PunchListContract.Presenter> implements PunchListContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Page size sent with every list request.
     */
    private static final int sLimit = 10;
    /**
     * Last page asked for or shown; starts at 1 and is reset to 1 on refresh and after sign-in.
     */
    int mPage = 1;
    private SmartRefreshLayout mRefreshLayout;
    private Button mBtnSignIn;
    private TouchImageView mIvRightAction;
    private View tvBtnPunch;
    /**
     * A null channel starts nothing; otherwise it opens the screen for the channel's id without
     * auto sign-in.
     */
    public static void start(Context context, Channel channel) {
        if (channel == null) return;
        start(context, channel.getId());
    }

    public static void start(Context context, Channel channel, boolean isAuto) {
        if (channel == null) return;
        start(context, channel.getId() ,isAuto);
    }

    public static void start(Context context, String id) {
        start(context, id, false);
    }
    /**
     * Both extras are read back in setupView.
     */
    public static void start(Context context, String id, boolean isAuto) {
        Intent intent = new Intent(context, PunchListActivity.class);
        intent.putExtra("channelId", id);
        intent.putExtra("autoPunch", isAuto);
        context.startActivity(intent);
    }

    private RecyclerView mRecyclerView;

    private PunchListAdapter mPunchListAdapter;
    Channel mChannel;
    private boolean autoPunch;

    @Override
    protected void initView(View view) {

        mRecyclerView = findViewById(R.id.recyclerView);
        mBtnSignIn = findViewById(R.id.btnSignIn);
        mIvRightAction = findViewById(R.id.ivRightAction);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        initListener();
        setupView();
    }

    private void setupView() {

        String channelId = getIntent().getStringExtra("channelId");
        autoPunch = getIntent().getBooleanExtra( "autoPunch", false);
        // With no id no channel request is made, so mChannel stays null and no list is loaded.
        if (TextUtils.isEmpty(channelId)) return;
        getPresenter().getChannelById(channelId);
    }

    private void initListener() {
        findViewById(R.id.ivBack).setOnClickListener((v)-> finish());
        // Opens the detail screen with whatever mChannel holds at tap time.
        findViewById(R.id.ivRightAction).setOnClickListener((v)-> ChannelDetailActivity.start(getContext(), mChannel));

        // This is the same view as mBtnSignIn; showChannelDetail checks it for null before
        // clicking it.
        tvBtnPunch = findViewById(R.id.btnSignIn);
        // The result observer flags the channel as joined and reloads the list before looking at
        // the payload. A null payload skips the toast and the dialogs.
        tvBtnPunch.setOnClickListener((v)-> getPresenter().iWantSignIn(mChannel, new SimpleObserver<BaseBean<PartakeResultBean>>() {
            @Override
            public void onSuccess(BaseBean<PartakeResultBean> data) {
                super.onSuccess(data);
                mChannel.setPart(true);
                PartakeResultBean result = data.getData();
                // Reloads from page 1, which replaces the rows. When this comes from autoPunch, it
                // is the first list load, because showChannelDetail skips its own request then.
                getPresenter().getPunchByChannelId(mChannel.getId(), sLimit, mPage = 1);
                if (result != null) {
                    // A total of 1 means this sign-in is the user's first punch, so the
                    // congratulation dialog is added before the score toast.
                    if (result.getTotalPunchNumber() == 1) {
                        new CustomDialog.Builder(getContext())
                                .setDescription(R.string.congratulations_you_have_started_the_journey_of_self_denial_and_compound_interest_insist)
                                .setSingleButton(true)
                                .show();
                    }
                    showToastMessage(getString(R.string.format_get_score, getString(R.string.score_punched), String.valueOf(result.getScore())));
                    // Exactly one of the two dialogs follows each successful sign-in that has a
                    // payload.
                    if (result.isFuLiOk()) {
                        FuLiOKDialog.newInstance().show(getSupportFragmentManager(), FuLiOKDialog.class.getSimpleName());
                    } else {
                        SharePartakeDialog.newInstance(mChannel,result).show(getSupportFragmentManager(), SharePartakeDialog.class.getSimpleName());
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // A refused sign-in from autoPunch still loads the list showChannelDetail skipped.
                if (mPunchListAdapter == null) getPresenter().getPunchByChannelId(mChannel.getId(), sLimit, mPage);
            }
        }));

        // Pull-down refresh and pull-up load-more both go through getPunchByChannelId and share
        // mPage.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 replaces the rows and ends the refresh.
                getPresenter().getPunchByChannelId(mChannel.getId(), sLimit, mPage = 1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage is raised before the request; showEmpty lowers it again on failure, and
                // showList recomputes it on success.
                getPresenter().getPunchByChannelId(mChannel.getId(), sLimit, ++mPage);
            }
        });
    }

    @Override
    public void showEmpty(String msg) {
        // A failed load-more ends the footer and steps the page back, so the next pull asks again.
        // A failed first page ends the refresh.
        if (mPage > 1) {
            mPage--;
            mRefreshLayout.finishLoadMore(false);
        } else {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public PunchListContract.Presenter initPresenter() {
        return new PunchListPresenter(this);
    }

    @Override
    public void showList(PunchList list) {

        // Only the first list builds the adapter and header, so mChannel must already be set;
        // later lists take the else branch.
        if (mPunchListAdapter == null) {
            mPunchListAdapter = new PunchListAdapter(R.layout.item_punch_list, list.getPunch());
            View view = LayoutInflater.from(this).inflate(R.layout.item_punch_list_header, null, false);
            ((TextView) view.findViewById(R.id.tvDesc)).setText(mChannel.getDescription());
            view.findViewById(R.id.ivLock).setVisibility(mChannel.isPrivate() ? View.VISIBLE : View.GONE);
            View tvBisai = view.findViewById(R.id.tvClickSee);
            tvBisai.setOnClickListener((v)-> MatchDetailActivity.start(getContext(), list.getBisai()));
            // The match link is shown only when the list carries a match.
            tvBisai.setVisibility(list.getBisai() == null? View.GONE : View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mPunchListAdapter);
            mRecyclerView.setHasFixedSize(true);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mPunchListAdapter.addHeaderView(view);
            mPunchListAdapter.setOnItemClickListener(this);
            mPunchListAdapter.setOnItemChildClickListener(this);
            mPunchListAdapter.setNewData(list.getPunch());
        } else {
            // A page above 1 means this answers a load-more; otherwise it answers the first load
            // or a refresh and replaces all rows.
            if (mPage > 1) {
                // mPage is rebuilt from the rows held before appending: with 10 rows and a limit
                // of 10 it becomes 10 / 10 + 1 = 2.
                mPage = mPunchListAdapter.getData().size() / list.getLimit() + 1;
                mPunchListAdapter.addData(list.getPunch());
                // Ends the footer after 1500 ms as a success, and marks no more data once mPage
                // reaches the total page count.
                mRefreshLayout.finishLoadMore(1500, true, mPage >= list.getTotalPage());
            } else {
                mRefreshLayout.finishRefresh();
                mPunchListAdapter.setNewData(list.getPunch());
            }
        }
    }

    @Override
    public void showChannelDetail(Channel channel) {
        mChannel = channel;
        // A null channel leaves the screen without a title and with no list request.
        if (mChannel == null)  return;
        ((TextView) findViewById(R.id.tvTitle)).setText(mChannel.getTitle());

        // With autoPunch the sign-in click runs in place of the list request.
        if (autoPunch && tvBtnPunch != null) {
            tvBtnPunch.performClick();
        } else {
            getPresenter().getPunchByChannelId(mChannel.getId(), sLimit, mPage);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Outer rows and the inner grids share this listener, so the adapter type tells which was
        // tapped.
        if (adapter instanceof PunchListAdapter) {
            SignInDetailActivity.start(this, mPunchListAdapter.getItem(position));
        } else if (adapter instanceof PunchListItemAdapter) {
            // The grid holds its parent's adapter position, which counts header views; subtracting
            // them gives the data index, so position 3 with one header opens item 2.
            position = ((PunchListItemAdapter) adapter).getParentAdapterPosition() - mPunchListAdapter.getHeaderLayoutCount();
            SignInDetailActivity.start(this, mPunchListAdapter.getItem(position));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        // Child clicks come only from the outer adapter, which registers ivStar and ivLove.
        final PunchList.Punch item = ((PunchListAdapter) adapter).getItem(position);

        if (item == null) return;
        switch (view.getId()) {
            case R.id.ivStar:
                // The dialog text follows the current star state, and confirming flips that state
                // through the matching request.
                final String description = item.getUser().isStar() ?
                        String.format(Locale.getDefault(), getString(R.string.format_un_followed), item.getUser().getUsername()) :
                        String.format(Locale.getDefault(), getString(R.string.format_whether_to_collect_to_sage_list), item.getUser().getUsername());
                new CustomDialog.Builder(this)
                        .setDescription(description)
                        .setConfirmButtonClickListener((v) -> {
                            if (item.getUser().isStar()) {
                                getPresenter().unStarUser(item.getUser(), new SimpleObserver<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean data) {
                                        super.onSuccess(data);
                                        item.getUser().setStar(false);
                                        // The row index is shifted by the header count: item 0
                                        // with one header redraws adapter row 1.
                                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                                    }
                                });
                            } else {
                                getPresenter().starUser(item.getUser(), new SimpleObserver<BaseBean<JsonElement>>() {
                                    @Override
                                    public void onSuccess(BaseBean<JsonElement> data) {
                                        super.onSuccess(data);
                                        if (data.getData() != null) {
                                            JsonElement json = data.getData();
                                            String s = json.toString();
                                            // the first follow of a user earns score points
                                            if (s.contains("\"isfirst\":\"yes\"")) {
                                                showToastMessage(getString(R.string.format_get_score, getString(R.string.score_admiration_completed), "1"));
                                            }
                                        }
                                        item.getUser().setStar(true);
                                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                                    }
                                });
                            }
                        }).show();
                break;
            case R.id.ivLove:
                // Only an unliked punch sends a like; a liked row hides ivLove anyway.
                if (!item.isUpPunch()) {
                    getPresenter().love(String.valueOf(item.getId()), new SimpleObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean data) {
                            super.onSuccess(data);
                            showToastMessage(getString(R.string.format_get_score, getString(R.string.score_like_completed), "0.5"));
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            super.onFailure(e);
                            // The like shown at once is taken back.
                            item.setUpPunch(false);
                            item.setUpTotalNumber(item.getUpTotalNumber() - 1);
                            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                        }
                    });
                    // The like and its count are shown at once, without waiting for the request's
                    // result.
                    item.setUpPunch(true);
                    item.setUpTotalNumber(item.getUpTotalNumber() + 1);
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_punch_list;
    }
}
