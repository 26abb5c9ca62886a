/*
 * Shared constants for the login module: numeric login-type codes, bit-flag values for login
 * screen modes, string tags for third-party logins, and the preference file name and key where the
 * last login is stored.
 */
package com.lorvelia.module.login.biz;

public interface ModuleLoginLoginKey {

    /**
     * Codes 1 (phone) and 2 (account) are treated as local logins by ModuleLoginLoginSPTool. Any
     * other code, such as 3 to 5 here, is stored there as a third-party login.
     */
    public interface Login {
        public static final String LOGIN_KEY = "loginType";
        public static final int LOGIN_ACCOUNT = 2;
        public static final int LOGIN_PHONE = 1;
        public static final int LOGIN_QQ = 3;
        public static final int LOGIN_WX = 4;
        public static final int LOGIN_WB = 5;
    }

    public interface LoginUiMode {

        public static final int UI_MODE_FULL_WINDOWS = 1;

        public static final int UI_MODE_DIALOG = 1 << 1;

        /**
         * Since << binds tighter than |, this is 3. That sets the same bits as FULL_WINDOWS (1)
         * and DIALOG (2), so a bitwise test for either flag also matches this mode.
         */
        public static final int UI_MODE_BIND_PHONE = 1 << 1 | 1;

        public static final int UI_MODE_LOGIN_PHONE = 1 << 2;

        /**
         * These evaluate to 5 (4|1) and 6 (4|2).
         */
        public static final int UI_MODE_ODD_GUIDE_SKIP = 1 << 2 | 1;

        public static final int UI_MODE_ODD_GUIDE_JUST_SKIP = 1 << 2 | 1 << 1;
    }

    public interface LoginAPI {
        /**
         * Passed to ModuleLoginLoginHelper.setFrom by ModuleLoginLoginOperate.buildLoginMode to
         * record which third-party login started.
         */
        public static final String LOGIN_QQ = "qq";
        public static final String LOGIN_WX = "weixin";
        public static final String LOGIN_WB = "weibo";

    }

    public interface SP {
        public static final String SP_NAME = "login_name";
        public static final String SP_KEY = "login_last_info";
    }

}
