package com.solmenix.keji.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.solmenix.keji.base.BaseApp;

/**
 * Takes one location fix with the AMap location SDK.
 */
public class LocationUtil {

    public interface CallBack {
        void getLocationSuccess(AMapLocation aMapLocation);

        void getLocationError(int errorCode, String errorInfo);
    }

    /**
     * Reports the fix, or the SDK's error code and text, to callBack, then releases the client.
     */
    public static void getLocation(CallBack callBack) {
        AMapLocationClient client = new AMapLocationClient(BaseApp.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            client.stopLocation();
            client.onDestroy();
            if (location.getErrorCode() == 0) {
                callBack.getLocationSuccess(location);
            } else {
                callBack.getLocationError(location.getErrorCode(), location.getErrorInfo());
            }
        });
        client.startLocation();
    }
}
