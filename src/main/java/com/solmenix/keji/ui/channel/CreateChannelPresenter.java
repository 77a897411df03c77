/*
 * Creates a channel in two chained steps. First the cover file is read, compressed to JPEG and
 * Base64-encoded on the io scheduler; then the encoded string is sent with the form fields in one
 * create request through Api. The caller's observer receives both an encoding failure and the
 * request's outcome, and both subscriptions are registered through add.
 */
package com.solmenix.keji.ui.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.FileUtils;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.channel.bean.Channel;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 创建频道界面
 */
public class CreateChannelPresenter extends CreateChannelContract.Presenter {


    CreateChannelPresenter(CreateChannelContract.View contractView) {
        super(contractView);
    }


    @Override
    public void createChannel(String name, String desc, String tickNumber, long tickBeginTime, long tickEndTime, String cover, String tick, String signOnly, SimpleObserver<BaseBean<Channel>> observer) {
        getView().showLoading(true);
        // The cover is encoded off the main thread. An empty or missing path, or a file that fails
        // to decode, ends the chain with an error, handed to the observer on the main thread, and
        // no request is sent.
        add(Observable
                .create((ObservableOnSubscribe<String>) emitter -> {
                    if (TextUtils.isEmpty(cover) || !FileUtils.isFileExists(cover))
                        emitter.onError(new IllegalStateException("file non-existent"));
                    else {
                        Bitmap bitmap = BitmapFactory.decodeFile(cover);
                        if (bitmap == null) emitter.onError(new IllegalStateException("decode to bitmap error"));
                        else {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Quality 100 keeps the re-encoded JPEG as close to the decoded image
                            // as the format allows; Base64.DEFAULT wraps its output with line
                            // breaks.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] bitmapBytes = baos.toByteArray();
                            bitmapBytes = Base64.encode(bitmapBytes, Base64.DEFAULT);
                            emitter.onNext(new String(bitmapBytes));
                            // Recycling happens after the bytes have been copied out, which frees
                            // the bitmap's pixel memory before the request is built.
                            bitmap.recycle();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(coverBase64 -> {
                    HashMap<Object, Object> map = new HashMap<>();
                    map.put("title", name);
                    map.put("description", desc);
                    map.put("tickNumber", tickNumber);
                    // The start time arrives in milliseconds and is sent in whole seconds, for
                    // example 1,500,000,000,000 ms becomes 1,500,000,000.
                    map.put("tickBeginTime", tickBeginTime / 1000);
                    map.put("tickEndTime", 0);
                    map.put("cover", coverBase64);
                    map.put("zhouqi", tick);
                    map.put("isSimi", signOnly);
                    // The request starts inside the first subscriber and is given the caller's
                    // observer, so the server's reply reaches the caller on the main thread.
                    add(Api.getInstance().createChannel(map)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribeWith(observer));
                }, observer::onError));

    }


    @Override
    public void onAttached() {

    }
}
