/*
 * Holds one static map of shared string parameters, filled by key through put.
 */
package com.lorvelia.homemagicbox.util;

import java.util.HashMap;

public class CommonParamsManager {

    /**
     * A later put with the same key replaces the earlier value.
     */
    private static final HashMap<String, String> publicParams = new HashMap<>();

    public static void put(String key, String value){
        publicParams.put(key,value);
    }

    public static void get(String key){
        publicParams.get(key);
    }
}
