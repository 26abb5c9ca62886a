/*
 * Default methods give implementers one current callback binder and a list of callback binders.
 * Interface fields are implicitly static, so every implementing object shares the same reference
 * and the same list.
 */
package com.lorvelia.communicate.basic.common;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public interface ICommonListener {

    List<IBinder> mCallbacks = Collections.synchronizedList(new ArrayList<>());
    AtomicReference<IBinder> mIBinder = new AtomicReference<>();

    default IBinder getCallback() {
        return mIBinder.get();
    }

    default List<IBinder> getCallbacks() {
        return mCallbacks;
    }

    default void setCallbacks(IBinder callBack) {
        // A binder already in the list is not added a second time.
        if (!mCallbacks.contains(callBack)) {
            mCallbacks.add(callBack);
        }
    }

    default void removeCallbacks(IBinder callBack) {
        mCallbacks.remove(callBack);
    }

    default void setCallback(IBinder callBack) {
        mIBinder.set(callBack);
    }

    default void removeCallback() {
        mIBinder.set(null);
    }
}
