/*
 * Shows the user's invitation code and a paged list of users who joined with it. initView wires
 * copy-to-clipboard, pull-to-refresh and load-more, then asks for page 1 with 10 per page. The
 * presenter replies through showInviteUser or showInviteUserError. mPage holds the page last
 * requested: load-more raises it before the call and refresh resets it to 1. The first reply
 * builds the adapter, header and empty view, and later replies append rows or replace them
 * depending on mPage.
 */
package com.solmenix.keji.ui.invitationcode;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.invitationcode.bean.InviteUsers;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Description : 我的邀请码
 */
public class InvitationCodeActivity extends BaseActivity<InvitationCodeContract.Presenter> implements InvitationCodeContract.View, BaseQuickAdapter.OnItemClickListener {

    private InvitationCodeAdapter mInvitationCodeAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Page last requested, starting at 1; it is raised before each load-more and lowered again if
     * that load fails.
     */
    private int mPage;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InvitationCodeActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitation_code;
    }

    @Override
    protected void initView(View view) {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        // The message shows before the copy, and the copied code comes from the presenter's login
        // user.
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            showDialogMessage(getString(R.string.invitation_code_has_been_copied_to_the_clipboard));
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("", getPresenter().getLoginUser().getInvite()));
        });
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.title_my_invitation_code));
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment makes the request ask for the next page; for example, after page 1
                // it asks for page 2.
                getPresenter().getInviteUserList(++mPage, 10);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                getPresenter().getInviteUserList(mPage, 10);
            }
        });

        // Sets mPage to 1 in the same expression that sends the first request, at 10 users per
        // page.
        getPresenter().getInviteUserList((mPage = 1), 10);
    }


    @Nullable
    @Override
    public InvitationCodeContract.Presenter initPresenter() {
        return new InvitationCodeContract.Presenter(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Account.User user = mInvitationCodeAdapter.getItem(position);
        if (user == null) return;
    }

    @Override
    public void showInviteUser(InviteUsers data) {
        // Only the first reply creates the adapter and its header and empty view; later replies
        // only change the data and the refresh state.
        if (mInvitationCodeAdapter == null) {
            mInvitationCodeAdapter = new InvitationCodeAdapter(R.layout.item_invitation_user, data.getUser());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mInvitationCodeAdapter);
            mInvitationCodeAdapter.setOnItemClickListener(this);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The empty view also shows the invite code, so the code stays visible when nobody has
            // used it.
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.invitation_code_empty, null, false);
            TextView tvInviteCode = emptyView.findViewById(R.id.tvInviteCode);
            tvInviteCode.setText(getPresenter().getLoginUser().getInvite());
            mInvitationCodeAdapter.setEmptyView(emptyView);
            TextView headerView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.invitation_code_header, null, false);
            headerView.setText(getPresenter().getLoginUser().getInvite());
            mInvitationCodeAdapter.addHeaderView(headerView);
            mInvitationCodeAdapter.setNewData(data.getUser());
        } else {
            // A short page means there is nothing further to load: no users, or fewer than the
            // limit (for example 7 of 10), marks load-more finished with no more data after 1500
            // ms.
            if (data.getUser() == null || data.getUser().isEmpty() || data.getUser().size() < data.getLimit()) {
                mRefreshLayout.finishLoadMore(1500, true, true);
            }
            // A page above 1 means the reply answers a load-more, so rows are appended and mPage
            // takes the page the server reports; otherwise it answers a refresh and replaces the
            // list.
            if (mPage > 1) {
                mPage = data.getPage();
                mInvitationCodeAdapter.addData(data.getUser());
                mRefreshLayout.finishLoadMore(true);
            } else {
                mRefreshLayout.finishRefresh();
                mInvitationCodeAdapter.setNewData(data.getUser());
            }
        }
    }

    @Override
    public void showInviteUserError() {
        // A failed load-more gives its page back, so the next pull asks for that page again.
        if (mPage > 1) mPage--;
        // Both indicators are finished because either gesture may be waiting, and load-more is
        // marked as failed.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore(false);
    }
}
