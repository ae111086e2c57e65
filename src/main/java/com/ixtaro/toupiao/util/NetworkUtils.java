/*
 * Reports connectivity from the active network of the application context, as booleans or as an
 * RxJava stream that errors when offline.
 */
package com.ixtaro.toupiao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.network.exception.NoNetworkException;

public class NetworkUtils {


    //判断是否有网络连接
    public static boolean isNetworkAvailable() {
        Context context = AppContext.getInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no connection. Otherwise the result is what NetworkInfo
        // reports as available.
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null) {
            return net.isAvailable();
        }
        return false;
    }


    public static io.reactivex.Observable<Boolean> observeNetwork() {
        // Observable.just takes the value when observeNetwork is called, not at subscription, so
        // every subscriber sees that one check. False becomes a NoNetworkException error.
        return io.reactivex.Observable.just(isNetworkAvailable())
                .flatMap(aBoolean -> aBoolean ? io.reactivex.Observable.just(true): io.reactivex.Observable.error(new NoNetworkException()));
    }



    public static boolean isWifiConnected() {
        Context context = AppContext.getInstance().getContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network's type counts, so with mobile data as the active network this
        // returns false.
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }


}
