/*
 * Declares the view and presenter for the punch list screen. getChannelById and
 * getPunchByChannelId take no callback, so their results can only come back through the View's
 * showChannelDetail, showList and showEmpty. Sign-in, star, unstar and like take the caller's
 * observer, so the screen handles each reply itself.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.BaseObserver;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.channel.bean.Channel;
import com.solmenix.keji.ui.channel.bean.PartakeResultBean;
import com.solmenix.keji.ui.channel.bean.PunchList;
import com.google.gson.JsonElement;

class PunchListContract implements Contract {
    interface Model extends Contract.Model {
    }

    interface View extends Contract.View {
        /**
         * Called when a list page fails; the screen uses it to end the refresh or undo a page
         * step.
         */
        void showEmpty(String msg);

        void showList(PunchList list);

        void showChannelDetail(Channel channel);

    }

    abstract static class Presenter extends Contract.Presenter<PunchListContract.View> {


        public Presenter(PunchListContract.View view) {
            super(view);
        }


        abstract void iWantSignIn(Channel channel, SimpleObserver<BaseBean<PartakeResultBean>> simpleObserver);

        abstract void starUser(Account.User item, BaseObserver<BaseBean<JsonElement>> baseObserver);

        abstract void unStarUser(Account.User item, BaseObserver<BaseBean> baseObserver);

        abstract void love(String id, BaseObserver<BaseBean> baseObserver);

        public abstract void getChannelById(String channelId);

        /**
         * page starts at 1; page 1 replaces the rows on screen and higher pages are appended.
         */
        public abstract void getPunchByChannelId(String channelId, int limit, int page);

        public abstract void shareApp();
    }
}
