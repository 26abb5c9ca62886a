/*
 * Serializable user that holds only a uid and a token.
 */
package com.lorvelia.protocol.service.login.entity;

import java.io.Serializable;

/**
 * 用户实体类
 */
public class TProtocolUser implements Serializable {
    public String uid;
    public String token;
}
