/*
 * A process-wide singleton owns one lazily built LocationClient with one listener. Each
 * startLocation(callback, appId) replaces the stored callback. The no-argument overload restarts
 * the client for whatever callback is stored. The listener stops the client on its first result,
 * so each start delivers one fix.
 */
package com.lorvelia.homemagicbox;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * 百度定位：每次定位取一次结果后停止
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationClient client;
    private OnLocationCallback callback;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void startLocation(OnLocationCallback callback, String appId) {
        this.callback = callback;
        startLocation();
    }

    /**
     * Locates again for the last callback, e.g. back from the system's location settings.
     */
    public void startLocation() {
        // Built and given its listener once, so repeated starts never add a second listener.
        if (client == null) {
            client = new LocationClient(AppCat.getAppCatContext());
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopped before reporting, so a callback that starts location again gets a
                    // fresh run.
                    client.stop();
                    if (callback != null) {
                        // A callback set to null after the start still lets the client stop, but
                        // nothing is reported.
                        callback.onLocationCallback(location, location.getLatitude(), location.getLongitude());
                    }
                }
            });
        }
        client.start();
    }
}
