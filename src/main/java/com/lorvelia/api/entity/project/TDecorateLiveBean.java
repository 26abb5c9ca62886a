package com.lorvelia.api.entity.project;

/**
 * 装修直播信息
 */
public class TDecorateLiveBean {
}
