/*
 * Groups route strings by module. The login, interaction, IM and host config paths resolve to
 * provider implementations, and the Pic paths name the picture detail and large-image pages.
 */
package com.lorvelia.protocol.service;

/**
 * 跨组件服务与页面的 ARouter 路由路径，
 * 配合 ARouter 的 PROVIDER 使用以隔离组件间依赖
 */
public interface ServiceRoutePath {;
    // 登录模块
    interface Login {
        String login = "/module_login/service/login";
    }
    //相册
    final class Pic {
        /**
         * Unlike the other groups, these page routes are public static fields of a final class
         * rather than interface constants.
         */
        public static final String TPrettyDetailActivity_PATH = "/base/detail";
        public static final String TPicBigActivity_PATH = "/pic/big/act";
        public static final String TDeleteBigPicActivity_PATH = "/pic/big/del/act";
        public static final String TCommBigPicActivity_PATH = "/pic/comm/big/multi/act";
    }
    //互动
    interface Interaction {
        String INTERACTION = "/module_interaction/service/interaction";
    }
    interface Im {
        String IM_SERVICE = "/service/im";
    }
    interface config{
        String HOST_SERVICE="/service/config/host";
    }
}
