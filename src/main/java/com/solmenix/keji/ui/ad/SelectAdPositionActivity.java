/*
 * Shows a list of ad positions and returns the one the user taps to the calling activity as a
 * parcelable extra named ad. The presenter supplies the list through showAdList, which builds the
 * adapter and the empty view; tapping a row sets RESULT_OK with the chosen Ad and finishes.
 * Callers start it with startForResult and read the pick with resolveResult.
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
import com.solmenix.keji.ui.ad.bean.Ad;

import java.util.List;

public class SelectAdPositionActivity extends BaseActivity<SelectAdPositionContract.Presenter> implements SelectAdPositionContract.View, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request code 2 differs from the project picker's 1, so the caller's onActivityResult can
     * tell the two replies apart.
     */
    public static final int REQUEST_CODE = 2;
    private RecyclerView mRecyclerView;
    private ADAdapter mADAdapter;
    private static final int sLimit = 10;
    private int mPage = 1;

    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, SelectAdPositionActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initView(View rootView) {
        findViewById(R.id.ivBack).setOnClickListener(v -> SelectAdPositionActivity.this.finish());
        final TextView textView = findViewById(R.id.tvTitle);
        textView.setText(R.string.title_ad_position);
        mRecyclerView = findViewById(R.id.recyclerView);

        // The list is requested only after the views are bound, because showAdList needs
        // mRecyclerView to be set.
        getPresenter().getAdList(sLimit, mPage);
    }

    @Nullable
    @Override
    public SelectAdPositionContract.Presenter initPresenter() {
        return new SelectAdPositionContract.Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_ad_position;
    }

    @Override
    public void showAdList(List<Ad> ads) {
        // Only the first call sets up the list; a later call finds the adapter already made and
        // leaves the shown data as it is.
        if (mADAdapter == null) {
            mADAdapter = new ADAdapter(R.layout.item_select_ad_position, ads);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mADAdapter);
            mADAdapter.setOnItemClickListener(this);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            mADAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.home_empty_view, null, false));
            mADAdapter.setNewData(ads);
        }
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Ad ad = mADAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("ad", ad);
        // The Ad is returned under the key ad, which is the same key resolveResult reads.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Expects the data intent of a RESULT_OK reply from this screen; getParcelableExtra returns
     * null when the extra is absent.
     */
    public static Ad resolveResult(@NonNull Intent data) {
        return data.getParcelableExtra("ad");
    }

    private class ADAdapter extends BaseQuickAdapter<Ad, BaseViewHolder> {


        ADAdapter(int layoutResId, List<Ad> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Ad item) {
            helper.setText(R.id.tvAdPosition, item.getDisplayPosition());
        }
    }
}
