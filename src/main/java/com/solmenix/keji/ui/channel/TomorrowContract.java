/*
 * Declares the MVP roles for the tomorrow screen: the view gets a page of channels or an empty
 * signal, and the presenter fetches pages by size and number.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;

class TomorrowContract implements Contract{
    interface Model extends Contract.Model{

    }
    interface View extends Contract.View{

        void showChannelList(ChannelListBean channelListBean);

        void showEmptyView();
    }
    abstract static class Presenter extends Contract.Presenter<View>{

        public Presenter(View view) {
            super(view);
        }

        /**
         * page is 1-based, the same way TomorrowActivity counts it.
         */
        abstract void getChannelList(int limit,int page);
    }
}
