/*
 * Shows the user's channels ten at a time, with pull-to-refresh, load-more, a back button and a
 * button that starts channel creation. mPage holds the page last asked for: refresh resets it to
 * 1, and load-more raises it before calling the presenter. showChannelList and showEmptyView read
 * mPage to decide whether a result replaces the list or extends it. The first result of either
 * kind builds the adapter and its empty view.
 */
package com.solmenix.keji.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class TomorrowActivity extends BaseActivity<TomorrowContract.Presenter> implements
        TomorrowContract.View, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TomorrowChannelListAdapter mChannelAdapter;
    /**
     * 1-based page number. It starts at 1 to match the first request TomorrowPresenter makes on
     * attach.
     */
    private int mPage = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TomorrowActivity.class));
    }

    @Override
    protected void initView(android.view.View view) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        tvTitle.setText(getString(R.string.tomorrow));
        initClickListener();
    }


    private void initClickListener() {
        findViewById(R.id.ivBack).setOnClickListener(v ->finish());
        findViewById(R.id.ivAdd).setOnClickListener(v -> CreateChannelStep1Activity.start(getContext()));
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment, so the request and the later handlers both see the new page; for
                // example, 1 becomes 2.
                getPresenter().getChannelList(10, ++mPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Assigns 1 and passes it in one step, so a refresh always restarts from the first
                // page.
                getPresenter().getChannelList(10, mPage = 1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tomorrow;
    }

    @Override
    public TomorrowContract.Presenter initPresenter() {
        return new TomorrowPresenter(this);
    }

    @Override
    public void showChannelList(ChannelListBean channelList) {
        // The first response builds the adapter whatever mPage is, so it always replaces rather
        // than appends.
        if (mChannelAdapter == null) {
            mChannelAdapter = new TomorrowChannelListAdapter(R.layout.item_tomorrow_channel, channelList.getChannel());
            mChannelAdapter.setOnItemClickListener(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mChannelAdapter);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The empty view appears whenever the adapter holds no rows, including after the blank
            // bean that showEmptyView sends.
            mChannelAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.home_empty_view, null, false));
            mChannelAdapter.setNewData(channelList.getChannel());
        } else if (mPage > 1) {
            // recompute the page from the number of loaded items
            mPage = mChannelAdapter.getData().size() / channelList.getLimit() + 1;
            mChannelAdapter.addData(channelList.getChannel());
            // Ends load-more as a success after a 1500 ms delay, and marks that no more data
            // remains once mPage reaches getTotalPage, for example page 3 of 3.
            mRefreshLayout.finishLoadMore(1500, true, mPage >= channelList.getTotalPage());
        } else {
            // A page 1 result ends the refresh and replaces all rows.
            mRefreshLayout.finishRefresh();
            mChannelAdapter.setNewData(channelList.getChannel());
        }
    }

    @Override
    public void showEmptyView() {
        // With no adapter yet, go through showChannelList with a blank bean so the empty view gets
        // installed. A failed load-more keeps the rows and steps the page back, so the next pull
        // asks for it again. Otherwise clearing the data shows it.
        if (mChannelAdapter == null) {
            showChannelList(new ChannelListBean());
        } else if (mPage > 1) {
            mPage--;
            mRefreshLayout.finishLoadMore(false);
        } else {
            mRefreshLayout.finishRefresh();
            mChannelAdapter.setNewData(null);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
        Channel channel = mChannelAdapter.getItem(position);
        // getItem returns null for positions with no row, such as a header, so those taps do
        // nothing.
        if (channel == null) return;
        PunchListActivity.start(view.getContext(), channel);
    }
}
