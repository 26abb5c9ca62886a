/*
 * Event carrying a follow-state change from srcUid to targetUid. followStatus (0, 1 or 2) is the
 * main state, and a deprecated boolean is kept alongside it. The boolean constructor derives the
 * status from the flag, and setFollowStatus updates both fields. isFollow() answers from the
 * status first and falls back to the boolean. getFollowText and getFollowTextInternal turn a
 * status into its display label.
 */
package com.lorvelia.api.entity.interaction;

import java.io.Serializable;

/**
 * 关注或者 取消关注
 */
public class TFollowOrNotEvent implements Serializable {
    @Deprecated
    private boolean isFollow;//是否关注
    /**
     * 关注状态
     * 0-未关注 1-已关注 2-互相关注
     */
    private int followStatus;
    private String targetUid;
    private final String srcUid;

    /**
     * 资源来源
     */
    public String sourcePath;

    @Deprecated
    public TFollowOrNotEvent(boolean isFollow, String targetUid, String srcUid) {
        this.isFollow = isFollow;
        this.targetUid = targetUid;
        this.srcUid = srcUid;
        // Maps the boolean onto the status: true becomes 1 and false becomes 0. A mutual follow
        // (2) cannot be built through this constructor.
        this.followStatus = isFollow ? 1 : 0;
    }

    public TFollowOrNotEvent(int followStatus, String targetUid, String srcUid) {
        this.followStatus = followStatus;
        this.targetUid = targetUid;
        this.srcUid = srcUid;
    }

    @Deprecated
    public boolean isFollow() {
        // The status wins: any positive value (1 or 2) answers true. Only at 0 or below does the
        // stored boolean decide, and setFollow can still change that boolean on its own.
        if (followStatus > 0) {
            return true;
        }
        return isFollow;
    }

    public String getFollowTextInternal() {
        return getFollowText(followStatus);
    }

    public static String getFollowText(int followStatus) {
        String[] followText = new String[]{"关注", "已关注", "互相关注"};
        // An out-of-range status falls back to the first label. getFollowText(2) gives 互相关注, while
        // getFollowText(3) or getFollowText(-1) gives 关注.
        return (followStatus < 0 || followStatus > 2) ? followText[0] : followText[followStatus];
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
        // Keeps the deprecated boolean in step, so setFollowStatus(2) also sets isFollow to true.
        this.isFollow = followStatus > 0;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public String getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public String toString() {
        return "TFollowOrNotEvent{" +
                "isFollow=" + isFollow +
                ", followStatus=" + followStatus +
                ", targetUid='" + targetUid + '\'' +
                ", srcUid='" + srcUid + '\'' +
                ", sourcePath='" + sourcePath + '\'' +
                '}';
    }

    public static boolean isFollow(int followStatus) {
        return followStatus > 0;
    }
}

/*
关于关注:
    关注状态:
    followStatus 0-未关注 1-已关注 2-互相关注
    原先有 isFollow 的字段也改用  followStatus字段的大于0来表示
*/
