package com.example.webcachelib.utils;

import com.example.webcachelib.ProxyBuilder;

import java.util.Map;

/**
 * Description: Interface to notify that hostMap updated.
 * Get the new host map from this method. Then
 * we will reform the host
 */
public interface IHostReformMap extends IWebCacheInterface {

    /**
     * Interface to update host map
     */
    Map<String, String> updateHostMap();

    IHostReformMap DEFAULT = (IHostReformMap) new ProxyBuilder().build(IHostReformMap.class);
}
