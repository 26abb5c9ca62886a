/*
 * Multipart image upload request. Each local path in imagePathList becomes a file part named
 * namePrefix plus its index. The extra params and TCommonParamsManager's common parameters are
 * merged into the body. The host is empty and model and action are null, so the constructor's path
 * is the only location data and no model or action entries are added.
 */
package com.lorvelia.module.login.net;

import com.lorvelia.api.network.TCommonParamsManager;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;
import com.lorvelia.supreme.sdk.net.annotation.Ignore;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片上传请求
 */

public class ModuleLoginImageUploadRequest<T> extends ModuleLoginBasePhpRequest {
    @Ignore
    private String path;
    @Ignore
    protected List<String> imagePathList;
    @Ignore
    protected String namePrefix;

    public ModuleLoginImageUploadRequest(String path, String namePrefix,
                                         List<String> imagePathList, Type dataResType, Map<String, Object> params) {
        setBackType(dataResType);
        this.path = path;
        this.namePrefix = namePrefix;
        this.imagePathList = imagePathList;
        // params is kept as passed and later filled in place by packParams.
        this.params = params;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getModel() {
        return null;
    }

    @Override
    public String getAction() {
        return null;
    }

    @Override
    public String getHost() {
        return "";
    }

    @Override
    public ReqType getReqType() {
        return ReqType.POST;
    }

    @Override
    public PostMediaType getPostMediaType() {
        return PostMediaType.IMAGE;
    }

    @Override
    public Map<String, Object> packParams(Map<String, Object> params) {
        params.putAll(TCommonParamsManager.getPublicParams());
        return params;
    }

    @Override
    public Map<String, String> getPublicParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, File> getFileParams() {
        // Keys follow list order: prefix "img" with two paths gives img0 and img1. A null list
        // yields an empty map, and the File objects are only built here, not checked for
        // existence.
        Map<String, File> fileMap = new HashMap<>();
        if (imagePathList != null) {
            for (int i = 0; i < imagePathList.size(); i++) {
                fileMap.put(namePrefix + i, new File(imagePathList.get(i)));
            }
        }
        return fileMap;
    }
}
