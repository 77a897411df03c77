/*
 * Declares the prize list view, which receives the full list, and an abstract presenter whose
 * getRewardList loads it.
 */
package com.solmenix.keji.ui.reward;

import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.reward.bean.RewardBean;

import java.util.List;

class PrizeListContract implements Contract{

    interface View extends Contract.View {
        void showRewardList(List<RewardBean> rewardBeans);
    }


    abstract static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void getRewardList();
    }
}
