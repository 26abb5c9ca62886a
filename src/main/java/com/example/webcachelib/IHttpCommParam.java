/*
 * Declares the common request parameters and headers, with a DEFAULT proxy that forwards calls to
 * the class registered for this interface.
 */
package com.example.webcachelib;

import com.example.webcachelib.utils.IWebCacheInterface;

import java.util.Map;

//通用参数
public interface IHttpCommParam extends IWebCacheInterface {
    //添加参数
    Map<String, Object> httpGetCommonParam();

    //添加头部信息
    Map<String, String> httpGetCommonHeader();

    IHttpCommParam DEFAULT = (IHttpCommParam) new ProxyBuilder().build(IHttpCommParam.class);

}
