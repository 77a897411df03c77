/*
 * Keeps the last item an Rx stream emits and, on completion, hands it to onSuccess, unless it is a
 * BaseBean with a nonzero code; that case and any stream error reach onFailure as an ApiException.
 */
package com.solmenix.keji.callback;

import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.http.ApiException;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseObserver<T> extends DisposableObserver<T> {

    private T mResponse;

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFailure(new ApiException(e));
    }

    @Override
    public void onNext(T t) {
        // Only the last value survives, so onComplete sees nothing emitted earlier, and it passes
        // null to onSuccess if nothing was emitted.
        mResponse = t;

    }

    @Override
    public void onComplete() {
        if (mResponse instanceof BaseBean) {
            BaseBean response = (BaseBean) mResponse;
            if (response.getCode() == 0) {
                onSuccess(mResponse);
            } else {
                onFailure(new ApiException(response.getCode(), response.getMessage()));
            }
        } else {
            onSuccess(mResponse);
        }
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(ApiException e);



}
