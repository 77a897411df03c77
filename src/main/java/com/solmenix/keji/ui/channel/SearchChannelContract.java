/*
 * Pairs a view that shows search results or an empty state with a presenter that keeps the
 * disposable of its last search. That lets a new search or a cleared field drop an earlier reply.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;

import io.reactivex.disposables.Disposable;

class SearchChannelContract implements Contract {

    interface View extends Contract.View {

        void showResultList(ChannelListBean data);

        void showEmptyView();
    }

    abstract static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        /** The search still under way, disposed when another starts or the field is cleared. */
        Disposable mSearch;

        public abstract void searchChannel(String keyWord);

        void cancelSearch() {
            // Safe to call before any search, since mSearch starts null. Disposing an already
            // disposed RxJava Disposable does nothing.
            if (mSearch != null) mSearch.dispose();
        }
    }
}
