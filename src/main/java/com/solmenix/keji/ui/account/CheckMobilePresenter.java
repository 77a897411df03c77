/*
 * Implements the phone check and third-party sign-in for CheckMobileContract. checkMobile posts
 * the joined number and routes the view to login or registration by the response code. Each
 * platform sign-in first requests storage permissions, then asks UMShareAPI for the platform's
 * user info. On completion the returned map is converted into request params and sent through
 * loginWithThird, which stores the returned Account under StorageKey.ACCOUNT and tells the view.
 * Nothing runs on attach; every request starts from a view call.
 */
package com.solmenix.keji.ui.account;

import android.Manifest;
import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CheckMobilePresenter extends CheckMobileContract.Presenter {

    CheckMobilePresenter(CheckMobileContract.View view) {
        super(view);
    }

    /**
     * The body is empty, so attaching the presenter starts no request.
     */
    @Override
    public void onAttached() {

    }

    /**
     * Code 0 means the number is registered (go to login), 1000 means it is new (go to register).
     */
    @Override
    public void checkMobile(String country, String phone) {
        // Every plus sign is removed; for example "+44" with phone "7000" gives mobile "447000".
        String finalCountry = country.replace("+", "");
        getView().showLoading(true);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("mobile", finalCountry + phone);
        add(Api.getInstance().checkMobile(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        getView().showLoading(false);
                        // Code 0 leads to goLogin and 1000 to goRegister, both after
                        // checkMobileSuccess; any other code goes to checkMobileFailure with the
                        // server message.
                        if (baseBean.getCode() == 1000 || baseBean.getCode() == 0) {
                            getView().checkMobileSuccess();
                            if (baseBean.getCode() == 0) {
                                getView().goLogin(finalCountry + phone);
                            } else {
                                getView().goRegister(finalCountry + phone);
                            }
                        } else {
                            getView().checkMobileFailure(baseBean.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void signInWithQQ() {
        getPlatformInfo(SHARE_MEDIA.QQ);
    }

    @Override
    public void signInWithWeChat() {
        getPlatformInfo(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void signInWithSinaWeBo() {
        getPlatformInfo(SHARE_MEDIA.SINA);
    }


    private void getPlatformInfo(final SHARE_MEDIA shareMedia) {
        // The listener is built before the permission request and is used only if the permissions
        // are granted.
        final UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger.d("onStart platform = " + share_media);
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Logger.d("onComplete platform = " + share_media + "\t\t i = " + i);

                // Only the keys are logged; the values include access tokens.
                for (String s : map.keySet()) {
                    Logger.d(s);
                }
                // The converted map is sent to the server to sign in with the platform identity.
                loginWithThird(convertParams(share_media, map));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Logger.d("onError platform = " + share_media + "\t\t i = " + i, throwable);
                // The throwable's message is reported as a login failure.
                getView().loginFailure(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Logger.d("onCancel platform = " + share_media + "\t\t i = " + i);
                getView().loginCancel();
            }
        };
        // Both storage permissions are requested before the platform call. onDenied is empty, so a
        // refusal ends the flow with no view callback.
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                Logger.d("getPlatformInfo platform = " + shareMedia);
                // The view's context must be an Activity, because it is cast before being handed
                // to UMShareAPI.
                UMShareAPI.get(getContext()).getPlatformInfo(((Activity) getView().getContext()), shareMedia, umAuthListener);
            }

            @Override
            public void onDenied() {

            }
        }).request();

    }

    /**
     * Renames the platform keys uid, name, iconurl and gender to openid, nickname, avatar and
     * gender; a missing key is stored as a null value.
     */
    private Map<Object, Object> convertParams(SHARE_MEDIA share_media, Map<String, String> map) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("openid", map.get("uid"));
        params.put("nickname", map.get("name"));
        params.put("avatar", map.get("iconurl"));
        params.put("gender", map.get("gender"));
        // type is "qq", "wx" or "weibo" for the three supported platforms; any other platform gets
        // no type key.
        switch (share_media) {
            case QQ:
                params.put("type", "qq");
                break;
            case WEIXIN:
                params.put("type", "wx");
                break;
            case SINA:
                params.put("type", "weibo");
                break;
            default:
                break;
        }
        return params;
    }


    private void loginWithThird(Map<Object, Object> params) {
        getView().showLoading(true);
        add(Api.getInstance().loginWithThird(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new SimpleObserver<BaseBean<Account>>() {
                    @Override
                    public void onSuccess(BaseBean<Account> accountBaseBean) {
                        super.onSuccess(accountBaseBean);
                        // The Account is stored before loginSuccess is called.
                        KV.getDefault().putObject(StorageKey.ACCOUNT, accountBaseBean.getData());
                        getView().loginSuccess();
                    }
                })
        );
    }


}
