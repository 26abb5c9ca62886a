/*
 * Stand-in for the China Mobile sign-in SDK's result listener (com.cmic.gen, not served).
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int code, JSONObject result);
}
