/*
 * Shows today's hot channels, with a header that gives the total number of channels. The presenter
 * returns two separate results. showChannelList builds the adapter and its header on the first
 * call. setChannelNumber stores the total and rewrites the header text. Either result can arrive
 * first, so the total is kept in mTotalCount for whichever of the two runs later. Tapping a row
 * opens PunchListActivity for that channel, but only when a user is logged in.
 */
package com.solmenix.keji.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.solmenix.keji.ui.channel.bean.TotalChannelBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Locale;

public class TodayActivity extends BaseActivity<TodayContract.Presenter> implements
        TodayContract.View, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout mRlEmpty;
    private TextView mTvEmptyDesc;
    private TodayChannelListAdapter mChannelAdapter;
    /**
     * Total channel count from the presenter. It stays 0 until setChannelNumber gets a non-null
     * bean, so a header built before then shows 0.
     */
    private int mTotalCount;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TodayActivity.class));
    }

    @Override
    protected void initView(android.view.View view) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRlEmpty = findViewById(R.id.rlEmpty);
        mTvEmptyDesc = findViewById(R.id.tvEmptyDesc);
        tvTitle.setText(getString(R.string.today));
        initClickListener();
    }


    private void initClickListener() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        findViewById(R.id.ivSearch).setOnClickListener(v -> SearchChannelActivity.start(v.getContext()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_today;
    }

    @Override
    public TodayContract.Presenter initPresenter() {
        return new TodayPresenter(this);
    }

    @Override
    public void showChannelList(ChannelListBean channelList) {
        // The first result creates the adapter, adds the header with whatever total is known so
        // far, and attaches the adapter to the RecyclerView. Later results only replace the rows.
        if (mChannelAdapter == null) {
            mChannelAdapter = new TodayChannelListAdapter(R.layout.item_today_channel, channelList.getChannel());
            mChannelAdapter.setOnItemClickListener(this);
            android.view.View headerView = LayoutInflater.from(this).inflate(R.layout.item_today_list_header, null, false);
            ((TextView) headerView.findViewById(R.id.tvChannelCount)).setText(String.format(Locale.getDefault(), getString(R.string.format_at_present_projects_have_been_initiated), mTotalCount));
            mChannelAdapter.addHeaderView(headerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mChannelAdapter);
            mChannelAdapter.setNewData(channelList.getChannel());
        } else {
            mChannelAdapter.setNewData(channelList.getChannel());
        }
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void setChannelNumber(TotalChannelBean totalChannelBean) {
        if (totalChannelBean == null) return;
        this.mTotalCount = totalChannelBean.getTotal();
        // If the list has not arrived yet, there is no header to update. showChannelList reads
        // mTotalCount when it builds the header, so the stored value is used then.
        if (mChannelAdapter == null) return;
        if (mChannelAdapter.getHeaderLayoutCount() < 0) {
            android.view.View headerView = LayoutInflater.from(this).inflate(R.layout.item_today_list_header, null, false);
            ((TextView) headerView.findViewById(R.id.tvChannelCount)).
                    setText(String.format(
                            Locale.getDefault(),
                            getString(R.string.format_at_present_projects_have_been_initiated),
                            mTotalCount));
            mChannelAdapter.addHeaderView(headerView);
        } else {
            // Rewrites the count in the header that showChannelList already added, so no second
            // header is created.
            android.view.View headView = mChannelAdapter.getHeaderLayout();
            ((TextView) headView.findViewById(R.id.tvChannelCount)).
                    setText(String.format(
                            Locale.getDefault(),
                            getString(R.string.format_at_present_projects_have_been_initiated),
                            mTotalCount));
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
        // Taps are ignored unless BaseApp reports a logged-in user.
        if(!BaseApp.isLogin()){
            return;
        }
        Channel channel = mChannelAdapter.getItem(position);
        PunchListActivity.start(view.getContext(), channel);
    }
}
