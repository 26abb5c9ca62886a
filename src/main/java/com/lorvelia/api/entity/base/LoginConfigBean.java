/*
 * Serializable login-page settings: a logo, a title and search shortcuts, each pairing a router
 * string with keywords. The nested type is Serializable too, so the list serializes with the bean.
 */
package com.lorvelia.api.entity.base;

import java.io.Serializable;
import java.util.List;

/**
 * 登录页相关查询
 */
public class LoginConfigBean implements Serializable {

    public String loginLogo;// logo地址
    public String loginTitle;//登录标题
    public List<SearchDirectPageDTO> searchDirectPage;//搜索直达页配置

    public static class SearchDirectPageDTO implements Serializable {

        public String router;
        public List<String> keywords;

    }

}
