/*
 * Declares string route paths as compile-time constants in a companion object, so callers read
 * them as ModuleLoginTARouterPath.NAME without an instance and get the value inlined at each use.
 * Most paths sit under the /module_login group. The rest start with other first segments, such as
 * /common, /ucenter, /app, /bind, /login and /base. Each value begins with a slash, and two of
 * them also end with one.
 */
package com.lorvelia.module.login.arouter

class ModuleLoginTARouterPath {

    companion object {

        /**
         * 欢迎页（看是否显示升级引导）？目前为闪屏页
         */
        const val LOGIN_WELCOME_PAGE = "/module_login/login/welcome"

        /**
         * 登录黑名单提示弹窗
         */
        const val LOGIN_DIALOG_PAGE = "/module_login/login/dialogAct/"

        /**
         * 极验验证
         */
        const val LOGIN_SAFE_AUTH = "/module_login/safelogin"

        /**
         * 短信发送成功-验证
         */
        const val CAPTCHA_SMS_CHECK = "/module_login/userCaptcha/sms/check"

        /**
         * 图形验证码-验证
         */
        const val CAPTCHA_IMG_CHECK = "/module_login/userCaptcha/img/check"

        /**
         * 绑定新手机号
         */
        const val BIND_NEW_PHONE = "/module_login/bind/newPhone"


        /**
         * 通用跳转
         */
        const val TBASE_WEB_COMMON_WEBVIEW = "/common/webview"

        /**
         * The first path segment here is /ucenter rather than /module_login, and it is the only
         * constant in this block without a doc comment.
         */
        const val TPhoneConflict_Path = "/ucenter/phoneConflict"

        //管家 MainActivity
        const val TMainActivity_Path = "/app/main"

        /**
         * 绑定新手机号页面
         */
        const val TBindNewPhoneActivity_Path = "/bind/bindPhone/"

        /**
         * 账户与安全
         */
        const val TUcenterAccountAndSafeActivity_Path = "/ucenter/setting/accountSafe"

        /**
         * 极验
         */
        const val SafeLogin_Path = "/login/safelogin"

        /**
         * 收藏详情 - Web页
         */
        const val TBASE_WEB_COLLECT_DETAIL = "/base/web/collect/detail"
    }
}
