package com.example.webcachelib.utils;

/**
 * Description: Save some constants about file operation.
 */
public class FileConstant {
    public static final String TMP_PKG_PRE_FIX = "tmp_";// file prefix of temporary package
    public static final String TMP_DIR_PRE_FIX = "tmp_cache_"; // directory prefix of extract directory of package

    public static final String ROOT_DIR_NAME = "appWebCache";
    public static final String DOWNLOAD_DIR_NAME = "download";
    public static final String DB_DIR_NAME = "db";
    public static final String COMMON_RESOURCE_DIR = "common";
    public static final String CACHE_DIR_NAME = "cache";
}
