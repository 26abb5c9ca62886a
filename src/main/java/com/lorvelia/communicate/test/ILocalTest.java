/*
 * Declares a string request and registration of a plain Java callback for handled data.
 */
package com.lorvelia.communicate.test;

public interface ILocalTest {
    String getData(String data);

    void registerCallback(ILocalCallback callback);

    interface ILocalCallback {
        void onHandleData(String data);
    }
}
