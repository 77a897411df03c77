/*
 * Wraps one private preferences file named kv as a single shared store, reached through the app
 * context on every call. Objects go in as Gson JSON text and come back as the class the caller
 * names.
 */
package com.solmenix.keji.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solmenix.keji.base.BaseApp;

/**
 * Key-value store over SharedPreferences; objects are kept as Gson JSON. Absent values read as
 * null. The keys are the StorageKey values.
 */
public class KV {

    private static final KV sDefault = new KV();

    private final Gson mGson = new Gson();

    public static KV getDefault() {
        return sDefault;
    }

    private SharedPreferences prefs() {
        return BaseApp.getContext().getSharedPreferences("kv", Context.MODE_PRIVATE);
    }

    public <T> T getObject(String key, Class<T> cls) {
        String json = prefs().getString(key, null);
        // A missing key yields null without touching Gson; a stored value that is not valid JSON
        // for cls makes Gson throw.
        return json == null ? null : mGson.fromJson(json, cls);
    }

    public void putObject(String key, Object value) {
        // apply updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        prefs().edit().putString(key, mGson.toJson(value)).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
