/*
 * Shows a paged list of notices, ten per page, with pull-to-refresh and load-more. initView asks
 * the presenter for page 1, and the presenter calls back either showNoticeList or
 * showNoticeListError, which finish the refresh or load-more state. mPage is shared between the
 * listeners and these callbacks: it holds the page last asked for, and after an appended page it
 * is recomputed from how many rows the adapter holds. Tapping a row opens that notice's detail
 * screen.
 */
package com.solmenix.keji.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.main.bean.NoticeList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class NoticeListActivity extends BaseActivity<NoticeListContract.Presenter> implements NoticeListContract.View, BaseQuickAdapter.OnItemClickListener {


    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeListActivity.class));
    }


    private RecyclerView           mRecyclerView;
    private RelativeLayout         mRlEmpty;
    private TextView               mTvEmptyDesc;
    private NoticeAdapter          mNoticeAdapter;
    private SmartRefreshLayout     mRefreshLayout;
    /**
     * Current page number, starting at 1. It is set to 1 on open and on refresh, raised by
     * load-more and lowered again when a load fails.
     */
    private int                    mPage;

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.title_notice));

        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRlEmpty = findViewById(R.id.rlEmpty);
        mTvEmptyDesc = findViewById(R.id.tvEmptyDesc);
        // Refresh resets the page to 1. Load more increments the page before requesting it.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getPresenter().getNoticeList(++mPage, 10);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getPresenter().getNoticeList(mPage = 1, 10);
            }
        });
        // On open, the page is reset to 1 and the first 10 notices are requested.
        getPresenter().getNoticeList(mPage = 1, 10);
    }

    @Nullable
    @Override
    public NoticeListContract.Presenter initPresenter() {
        return new NoticeListContract.Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }


    @Override
    public void showNoticeList(NoticeList noticeList) {
        // The first result creates the adapter and wires up the list, showing the rows whatever
        // mPage is.
        if (mNoticeAdapter == null) {
            mNoticeAdapter = new NoticeAdapter(R.layout.item_notice, noticeList.getNotice());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mNoticeAdapter);
            mNoticeAdapter.setOnItemClickListener(this);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mNoticeAdapter.setNewData(noticeList.getNotice());
        } else {
            // Pages above 1 are appended. Page 1 replaces the whole list and ends the refresh.
            if (mPage > 1) {
                // The page is recomputed from the rows held before this page is added. With 10
                // rows and a limit of 10 it becomes 2, and if totalPage is 2, load-more is then
                // told there is no more data.
                mPage = (mNoticeAdapter.getData().size() / noticeList.getLimit()) + 1;
                mNoticeAdapter.addData(noticeList.getNotice());
                // Ends load-more as a success after a 1500 ms delay, marking no more data once
                // mPage reaches totalPage.
                mRefreshLayout.finishLoadMore(1500, true, mPage >= noticeList.getTotalPage());
            } else {
                mRefreshLayout.finishRefresh();
                mNoticeAdapter.setNewData(noticeList.getNotice());
            }


        }
    }

    @Override
    public void showNoticeListError() {
        // A failed load-more gives its page back, so the next pull asks for that page again.
        if (mPage > 1) mPage--;
        // Both states are finished because the failure may answer either a refresh or a load-more.
        // Load-more is marked as failed.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null for a position outside the data, so that case is ignored.
        NoticeList.Notice item = mNoticeAdapter.getItem(position);
        if (item == null) return;
        NoticeDetailActivity.start(getContext(), item);
    }
}
