/*
 * Stand-in for the China Mobile sign-in SDK's auth page (com.cmic.gen, not served). The stand-in
 * SDK never opens it.
 */
package com.cmic.gen.sdk.view;

import android.app.Activity;

public class GenLoginAuthActivity extends Activity {
}
