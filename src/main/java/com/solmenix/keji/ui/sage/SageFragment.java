/*
 * Shows a paged list of users loaded through the presenter's getSageList call, with a star toggle
 * on each row. onViewCreated requests the first page and load-more asks for the next one.
 * Responses arrive in showSageList, which creates the adapter on the first one and appends later
 * pages. For load-more responses, mPage is recomputed from the rows already shown before
 * appending, and that value decides when paging ends. Star taps go through a confirmation dialog,
 * and only a successful server call flips the user's flag and redraws the row.
 */
package com.solmenix.keji.ui.sage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.BaseFragment;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.SageList;
import com.solmenix.keji.widget.CustomDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Locale;

public class SageFragment extends BaseFragment<SageContract.Presenter> implements SageContract.View, BaseQuickAdapter.OnItemChildClickListener {


    /**
     * Page size sent as limit on every list request.
     */
    private static final int sLimit = 10;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page of the latest request or response; values above 1 make showSageList append
     * instead of replace.
     */
    private int mPage = 1;
    private SageAdapter mSageAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The pre-increment picks the next page for the request; showSageList later
                // overwrites mPage with a value derived from the adapter size.
                getPresenter().getSageList(sLimit, ++mPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
        // The initial load uses the current mPage, which is 1 on a fresh fragment.
        getPresenter().getSageList(sLimit, mPage);
    }

    @Override
    protected SageContract.Presenter initPresenter() {
        return new SagePresenter(this);
    }

    @Override
    public void showSageList(SageList data) {
        // The adapter is created on the first response, so the list is set up together with its
        // first data; this branch ends neither a refresh nor a load-more.
        if (mSageAdapter == null) {
            mSageAdapter = new SageAdapter(R.layout.item_sage_list);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mSageAdapter);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mSageAdapter.setNewData(data.getUser());
            mSageAdapter.setOnItemChildClickListener(this);
        } else {
            if (mPage > 1) {
                // Page of the incoming data, derived from the items already shown
                mPage = mSageAdapter.getData().size() / data.getLimit() + 1;
                // mPage is computed from the size before this append using integer division: 20
                // rows with a limit of 10 gives 20 / 10 + 1 = 3, and 15 rows gives 2. A limit of 0
                // in the response would throw ArithmeticException.
                mSageAdapter.addData(data.getUser());
                // Ends the load-more animation after 1500 ms as a success, and marks no more data
                // once the recomputed page reaches totalPage, e.g. page 3 with totalPage 3.
                mRefreshLayout.finishLoadMore(1500, true, mPage >= data.getTotalPage());
            } else {
                // A page-1 response after the adapter exists ends the refresh animation and
                // replaces the whole list.
                mRefreshLayout.finishRefresh();
                mSageAdapter.setNewData(data.getUser());
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        final Account.User item = mSageAdapter.getItem(position);
        // getItem returns null for a position outside the data, so such taps are ignored.
        if (item == null) return;
        // The prompt follows the current flag: an unfollow text for starred users and an
        // add-to-list text otherwise, each formatted with the username.
        String description = item.isStar() ? String.format(Locale.getDefault(), getString(R.string.format_un_followed), item.getUsername()) : String.format(Locale.getDefault(), getString(R.string.format_whether_to_collect_to_sage_list), item.getUsername());
        new CustomDialog.Builder(getContext()).setDescription(description).setConfirmButtonClickListener(v ->
        {
            // The flag is read again when confirm is pressed, so the action matches the state at
            // that moment.
            if (item.isStar()) {
                getPresenter().unStarUser(item, new SimpleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean o) {
                        super.onSuccess(o);
                        // The local flag changes only after the server call succeeds; on failure
                        // the row keeps its old state.
                        item.setStar(false);
                        // position counts data rows only, so the header count is added to get the
                        // adapter position, e.g. data row 2 with one header is adapter item 3.
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    }
                });
            } else {
                getPresenter().starUser(item, new SimpleObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean o) {
                        super.onSuccess(o);
                        item.setStar(true);
                        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    }
                });
            }
        }
        ).show();
    }
}
