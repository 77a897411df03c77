/*
 * Channel search screen that searches on each change to the text field. A header view holds the
 * search field. Each non-empty edit asks SearchChannelPresenter to search, and the presenter
 * replies through showResultList or showEmptyView into a SearchResultAdapter. Once any text is
 * present, a footer offering to create a channel is added. Result rows and the footer open other
 * screens only for a logged-in user.
 */
package com.solmenix.keji.ui.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.callback.SimpleTextWatcher;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;

public class SearchChannelActivity extends BaseActivity<SearchChannelContract.Presenter> implements SearchChannelContract.View, BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private SearchResultAdapter mChannelAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchChannelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View contentView) {
        // Pan mode shifts the window above the soft keyboard rather than resizing the layout.
        mImmersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
        mRecyclerView = findViewById(R.id.recyclerView);
        initClickListener();

    }

    private void initClickListener() {
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.search));

        // The adapter is built here during initView, and showResultList, showEmptyView and the
        // text watcher all use mChannelAdapter directly.
        initAdapter(new ChannelListBean());
    }

    @Override
    public SearchChannelPresenter initPresenter() {
        return new SearchChannelPresenter(this);
    }

    @Override
    public void showResultList(ChannelListBean data) {
        mChannelAdapter.setNewData(data.getChannel());
    }

    @Override
    public void showEmptyView() {
        // BaseQuickAdapter turns null into an empty list. The rows clear while the header with the
        // search field stays.
        mChannelAdapter.setNewData(null);
    }

    private void initAdapter(ChannelListBean data) {
        mChannelAdapter = new SearchResultAdapter(R.layout.item_search_channel, data.getChannel());
        mChannelAdapter.setOnItemClickListener(this);
        // The search field lives in the adapter header, so replacing the data never removes it.
        mChannelAdapter.addHeaderView(initHeaderView());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mChannelAdapter);
    }

    private View initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_search_channel_header, null, false);
        EditText edtSearch = headerView.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text drops any search under way, empties the list and drops the
                // footer instead of searching.
                if (TextUtils.isEmpty(s)) {
                    getPresenter().cancelSearch();
                    mChannelAdapter.removeAllFooterView();
                    mChannelAdapter.setNewData(null);
                } else {
                    // Each non-empty edit starts a search. The footer count check adds the
                    // create-channel footer once, so further typing does not stack copies.
                    getPresenter().searchChannel(s.toString());
                    if (mChannelAdapter.getFooterLayoutCount() < 1) {
                        mChannelAdapter.addFooterView(initFooterView());
                    }
                }
            }
        });
        return headerView;
    }

    private View initFooterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_search_channel_footer, null, false);
        view.setOnClickListener(v -> {
            // Logged-out taps are silently ignored. The footer stays and can be tapped again
            // later.
            if (!BaseApp.isLogin()) return;
            CreateChannelStep1Activity.start(v.getContext());
        });
        return view;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // As with the footer, a row opens the channel's punch list only when logged in.
        if (!BaseApp.isLogin()) return;
        PunchListActivity.start(this, (Channel) adapter.getItem(position));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_channel;
    }

}
