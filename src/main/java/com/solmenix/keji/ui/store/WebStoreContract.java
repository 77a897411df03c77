/*
 * Defines the presenter and view pair for the web store. As soon as the presenter is attached it
 * requests the store address and hands it to the view's loadUrl on the main thread.
 */
package com.solmenix.keji.ui.store;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class WebStoreContract implements Contract {
    static class Presenter extends Contract.Presenter<View> {
        public Presenter(View view) {
            super(view);
        }

        /**
         * Attaching triggers the fetch, so no explicit call is needed from the activity.
         */
        @Override
        public void onAttached() {
            super.onAttached();
            getUrl();
        }

        public void getUrl() {
            // Runs the request on the IO scheduler and delivers the result on the main thread,
            // with the disposable handed to add.
            add(Api.getInstance().getWebStoreUrl()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<String>>() {
                        @Override
                        public void onSuccess(BaseBean<String> stringBaseBean) {
                            super.onSuccess(stringBaseBean);
                            // getData is passed to the view as-is; the base observer's onSuccess
                            // runs first.
                            getView().loadUrl(stringBaseBean.getData());
                        }
                    }));
        }
    }

    interface View extends Contract.View {
        void loadUrl(String url);
    }
}
