/*
 * Stand-in for the maker's analytics SDK (TianEye), which no registry serves: it keeps what the app
 * gives it and reports nothing.
 */
package com.lorvelia.tianeye;

public class TianEye {

    private static volatile String userCity;
    private static volatile String userId;

    public static void setUserCity(String city) {
        userCity = city;
    }

    public static void setUserID(String id) {
        userId = id;
    }
}
