/*
 * Stand-in for the China Mobile sign-in SDK's auth-page listener (com.cmic.gen, not served).
 */
package com.cmic.gen.sdk.view;

public interface GenLoginPageInListener {
    void onLoginPageInComplete(String resultCode);
}
