package com.solmenix.keji.http;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request: either the server answered with a code other than 0 and its message, or the
 * request itself failed.
 */
public class ApiException extends Exception {

    public static final int UNKNOWN_ERROR = -1;
    public static final int NETWORK_ERROR = -2;
    public static final int PARSE_ERROR = -3;

    private final int code;
    private final String displayMsg;

    public ApiException(Throwable e) {
        super(e);
        // MalformedJsonException is an IOException, so parse failures are checked first.
        if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            code = PARSE_ERROR;
            displayMsg = "数据解析失败";
        } else if (e instanceof IOException || e instanceof HttpException) {
            code = NETWORK_ERROR;
            displayMsg = "网络连接失败，请检查网络后重试";
        } else {
            code = UNKNOWN_ERROR;
            displayMsg = "请求失败，请稍后重试";
        }
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.displayMsg = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Text to show the user.
     */
    public String getDisplayMsg() {
        return displayMsg;
    }
}
