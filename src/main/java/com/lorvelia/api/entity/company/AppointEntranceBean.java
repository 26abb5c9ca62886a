/*
 * Holds the appointment-entry flags and contact values decoded by Gson. Each has*() method except
 * hasRegister() adds a content check to its flag, so an entry counts only when the flag is true
 * and its value is usable.
 */
package com.lorvelia.api.entity.company;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppointEntranceBean implements Serializable {
    public boolean hasRegister;

    public boolean hasPhone;
    public String phoneNo;
    public boolean hasIM;
    @SerializedName(value = "IM", alternate = {"iM"})
    public String IM;
    public boolean hasIntention;
    public String intentionUrl;
    public boolean needRemind;

    /**
     * Parses IM as a decimal int. Null, empty or non-numeric text is caught and gives 0, so
     * hasIM() rejects "abc" and "0" alike but accepts "42".
     */
    public int getIntIM() {
        int intIM = 0;
        try {
            intIM = Integer.parseInt(IM);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return intIM;
    }

    public boolean hasRegister() {
        return hasRegister;
    }

    public boolean hasPhone() {
        return hasPhone && !TextUtils.isEmpty(phoneNo);
    }

    public boolean hasIM() {
        return hasIM && !TextUtils.isEmpty(IM) && getIntIM() > 0;
    }

    public boolean hasIntention() {
        return hasIntention && !TextUtils.isEmpty(intentionUrl);
    }

    public String getIntentionUrl() {
        return intentionUrl;
    }
}
