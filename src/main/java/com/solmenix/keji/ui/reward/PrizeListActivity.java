/*
 * Lists the current user's prizes and opens a prize's detail screen when its row is tapped. The
 * list is requested again in every onResume, so it refreshes each time the screen comes back into
 * view. The first result builds the adapter, with an empty view for a list with no rows; later
 * results only replace its data.
 */
package com.solmenix.keji.ui.reward;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.reward.bean.RewardBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class PrizeListActivity extends BaseActivity<PrizeListContract.Presenter> implements PrizeListContract.View, BaseQuickAdapter.OnItemClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PrizeListActivity.class));
    }

    private PrizeListAdapter mPrizeListAdapter;
    private RecyclerView     mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private int mPage = 1;

    @Override
    protected void initView(View view) {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);

        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.self_denial_reward));
        initListener();
    }

    private void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once in initView, so changes made elsewhere show up on return.
        getPresenter().getRewardList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_list;
    }

    @Override
    public PrizeListPresenter initPresenter() {
        return new PrizeListPresenter(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position comes from the adapter's own click callback, so it points into the adapter's
        // data.
        RewardBean item = mPrizeListAdapter.getItem(position);
        PrizeDetailActivity.start(getContext(), item);
    }

    @Override
    public void showRewardList(List<RewardBean> rewardBeans) {
        // The first list creates the adapter and sets the layout manager, click listener and empty
        // view once, so later calls only need setNewData.
        if (mPrizeListAdapter == null) {
            mPrizeListAdapter = new PrizeListAdapter(R.layout.item_reward_list, rewardBeans);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mPrizeListAdapter);
            // The adapter shows this view when it holds no rows.
            mPrizeListAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.home_empty_view, null, false));
            mPrizeListAdapter.setOnItemClickListener(this);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            mPrizeListAdapter.setNewData(rewardBeans);
        }
    }
}
