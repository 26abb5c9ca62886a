package com.lorvelia.supreme.sdk.net;

/**
 * POST 请求体的格式：表单、JSON，或带文件的 multipart（IMAGE）
 */
public enum PostMediaType {
    FORM,
    JSON,
    IMAGE
}
