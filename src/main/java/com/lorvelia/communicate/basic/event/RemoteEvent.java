/*
 * Parcelable event carried across processes: a name that CommonDispatcher.publish matches against
 * subscriber keys, plus a Bundle payload. Writing and reading both use the order name, then
 * bundle.
 */
package com.lorvelia.communicate.basic.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class RemoteEvent implements Parcelable {

    private String eventName;
    private Bundle data;

    /**
     * Leaves the name and data null; writeToParcel accepts both, and they read back as null.
     */
    public RemoteEvent() {

    }

    public RemoteEvent(String eventName, Bundle data) {
        this.eventName = eventName;
        this.data = data;
    }

    public RemoteEvent(Parcel in) {
        eventName = in.readString();
        // Passing this class's loader lets the Bundle resolve Parcelable values whose classes that
        // loader can find.
        data = in.readBundle(RemoteEvent.class.getClassLoader());
    }

    public static final Creator<RemoteEvent> CREATOR = new Creator<RemoteEvent>() {
        @Override
        public RemoteEvent createFromParcel(Parcel in) {
            return new RemoteEvent(in);
        }

        @Override
        public RemoteEvent[] newArray(int size) {
            return new RemoteEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventName);
        dest.writeBundle(data);
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
