/*
 * Declares the settings screen's contract: presenter actions for logging out and clearing the
 * cache, and view callbacks for their results; the Model interface declares nothing.
 */
package com.solmenix.keji.ui.account;

import com.solmenix.keji.base.Contract;

class SettingsContract implements Contract {
    interface Model extends Contract.Model {

    }

    interface View extends Contract.View {

        void onLogoutSuccess();

        void onClearCacheSuccess();
    }

    abstract static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        public abstract void logout();

        public abstract void clearCache();
    }
}
