/*
 * Event for a follow change from a source user to a target user. The change is stored as an
 * integer status: 0 not following, 1 following, 2 mutual follow. A deprecated boolean is kept
 * beside the status. The static helpers map a status to its label and to a followed flag, and the
 * instance getters apply them to the stored status.
 */
package com.lorvelia.protocol.bus.data;

/**
 * 关注事件。eg: 关注了或取关了某人
 */

public class TFollowOrNotEvent {
    @Deprecated
    private boolean isFollow;
    private int followStatus;
    private String targetUid;
    private String srcUid;
    // 关注入口source
    public String sourcePath;

    public TFollowOrNotEvent(int followStatus, String toUid, String srcUid) {
        this.followStatus = followStatus;
        this.targetUid = toUid;
        this.srcUid = srcUid;
    }

    @Deprecated
    public TFollowOrNotEvent(boolean isFollow, String toUid, String srcUid) {
        this.isFollow = isFollow;
        this.targetUid = toUid;
        this.srcUid = srcUid;
        // Maps the boolean onto the status scale: true gives 1 and false gives 0, so this
        // constructor never yields 2 (mutual).
        followStatus = isFollow ? 1 : 0;
    }

    /**
     * @param followStatus  0 or 1 or 2
     * @return  关注
     *          已关注
     *          互相关注
     */
    public static String getFollowText(int followStatus) {
        String[] arr = new String[]{"关注", "已关注", "互相关注"};
        // Out-of-range statuses such as -1 or 3 fall back to the first label instead of raising an
        // index error.
        if (followStatus >= 0 && followStatus <= 2) {
            return arr[followStatus];
        } else {
            return arr[0];
        }
    }

    /**
     * @param followStatus 0 or 1 or 2
     * @return true - 关注了
     */
    public static boolean isFollow(int followStatus) {
        return followStatus > 0;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public String getFollowTextInternal() {
        return getFollowText(followStatus);
    }

    public String getTargetUid() {
        return targetUid;
    }

    @Deprecated
    public boolean isFollow() {
        // Any positive status wins. The legacy boolean decides only when the status is 0 or below,
        // so setFollow(true) with status 0 still reports true.
        return followStatus > 0 ? true : isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
        // Keeps the boolean in step with the status; setFollow does not do the reverse and leaves
        // followStatus unchanged.
        isFollow = followStatus > 0;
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
}
