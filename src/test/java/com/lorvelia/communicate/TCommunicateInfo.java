package com.lorvelia.communicate;

import com.lorvelia.communicate.annotation.TRouterEntity;

import java.util.HashMap;

/**
 * The route table that an app's annotation processing generates and AutoRegister loads by name:
 * here one local api that lives in the app's ":web" process.
 */
public class TCommunicateInfo {

    public static final String WEB_PROCESS = "com.lorvelia.homemagicbox:web";

    public HashMap<String, TRouterEntity> mMap = new HashMap<>();

    public void init() {
        mMap.put("web.local", new TRouterEntity("com.lorvelia.communicate", TCommunicateApiTest.LocalTest.class.getName(),
                "LocalTest", WEB_PROCESS, "com.lorvelia.communicate.test.ILocalTest", false));
    }
}
