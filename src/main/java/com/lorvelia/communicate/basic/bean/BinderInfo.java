/*
 * Parcelable pairing of a binder with a process name, which CommonDispatcher stores for each
 * registered api or event name. writeToParcel writes the strong binder and then the string, and
 * the Parcel constructor reads them back in the same order, so the two must change together.
 */
package com.lorvelia.communicate.basic.bean;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderInfo implements Parcelable {

    private IBinder binder;
    private String processName;

    public BinderInfo() {
    }

    public BinderInfo(IBinder binder, String processName) {
        this.binder = binder;
        this.processName = processName;
    }

    public BinderInfo(Parcel in) {
        this.binder = in.readStrongBinder();
        this.processName = in.readString();
    }

    public final static Creator<BinderInfo> CREATOR = new Creator<BinderInfo>() {
        @Override
        public BinderInfo createFromParcel(Parcel in) {
            return new BinderInfo(in);
        }

        @Override
        public BinderInfo[] newArray(int size) {
            return new BinderInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(this.binder);
        dest.writeString(this.processName);
    }

    public IBinder getBinder() {
        return binder;
    }

    public String getProcessName() {
        return processName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are flagged in the parcelled contents.
        return 0;
    }
}
