/*
 * Follow-request result holding a result code, a description and the resulting followStatus. The
 * constructor sets only the status, and isFollow treats any positive status as following.
 */
package com.lorvelia.api.entity.interaction;

import java.io.Serializable;

public class TFollowResBean implements Serializable {
    String result;//结果
    String content;//结果描述

    int followStatus;

    public String getResult() {
        return result;
    }

    public String getContent() {
        return content;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public TFollowResBean(int followStatus) {
        this.followStatus = followStatus;
    }

    public boolean isFollow() {
        return followStatus > 0;
    }
}
