/*
 * Groups the string keys that name events on the event bus by area: login and logout, the update
 * check, web page load progress, and the comment, collect, uncollect and like interactions.
 */
package com.lorvelia.protocol.bus;

/**
 * 事件常量
 */

public interface LiveDataBusConstant {

    interface Login {
        String Login = "login";
        String LogOut = "logout";
    }

    interface Update {
        String CheckUpate = "checkupdate";
    }

    interface Web {
        /*Web加载进度*/
        String LOADING_PROGRESS = "webprogress";
    }

    /**
     * 分享、点赞、评论Banner触发
     */
    interface InterAction {
        String INTERACTION_COMMENT = "InteractionComment";
        String INTERACTION_COLLECT = "InteractionCollect";
        String INTERACTION_COLLECT_CANCEL = "InteractionCollectCancel";
        String INTERACTION_LIKE = "InteractionLike";
    }
}
