/*
 * Fetches one page of the user's channels and hands it to the view, or tells the view to show its
 * empty state when the request fails.
 */
package com.solmenix.keji.ui.ad;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class SelectProjectContract implements Contract {

    interface View extends Contract.View {
        void showProjects(ChannelListBean channelListBean);

        void showEmptyView();
    }

    static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * The map carries limit and page as given, and page is one-based, counted by the activity
         * from 1.
         */
        public void getProjectList(int limit, int page) {
            HashMap<Object, Object> map = new HashMap<>();
            map.put("limit", limit);
            map.put("page", page);
            // getMyChannel subscribes on the io scheduler and both callbacks run on the main
            // thread, so the view methods can touch widgets.
            add(Api.getInstance()
                    .getMyChannel(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<ChannelListBean>>() {
                        @Override
                        public void onSuccess(BaseBean<ChannelListBean> bean) {
                            super.onSuccess(bean);
                            // Only the data payload is passed on, and the activity reads the
                            // channels, limit and totalPage from it.
                            getView().showProjects(bean.getData());
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // After the base failure handling runs with the code and message, the
                            // view is told to show its empty state.
                            super.onFailure(code, message);
                            getView().showEmptyView();
                        }
                    }));
        }
    }
}
