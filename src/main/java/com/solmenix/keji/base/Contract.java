package com.solmenix.keji.base;

import android.content.Context;

import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base types of every screen contract: the view a presenter talks to, and the presenter that
 * keeps the view's subscriptions.
 */
public interface Contract {

    interface View {
        void showLoading(boolean show);

        void showDialogMessage(String msg);

        Context getContext();
    }

    interface Model {
    }

    class Presenter<V extends View> {
        private final V mView;
        private final CompositeDisposable mDisposables = new CompositeDisposable();

        public Presenter(V view) {
            mView = view;
        }

        public V getView() {
            return mView;
        }

        /**
         * The view's own context (an Activity for screens), so dialogs can be built from it.
         */
        public Context getContext() {
            return mView.getContext();
        }

        /**
         * Kept until the view goes away, then disposed by onDetached.
         */
        public void add(Disposable disposable) {
            mDisposables.add(disposable);
        }

        /**
         * Called once the view is set up.
         */
        public void onAttached() {
        }

        /**
         * Called when the view is destroyed. Disposes every subscription added, and any added
         * later is disposed at once.
         */
        public void onDetached() {
            mDisposables.dispose();
        }

        /**
         * The user of the stored Account, or null when nobody is logged in.
         */
        public Account.User getLoginUser() {
            Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
            return account == null ? null : account.getUser();
        }
    }
}
