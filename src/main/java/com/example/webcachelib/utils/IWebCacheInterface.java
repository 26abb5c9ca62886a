package com.example.webcachelib.utils;

/**
 * Description: Wrapper interface of cache interface
 */
public interface IWebCacheInterface {
}
