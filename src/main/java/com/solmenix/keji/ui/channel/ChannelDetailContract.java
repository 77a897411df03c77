/*
 * Declares the detail screen's contract: the view is told only when quitting succeeds, and the
 * presenter handles the switch change and the quit request.
 */
package com.solmenix.keji.ui.channel;

import com.solmenix.keji.base.Contract;

/**
 * 频道详情界面
 */
class ChannelDetailContract implements Contract {

    interface View extends Contract.View {

        void quitChannelSuccess();
    }

    interface Model extends Contract.Model {
    }

    abstract static class Presenter extends Contract.Presenter<View> {

        public Presenter(View contractView) {
            super(contractView);
        }


        abstract void editTickSwitch(Object id, Object selected);

        public abstract void quit(Object channelId);
    }
}
