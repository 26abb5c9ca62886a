/*
 * Stand-in for the maker's analytics SDK (TianEye), which no registry serves: it keeps what the app
 * gives it (user, city, reported events) and sends nothing.
 */
package com.lorvelia.tianeye;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TianEye {

    private static volatile String userCity;
    private static volatile String userId;
    private static final List<JSONObject> reported = new CopyOnWriteArrayList<>();

    public static void setUserCity(String city) {
        userCity = city;
    }

    public static void setUserID(String id) {
        userId = id;
    }

    /** Called by AppEvent.report(). */
    public static void report(JSONObject event) {
        reported.add(event);
    }
}
