/*
 * Holds the string keys under which values such as the account, weather, push token and
 * first-start flag are stored.
 */
package com.solmenix.keji.utils;

public class StorageKey {
    public static final String ACCOUNT = "1";
    public static final String WEATHER = "2";
    public static final String PUSH_TOKEN = "3";
    public static final String FIRST_START = "4";

    /**
     * boolean 是否同意隐私协议
     */
    public static final String agree_to_privacy_agreement = "agree_to_privacy_agreement";
}
