package com.lorvelia.api.entity.interaction;

import java.io.Serializable;
import java.util.List;

/**
 * 互动 评论 数据 分享
 */
public class TInteractionBean implements Serializable {

    /**
     * Counts and states are separate fields; changing praiseStatus here does not adjust praiseNum.
     */
    public int praiseNum;//点赞数
    public int commentNum;//评论数
    public int collectNum;// 收藏数
    public boolean praiseStatus;// 点赞状态
    public boolean collectStatus;//收藏状态
    public boolean shouldUpdate;// 是否需要刷新
    public List<TCommentBean> comments;// 日记评论
    public String shareUrl;//分享url
}
