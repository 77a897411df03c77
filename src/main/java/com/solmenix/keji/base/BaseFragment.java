package com.solmenix.keji.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.solmenix.keji.widget.CustomDialog;

/**
 * Base of the app's fragments. The presenter is created in onCreate, before onCreateView and
 * onViewCreated, which subclasses override without calling super.
 */
public abstract class BaseFragment<P extends Contract.Presenter> extends Fragment implements Contract.View {

    private P mPresenter;

    protected abstract P initPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the view is set up.
        if (mPresenter != null) {
            mPresenter.onAttached();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDetached();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * The loading indicator belongs to the hosting screen.
     */
    @Override
    public void showLoading(boolean show) {
        if (getActivity() instanceof Contract.View) {
            ((Contract.View) getActivity()).showLoading(show);
        }
    }

    @Override
    public void showDialogMessage(String msg) {
        new CustomDialog.Builder(getContext())
                .setDescription(msg)
                .setSingleButton(true)
                .show();
    }
}
