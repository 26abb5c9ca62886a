/*
 * Wraps a ServiceConnection with a use counter that starts at 1 for its creator; increments and
 * decrements are unchecked, and nothing here acts when the count reaches zero.
 */
package com.lorvelia.communicate.basic.bean;

import android.content.ServiceConnection;

public class ConnectionBean {

    private ServiceConnection serviceConnection;
    private int refCount;

    public ConnectionBean(ServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
        this.refCount = 1;
    }

    public void increaseRef() {
        refCount++;
    }

    public void decreaseRef() {
        refCount--;
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public int getRefCount() {
        return refCount;
    }
}
