package com.lorvelia.api.entity.interaction;

import java.io.Serializable;

/**
 * 点赞，评论 实体类
 */
public class TCommentBean implements Serializable {

    /**
     * All fields are public and the class is Serializable, so renaming or retyping one changes the
     * stored form.
     */
    public int commentId;// 评论id(客户端不需要关注)
    public int commentPid;//父评论id(客户端不需要关注)
    public int uid;//评论人id(客户端不需要关注)
    public String nickname;//用户名(客户端展示用)
    public String content;//评论正文
    public int replyUid;//评论人id(如果为0,说明是直接评论日记,非0是回复人,)
    public String replyUserName;// 被回复人名称(客户端展示用)
    public String createDate;// 评论时间  13小时前
}
