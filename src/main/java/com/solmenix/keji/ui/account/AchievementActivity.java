/*
 * Shows two horizontal rows of level badges, one for the channel count and one for the punch
 * count, both built from an AchievementBean. initView only binds views; the presenter fetches data
 * when it attaches and calls showAchievementData, which sets the layout managers and adapters.
 * Each row is a list of booleans, one per badge. MyAdapter draws each badge lit or unlit from that
 * list, using a selector background chosen per row.
 */
package com.solmenix.keji.ui.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseActivity;
import com.solmenix.keji.ui.account.bean.AchievementBean;

import java.util.ArrayList;
import java.util.List;

public class AchievementActivity extends BaseActivity<AchievementContract.Presenter> implements AchievementContract.View {
    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AchievementActivity.class));
    }

    @Override
    protected void initView(View rootView) {
        findViewById(R.id.ivBack).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.achievement));
        mRecyclerView1 = findViewById(R.id.recyclerView1);
        mRecyclerView2 = findViewById(R.id.recyclerView2);

    }

    @Nullable
    @Override
    public AchievementContract.Presenter initPresenter() {
        return new AchievementContract.Presenter(this);
    }

    @Override
    public void showAchievementData(AchievementBean data) {
        // Layout managers and adapters are set here rather than in initView, so the rows stay
        // empty until data arrives; each call replaces both adapters.
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView1.setAdapter(new MyAdapter(R.layout.item_achievement_badge, R.drawable.selector_item_partake_achievement_badge, convertChannelData(data)));
        mRecyclerView2.setAdapter(new MyAdapter(R.layout.item_achievement_badge, R.drawable.selector_item_sign_in_achievement_badge, convertSignInListData(data)));
    }

    /**
     * One badge per 10 levels, at least 5 badges; a badge is lit once the channel count reaches its level.
     */
    private List<Boolean> convertChannelData(AchievementBean data) {
        // Both converters size their lists from the larger of the two counts, so the rows always
        // have the same number of badges. Example: channel 23 and punch 57 give i = 5 and max(6,
        // 5) = 6 badges, labelled 10 to 60; channel badges 0 and 1 are lit because 23 / 10 = 2.
        int i = Math.max(data.getChannelNum(), data.getPunchNum()) / 10;
        List<Boolean> booleans = new ArrayList<>();

        // The loop runs max(i + 1, 5) times, so at least five badges show even when both counts
        // are zero, and one badge past the reached level is always included.
        for (int j = 0; j < Math.max(i + 1, 5); j++) {
            booleans.add(data.getChannelNum() / 10 > j);
        }

        return booleans;
    }

    /**
     * One badge per 10 levels, at least 5 badges; a badge is lit once the punch count reaches its level.
     */
    private List<Boolean> convertSignInListData(AchievementBean data) {
        // Same sizing as convertChannelData; with channel 23 and punch 57, punch badges 0 to 4 of
        // the six are lit because 57 / 10 = 5.
        int i = Math.max(data.getChannelNum(), data.getPunchNum()) / 10;
        List<Boolean> booleans = new ArrayList<>();
        for (int j = 0; j < Math.max(i + 1, 5); j++) {
            booleans.add(data.getPunchNum() / 10 > j);
        }

        return booleans;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement;
    }

    /**
     * Binds one Boolean per badge: true selects the badge view so the selector drawable shows its
     * lit state.
     */
    private class MyAdapter extends BaseQuickAdapter<Boolean, BaseViewHolder> {
        private final int backgroundRes;

        MyAdapter(int layoutResId, int backgroundRes, @Nullable List<Boolean> data) {
            super(layoutResId, data);
            this.backgroundRes = backgroundRes;
        }

        @Override
        protected void convert(BaseViewHolder helper, Boolean item) {
            // The background must be the selector drawable passed in, otherwise setSelected has no
            // visible effect.
            helper.setBackgroundRes(R.id.ivBadge, backgroundRes)
                    .getView(R.id.ivBadge).setSelected(item);
            // The label comes from the position, not the item: position 0 shows 10, position 3
            // shows 40.
            helper.setText(R.id.tvLevel, String.valueOf(helper.getAdapterPosition() * 10 + 10));
        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }
    }
}
