/*
 * Single-method hook that hands one value of type T back.
 */
package com.solmenix.keji.callback;

public interface Callback<T> {
    void callback(T t);
}
