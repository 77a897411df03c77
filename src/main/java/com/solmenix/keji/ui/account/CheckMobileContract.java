/*
 * Declares the callbacks the phone check screen receives and the abstract presenter that
 * checkMobile and the three platform sign-ins must implement. CheckMobilePresenter is that
 * implementation.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.Contract;

class CheckMobileContract implements Contract {

    interface Model extends Contract.Model {

    }

    interface View extends Contract.View {
        void loginSuccess();

        void loginFailure(String msg);

        void loginCancel();

        void checkMobileFailure(String msg);

        void checkMobileSuccess();

        /**
         * Called with the joined number when the server reports it as registered; goRegister is
         * called when the number is new.
         */
        void goLogin(String phoneNumber);

        void goRegister(String phoneNumber);
    }

    static abstract class Presenter extends Contract.Presenter<CheckMobileContract.View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void checkMobile(String country, String phone);

        public abstract void signInWithQQ();

        public abstract void signInWithWeChat();

        public abstract void signInWithSinaWeBo();
    }
}
