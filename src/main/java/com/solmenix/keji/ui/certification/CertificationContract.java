/*
 * Presents the certification work. authenticate turns a picked picture into Base64 text off the
 * main thread and then posts it with the name and registration number, while getCompanyInfo loads
 * the company of the stored account. Each request runs on an io thread, reports to the view on the
 * main thread, and has its subscription handed to add. Results reach the view through
 * submitSuccess, showCompanyInfo or a dialog message.
 */
package com.solmenix.keji.ui.certification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.FileUtils;
import com.solmenix.keji.R;
import com.solmenix.keji.base.BaseBean;
import com.solmenix.keji.base.Contract;
import com.solmenix.keji.callback.SimpleObserver;
import com.solmenix.keji.http.Api;
import com.solmenix.keji.ui.account.bean.Account;
import com.solmenix.keji.ui.certification.bean.Company;
import com.solmenix.keji.utils.KV;
import com.solmenix.keji.utils.StorageKey;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

class CertificationContract implements Contract {
    static class Presenter extends Contract.Presenter<View> {

        public Presenter(View view) {
            super(view);
        }

        public void authenticate(String companyName, String registrationNumber, String picturePath) {
            // An empty path skips the file step and goes straight to create.
            if (TextUtils.isEmpty(picturePath))
                create(companyName, registrationNumber, picturePath);
            else {
                // The file work runs on the io thread chosen by subscribeOn. A Base64 result calls
                // create on the main thread, which then starts its own request, while any error
                // shows the picture_unreadable message.
                add(Observable.<String>create(e -> {
                    // Missing or undecodable files emit an error instead of a value, so create is
                    // never called for them; the user is told to pick the picture again.
                    if (TextUtils.isEmpty(picturePath) || !FileUtils.isFileExists(picturePath)) {
                        e.onError(new IllegalStateException("file non-existent"));
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    if (bitmap == null) {
                        e.onError(new IllegalStateException("decode to bitmap error"));
                        return;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the picture as JPEG at quality 100, whatever its source format.
                    // Base64 then turns every 3 bytes into 4 characters, so 3,000 bytes become
                    // 4,000 characters, and the DEFAULT flag adds line breaks.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    byte[] encode = Base64.encode(bytes, Base64.DEFAULT);
                    e.onNext(new String(encode));
                    // The bitmap is recycled only after its bytes were copied out, since compress
                    // needs its pixels.
                    bitmap.recycle();
                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(picture -> create(companyName, registrationNumber, picture),
                                throwable -> getView().showDialogMessage(getContext().getString(R.string.picture_unreadable))));
            }
        }

        /**
         * picture holds the Base64 JPEG, or the raw path when authenticate got an empty one. It
         * is sent under the key "company".
         */
        private void create(String companyName, String registrationNumber, String picture) {
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("name", companyName);
            hashMap.put("idNum", registrationNumber);
            hashMap.put("company", picture);
            add(Api.getInstance()
                    .createCompany(hashMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<Company>>() {
                        @Override
                        public void onSuccess(BaseBean<Company> baseBean) {
                            super.onSuccess(baseBean);
                            // The response body is not used; the view only learns that the
                            // submission went through.
                            getView().submitSuccess();
                        }
                    }));
        }

        public void getCompanyInfo() {
            // The account is read from StorageKey.ACCOUNT. Without an account or user, no request is made and
            // the form stays empty.
            Account account = KV.getDefault().getObject(StorageKey.ACCOUNT, Account.class);
            if (account == null || account.getUser() == null) return;
            HashMap<Object, Object> hashMap = new HashMap<>();
            // The user's company value is sent under the key "id".
            hashMap.put("id", account.getUser().getCompany());
            add(Api.getInstance()
                    .getCompanyInfo(hashMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(new SimpleObserver<BaseBean<Company>>() {
                        @Override
                        public void onSuccess(BaseBean<Company> baseBean) {
                            super.onSuccess(baseBean);
                            // The data can be null, and showCompanyInfo ignores a null.
                            getView().showCompanyInfo(baseBean.getData());
                        }
                    }));
        }
    }

    /**
     * Callbacks the presenter uses; the showDialogMessage it also calls is inherited from
     * Contract.View.
     */
    interface View extends Contract.View {

        void showPicture(String picturePath);

        void submitSuccess();

        void showCompanyInfo(Company data);
    }
}
