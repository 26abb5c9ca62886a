/*
 * Single-method contract for components that are set up with an Android Context.
 */
package com.lorvelia.communicate.basic.common;

import android.content.Context;

public interface ICommunicate {

    void init(Context context);
}
