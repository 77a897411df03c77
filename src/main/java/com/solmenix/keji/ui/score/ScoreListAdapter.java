/*
 * Binds each Score to a row of item_score_list, showing its type text and its amount followed by
 * the score label string.
 */
package com.solmenix.keji.ui.score;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseApp;
import com.solmenix.keji.ui.score.bean.ScoreListBean;

import java.util.List;

public class ScoreListAdapter extends BaseQuickAdapter<ScoreListBean.Score, BaseViewHolder> {

    /**
     * Read once from the application context in the constructor rather than on every bind.
     */
    private final String mStringScore;

    public ScoreListAdapter(int layoutResId, List<ScoreListBean.Score> data) {
        super(layoutResId, data);
        mStringScore = BaseApp.getContext().getString(R.string.score);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreListBean.Score item) {
        helper.setText(R.id.tvAction, item.getTypeString(mContext));
        // The amount and label are joined without a space, so an amount of 10 shows as 10 directly
        // followed by the label text.
        helper.setText(R.id.tvScore, item.getScore() + mStringScore);
    }
}
