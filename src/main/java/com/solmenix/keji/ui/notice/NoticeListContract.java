/*
 * Defines the callbacks of the notice list view and the presenter that fetches one page of
 * notices. getNoticeList sends page and limit to the API on an IO thread and delivers the outcome
 * on the main thread. The view gets either the page data or an error call, which it uses to finish
 * its refresh state.
 */
package com.solmenix.keji.ui.notice;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.main.bean.NoticeList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

class NoticeListContract implements Contract {


    interface View extends Contract.View {
        void showNoticeList(NoticeList noticeList);

        void showNoticeListError();
    }

    static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * page and limit go into the request map unchanged. Nothing is checked here; the shown
         * caller keeps page at 1 or above.
         */
        public void getNoticeList(int page, int limit) {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("page", page);
            params.put("limit", limit);
            // The subscription is handed to add from Contract.Presenter. Each observer callback
            // runs its super method before calling the view.
            add(Api.getInstance().getNoticeList(params).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<NoticeList>>() {
                        @Override
                        public void onSuccess(BaseBean<NoticeList> value) {
                            super.onSuccess(value);
                            // value.getData() is passed on as is, so showNoticeList receives
                            // whatever the response holds.
                            getView().showNoticeList(value.getData());
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            super.onFailure(code, error);
                            getView().showNoticeListError();
                        }
                    }));
        }
    }

}
