/*
 * Defines the view and presenter pair for the achievements screen. The presenter starts a request
 * as soon as it is attached and shows the loading state first. On success it hands the
 * AchievementBean to the view's showAchievementData. The Model interface declares nothing.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.AchievementBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class AchievementContract implements Contract {
    interface Model extends Contract.Model {

    }

    interface View extends Contract.View {

        void showAchievementData(AchievementBean data);
    }

    static class Presenter extends Contract.Presenter<AchievementContract.View> {


        public Presenter(View view) {
            super(view);
        }

        @Override
        public void onAttached() {
            super.onAttached();
            // Loading is triggered by attachment, so the view never requests data itself.
            getAchievementData();
        }

        void getAchievementData() {
            getView().showLoading(true);
            // The request runs on the io scheduler and its result is observed on the main thread,
            // so the view update can touch widgets; the resulting disposable is passed to add.
            add(Api.getInstance().getAchievementData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<AchievementBean>>() {
                        @Override
                        public void onSuccess(BaseBean<AchievementBean> achievementBeanBaseBean) {
                            super.onSuccess(achievementBeanBaseBean);
                            getView().showAchievementData(achievementBeanBaseBean.getData());
                        }
                    }));
        }

    }
}
