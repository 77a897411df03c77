/*
 * Builds one Retrofit proxy for Service when the class loads, with RxJava2 call adapters, Gson
 * body conversion and an OkHttp client, and returns that same instance to every getInstance
 * caller. Its interceptor runs on each request, adding os and device headers plus optional token
 * and push_token headers read fresh from KV storage, so a later login or push registration takes
 * effect without rebuilding the client.
 */
package com.solmenix.keji.http;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.DeviceUtils;
import com.solmenix.keji.base.Config;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {


    private static Service api;


    static {
        Retrofit.Builder builder = new Retrofit.Builder();

        // Retrofit rejects a base URL whose path does not end in a slash, which would fail this
        // static block and with it the whole class.
        builder.baseUrl(Config.URL);

        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        builder.addConverterFactory(GsonConverterFactory.create());

        OkHttpClient.Builder client = new OkHttpClient.Builder();

        client.addInterceptor(new GlobalParamsInterceptor());

        builder.client(client.build());

        api = builder.build().create(Service.class);
    }

    public static Service getInstance() {
        return api;
    }


    private static class GlobalParamsInterceptor implements Interceptor {
        private static final String DEVICE_ID;

        static {
            // The Android ID is read once, when the interceptor class loads, and reused for every
            // request.
            DEVICE_ID = DeviceUtils.getAndroidID();
        }

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            // Headers go on a copy of the request, and chain.proceed sends that copy instead of
            // the original.
            Request.Builder builder = request.newBuilder();
            builder.addHeader("os", "android");
            builder.addHeader("device", DEVICE_ID);
            // The token header is sent only when an Account is stored under ACCOUNT.
            final Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
            if (account != null)
                builder.addHeader("token", account.getToken());
            // The push_token header is left out while nothing is stored under PUSH_TOKEN.
            final String pushToken = KV.getDefault().getString(StorageKey.PUSH_TOKEN);
            if (pushToken != null)
                builder.addHeader("push_token", pushToken);

            return chain.proceed(builder.build());
        }
    }
}
