/*
 * Keeps pre-login state in a lazily created shared instance: a success flag that refreshPreSuccess
 * clears, and a chain of filters that must all pass. Each check rebuilds the chain.
 */
package com.lorvelia.module.login.biz.onelogin;

import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:预登录
 */
public class ModuleLoginOneLoginPreLogin {

    public static int PRE_LOGIN_SUCCESS = 7000;//预登录成功标识
    public static long PRE_LOGIN_SUCCESS_TIME_OVER = 1000 * 120;//两分钟

    private static ModuleLoginOneLoginPreLogin sInstance;
    /**
     * Rebuilt by addFilter on every verifyFilter call.
     */
    private List<Filter> filters = new ArrayList<>();
    private boolean isPreSuccess = false;
    private boolean isPreLoginIng = false;
    public long lastTime;

    public static ModuleLoginOneLoginPreLogin getInstance() {
        if (sInstance == null) {
            sInstance = new ModuleLoginOneLoginPreLogin();
        }
        return sInstance;
    }

    /**
     * Checks the filters in list order and stops at the first that returns false; the login filter
     * comes first, so a signed-in user stops the chain before the other two run.
     */
    private boolean verifyFilter() {
        addFilter();
        for (int i = 0; i < filters.size(); i++) {
            Filter filter = filters.get(i);
            if (!filter.onFilter()) return false;
        }
        return true;
    }

    private interface Filter {
        boolean onFilter();
    }

    private void addFilter() {
        Filter falseFilter = new Filter() {
            @Override
            public boolean onFilter() {
                return false;
            }
        };
        Filter filterUser = new Filter() {
            @Override
            public boolean onFilter() {
                return false;
            }
        };
        Filter filterLogin = new Filter() {
            @Override
            public boolean onFilter() {
                boolean isLogin = ModuleLoginUserManager.getInstance().isLogined();
                ModuleLoginLoginHelper.logs("onFilter() isLogin :" + isLogin);
                return !isLogin;
            }
        };
        // Clearing first keeps the list at exactly three entries however often verifyFilter runs.
        filters.clear();
        filters.add(filterLogin);
        filters.add(filterUser);
        filters.add(falseFilter);
    }

    public void refreshPreSuccess() {
        ModuleLoginLoginHelper.logs("refreshPreSuccess() bank>> ");
        // Only this flag is cleared; lastTime and the in-progress flag keep their values.
        isPreSuccess = false;
    }

}
