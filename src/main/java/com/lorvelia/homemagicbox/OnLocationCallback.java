/*
 * Receives one fix from LocationHelper, with latitude and longitude also passed separately.
 */
package com.lorvelia.homemagicbox;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调，无定位时经纬度为 0
 */
public interface OnLocationCallback {
    void onLocationCallback(BDLocation location, double latitude, double longitude);
}
