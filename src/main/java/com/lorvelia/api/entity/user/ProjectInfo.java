package com.lorvelia.api.entity.user;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

public class ProjectInfo extends BaseObservable implements Serializable, Cloneable {
    public boolean hasName;


    /**
     * 项目id
     */
    public String projectId;

    /**
     * 项目数量
     */
    public int projectNum;

    /**
     * 装修项目id
     */
    public String liveId;

    /**
     * 项目是否正在装修中 默认为 非 编辑状态
     */
    public boolean isWork;

    /**
     * 是否需要更新
     */
    public String needUpdate;

    /**
     * 待签署 状态字段 客户端使用忽略
     */
    public boolean sign;



}
