/*
 * Describes a download for RequestManager: the whole url serves as host with an empty path. The
 * non-null listener makes build send a plain GET and stream a successful reply to the listener's
 * save path. The empty maps add no params or headers, leaving only the support's User-Agent.
 */
package com.lorvelia.supreme.sdk.net.to8tosupport.more;

import com.lorvelia.supreme.sdk.net.AbstractReqParams;
import com.lorvelia.supreme.sdk.net.PostMediaType;
import com.lorvelia.supreme.sdk.net.ReqType;
import com.lorvelia.supreme.sdk.net.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载：GET url，内容写入监听给出的路径；ReqCallback 收到文件路径
 */
public class FileDownloadRequest extends AbstractReqParams {

    private final String url;
    private final Request.DownLoadListener listener;

    public FileDownloadRequest(String url, Request.DownLoadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public String getHost() {
        return url;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public Request.DownLoadListener getDownLoadListener() {
        return listener;
    }

    @Override
    public Map<String, Object> getReqParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getPublicParams() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    @Override
    public ReqType getReqType() {
        return ReqType.GET;
    }

    @Override
    public PostMediaType getPostMediaType() {
        return PostMediaType.FORM;
    }

    @Override
    public Map<String, Object> packParams(Map<String, Object> params) {
        return params;
    }

    @Override
    public String depackParams(String responseData) {
        return responseData;
    }

    @Override
    public String depackErrorMsg(String responseData) {
        return responseData;
    }

    @Override
    public Integer depackCode(String responseData) {
        // Reached only when the listener is null and the reply succeeded; 0 then makes any reply a
        // success, with the whole text as data.
        return 0;
    }

    @Override
    public String depackArrayParams(String responseData) {
        return responseData;
    }

    @Override
    public int depackArrayTotalParams(String data) {
        // A list callback always gets a total of 0.
        return 0;
    }
}
