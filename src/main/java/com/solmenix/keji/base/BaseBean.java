package com.solmenix.keji.base;

import android.support.annotation.Keep;

/**
 * The server's response envelope: code 0 means success, message is text for the user, data the
 * payload.
 */
@Keep
public class BaseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
