/*
 * Supplies the ad position list to the view. getAdList hands over a fixed one-item list built from
 * new Ad(2), the same for every limit and page, with no network call.
 */
package com.solmenix.keji.ui.ad;

import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.ad.bean.Ad;

import java.util.Arrays;
import java.util.List;

class SelectAdPositionContract implements Contract {

    interface View extends Contract.View {
        void showAdList(List<Ad> ads);

        void showEmptyView();
    }

    static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        public void getAdList(int limit, int page) {
            getView().showAdList(Arrays.asList(new Ad(2)));
        }
    }
}
