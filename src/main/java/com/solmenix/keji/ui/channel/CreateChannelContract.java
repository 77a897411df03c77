/*
 * Declares the creation contract: the view needs no callbacks, and createChannel takes the form
 * fields, schedule and cover file path, reporting cover-encoding errors and the server reply to
 * the caller's observer.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.channel.bean.Channel;

/**
 * 创建频道界面
 */
class CreateChannelContract implements Contract {

    interface View extends Contract.View {

    }

    interface Model extends Contract.Model {
    }

    abstract static class Presenter extends Contract.Presenter<View> {

        public Presenter(View contractView) {
            super(contractView);
        }

        abstract void createChannel(String name, String desc, String tickNumber, long tickBeginTime, long tickEndTime, String cover, String tick, String signOnly, SimpleObserver<BaseBean<Channel>> observer);


    }
}
