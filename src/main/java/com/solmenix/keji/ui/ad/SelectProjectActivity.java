/*
 * Lists the user's channels page by page and returns the tapped one to the caller as a parcelable
 * extra named channel. The presenter fetches each page and calls showProjects, which creates the
 * adapter on the first reply, appends rows on later load-more pages and replaces the data on a
 * page-1 reply. mPage tracks the last requested page and is recomputed from the loaded row count
 * after each append.
 */
package com.solmenix.keji.ui.ad;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class SelectProjectActivity extends BaseActivity<SelectProjectContract.Presenter> implements SelectProjectContract.View, BaseQuickAdapter.OnItemClickListener {
    public static final int REQUEST_CODE = 1;
    private RecyclerView mRecyclerView;
    private ProjectAdapter mProjectAdapter;
    private static final int sLimit = 10;
    /**
     * One-based page number. The load-more listener increments it before each request, so the
     * first load-more asks for page 2.
     */
    private int mPage = 1;
    private SmartRefreshLayout mRefreshLayout;

    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, SelectProjectActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initView(View rootView) {
        findViewById(R.id.ivBack).setOnClickListener(v -> SelectProjectActivity.this.finish());
        final TextView textView = findViewById(R.id.tvTitle);
        textView.setText(R.string.score_give);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment sends the next page number and leaves mPage already advanced when
                // showProjects handles the reply.
                getPresenter().getProjectList(sLimit, ++mPage);
            }
        });

        getPresenter().getProjectList(sLimit, mPage);
    }

    @Nullable
    @Override
    public SelectProjectContract.Presenter initPresenter() {
        return new SelectProjectContract.Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_project;
    }

    @Override
    public void showProjects(ChannelListBean channelListBean) {
        final List<Channel> projects = channelListBean.getChannel();

        if (mProjectAdapter == null) {
            mProjectAdapter = new ProjectAdapter(R.layout.item_select_project, projects);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mProjectAdapter);
            mProjectAdapter.setOnItemClickListener(this);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mProjectAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.home_empty_view, null, false));
            mProjectAdapter.setNewData(projects);
        } else {
            // When mPage is above 1 the reply answers a load-more and its rows are appended;
            // otherwise it is a page-1 reply and it replaces the list.
            if (mPage > 1) {
                // Computed from the rows held before this append, so 10 rows with limit 10 gives
                // page 2 and mPage stays in step with what is on screen.
                mPage = mProjectAdapter.getData().size() / channelListBean.getLimit() + 1;
                mProjectAdapter.addData(projects);
                // With page 2 and totalPage 2, noMoreData is true and the footer stops offering
                // further loads.
                boolean noMoreData = mPage >= channelListBean.getTotalPage();
                // Ends the load-more animation after a 1500 ms delay, marks it successful and
                // passes on whether more pages remain.
                mRefreshLayout.finishLoadMore(1500, true, noMoreData);
            } else {
                // finishRefresh stops the refresh indicator before the page-1 data replaces the
                // list.
                mRefreshLayout.finishRefresh();
                mProjectAdapter.setNewData(projects);
            }
        }
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Channel channel = mProjectAdapter.getItem(position);
        Intent intent = new Intent();
        // The Channel is returned under the key channel, which matches what resolveResult reads.
        intent.putExtra("channel", channel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static Channel resolveResult(@NonNull Intent data) {
        return data.getParcelableExtra("channel");
    }

    private class ProjectAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
        ProjectAdapter(int layoutResId, List<Channel> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Channel item) {
            helper.setText(R.id.tvProjectName, item.getTitle());
        }
    }
}
