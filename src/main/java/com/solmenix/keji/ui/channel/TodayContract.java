/*
 * Declares the MVP roles for the today screen. The view receives the channel list, an empty signal
 * and the total count, and the presenter has one fetch for the list and one for the count.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.Contract;
import com.solmenix.keji.ui.channel.bean.ChannelListBean;
import com.solmenix.keji.ui.channel.bean.TotalChannelBean;

class TodayContract implements Contract{
    interface Model extends Contract.Model{

    }
    interface View extends Contract.View{

        void showChannelList(ChannelListBean channelList);

        void showEmptyView();

        /**
         * Receives the total count. TodayActivity accepts it either before or after the list.
         */
        void setChannelNumber(TotalChannelBean totalChannelBean);
    }
    abstract static class Presenter extends Contract.Presenter<View>{

        public Presenter(View view) {
            super(view);
        }

        abstract void getHotChannelList();

        abstract void getChannelNumber();
    }
}
