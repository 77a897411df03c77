package com.solmenix.keji;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;

/** The rule every request rests on: code 0 is success, any other code or a failed request is a failure. */
public class ObserverTest extends AppTest {

    @Test
    public void answersAndFailuresReachTheRightCallback() {
        List<Object> seen = new ArrayList<>();
        SimpleObserver<Object> observer = new SimpleObserver<Object>() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                seen.add(response);
            }
        };

        Observable.just(new BaseBean<String>()).subscribe(new SimpleObserver<BaseBean<String>>() {
            @Override
            public void onSuccess(BaseBean<String> response) {
                seen.add(response);
            }
        });
        assertEquals(1, seen.size());

        BaseBean<String> refused = new Gson().fromJson("{\"code\":401,\"message\":\"请先登录\"}", BaseBean.class);
        Observable.just(refused).subscribe(new SimpleObserver<BaseBean<String>>());
        assertEquals("请先登录", toast());

        Observable.error(new IOException()).subscribe(observer);
        assertEquals("网络连接失败，请检查网络后重试", toast());
        Observable.error(new JsonParseException("")).subscribe(observer);
        assertEquals("数据解析失败", toast());

        // A stream that ends without an answer still counts as success, with nothing in hand.
        Observable.empty().subscribe(observer);
        assertEquals(null, seen.get(1));
    }
}
