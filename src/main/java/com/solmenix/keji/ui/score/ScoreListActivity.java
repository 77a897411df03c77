/*
 * Lists the user's score records page by page, five per request, under a header showing the stored
 * account's score. Each onResume resets the page to 1 and reloads, and the presenter calls back
 * into showScoreList. On the first response that method builds the adapter; afterwards it either
 * appends a page when mPage is above 1 or replaces the list. Load-more increments mPage before
 * requesting, so mPage tells showScoreList which kind of response arrived. Tapping a row opens
 * ScoreDetailActivity for that item, and the give button opens GiveScoreActivity.
 */
package com.solmenix.keji.ui.score;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.score.bean.ScoreListBean;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class ScoreListActivity extends BaseActivity<ScoreListContract.Presenter>
        implements ScoreListContract.View, BaseQuickAdapter.OnItemClickListener {

    private ScoreListAdapter  mScoreListAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView       mRecyclerView;

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, ScoreListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_list;
    }

    @Override
    protected void initView(View view) {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        findViewById(R.id.tvGive).setOnClickListener(v -> GiveScoreActivity.start(getContext()));
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.score_list));
        // initListener must run after mRefreshLayout is assigned above, since it registers the
        // listener on it.
        initListener();
    }

    private void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increments mPage so the request asks for the next page and showScoreList
                // sees mPage above 1 and appends rather than replaces.
                getPresenter().getScoreList(5, ++mPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    /**
     * Number of the last requested page, starting at 1; shared by the load-more listener, onResume
     * and showScoreList.
     */
    private int mPage = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 1 makes the next showScoreList create the adapter or take the replace
        // branch, so returning from another screen reloads from the first page.
        mPage = 1;
        getPresenter().getScoreList(5, mPage);
    }

    @Override
    public ScoreListPresenter initPresenter() {
        return new ScoreListPresenter(this);
    }

    @Override
    public void showScoreList(ScoreListBean item) {
        // The first response creates the adapter with that page's list and adds the header once;
        // later responses reuse the adapter, so the header is not rebuilt on later loads.
        if (mScoreListAdapter == null) {
            mScoreListAdapter = new ScoreListAdapter(R.layout.item_score_list, item.getScore());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mScoreListAdapter);
            mScoreListAdapter.setOnItemClickListener(this);
            mScoreListAdapter.addHeaderView(initHeaderView());
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            if (mPage > 1) {
                // size counts the rows loaded before this page; e.g. with 10 rows and a limit of
                // 5, mPage becomes 10 / 5 + 1 = 3, matching the page just requested. Integer
                // division means 7 rows give 2, and a limit of 0 would throw ArithmeticException.
                final int size = mScoreListAdapter.getData().size();
                // Realign the page counter with the number of items already loaded
                mPage = (size / item.getLimit()) + 1;
                mScoreListAdapter.addData(item.getScore());
                // Closes the load-more footer after 1500 ms. The third argument marks that no more
                // data is available: the new page came back short.
                mRefreshLayout.finishLoadMore(1500, true, item.getScore().size() < item.getLimit());
            } else {
                // Ends the pull-to-refresh indicator, then swaps in the first page with
                // setNewData.
                mRefreshLayout.finishRefresh();
                mScoreListAdapter.setNewData(item.getScore());
            }
        }
    }

    private View initHeaderView() {
        // Reads the account stored under StorageKey.ACCOUNT. Without an account or user, the header is
        // returned unfilled and tvWhat gets no click handler.
        final Account         account    = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
        // Inflated with a null parent, so layout params on the root of score_list_header are not
        // applied.
        final View            headerView = LayoutInflater.from(getContext()).inflate(R.layout.score_list_header, null, false);
        if (account == null || account.getUser() == null) return headerView;
        ((TextView) headerView.findViewById(R.id.tvScore)).setText(String.valueOf(account.getUser().getScore()));
        headerView.findViewById(R.id.tvWhat).setOnClickListener(v -> SelfctrlerScoreSystemActivity.start(getContext()));
        return headerView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ScoreListBean.Score score = mScoreListAdapter.getItem(position);
        // Passes the tapped Score to ScoreDetailActivity, which reads it back from the "score"
        // extra.
        ScoreDetailActivity.start(getContext(), score);
    }
}
