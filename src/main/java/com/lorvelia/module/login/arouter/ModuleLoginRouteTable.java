/*
 * Builds the login module's ARouter tables by hand and registers them. register reflectively calls
 * LogisticsCenter's register for ARouter's own tables and then for Root and Providers, and it must
 * run before ARouter.init. Root points four group names at one Group. Group lists every page and
 * the login service by path, with the group taken from the path's first segment. Providers exposes
 * the same service under its interface name, so it can be found by path or by type.
 */
package com.lorvelia.module.login.arouter;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.lorvelia.homemagicbox.WebActivity;
import com.lorvelia.module.login.biz.ModuleLoginSafeLoginActivity;
import com.lorvelia.module.login.biz.bind.TBindNewPhoneActivity;
import com.lorvelia.module.login.biz.floatlogin.ModuleLoginFloatLoginActivity;
import com.lorvelia.module.login.biz.imgcode.TImageCaptchaActivity;
import com.lorvelia.module.login.biz.smscode.TSmsCaptchaActivity;
import com.lorvelia.module.login.biz.welcome.TWelcomeToHomeLoadingActivity;
import com.lorvelia.module.login.impl.LoginServiceImpl;
import com.lorvelia.protocol.service.ServiceRoutePath;
import com.lorvelia.protocol.service.login.ILoginService;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The login module's ARouter tables: its pages, the app's web page it opens links in, and the
 * ILoginService provider. ARouter finds route tables either by scanning the app's dex files or
 * through its gradle plugin, which registers them with LogisticsCenter.register before
 * ARouter.init; neither is available in this build, so register() does it the plugin's way.
 */
public final class ModuleLoginRouteTable {

    /**
     * Class names as strings; the first two must exist in the ARouter API library or register
     * fails.
     */
    private static final String[] TABLES = {
            // ARouter's own services (interceptors, autowiring)
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi",
            Root.class.getName(),
            Providers.class.getName()};

    private ModuleLoginRouteTable() {
    }

    /**
     * Registers the tables (ARouter's own and the login module's); call before ARouter.init.
     */
    public static void register() {
        try {
            // getDeclaredMethod with setAccessible reaches the method even though it is not
            // public.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : TABLES) {
                // Static method, so the receiver is null; tables register in array order.
                register.invoke(null, table);
            }
        } catch (ReflectiveOperationException e) {
            // Failing here stops app start, rather than leaving every route unresolved later.
            throw new IllegalStateException("ARouter tables not registered", e);
        }
    }

    public static class Root implements IRouteRoot {
        @Override
        public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
            // All four names share Group, so loading any of them fills in the pages of all four.
            routes.put("module_login", Group.class);
            routes.put("login", Group.class);
            routes.put("bind", Group.class);
            routes.put("common", Group.class);
        }
    }

    public static class Group implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            page(atlas, ModuleLoginTARouterPath.LOGIN_WELCOME_PAGE, TWelcomeToHomeLoadingActivity.class);
            page(atlas, ModuleLoginTARouterPath.LOGIN_DIALOG_PAGE, ModuleLoginFloatLoginActivity.class);
            page(atlas, ModuleLoginTARouterPath.LOGIN_SAFE_AUTH, ModuleLoginSafeLoginActivity.class);
            // Two path constants open the same page, as with the bind page below; if two constants
            // held the same text, the later put would win.
            page(atlas, ModuleLoginTARouterPath.SafeLogin_Path, ModuleLoginSafeLoginActivity.class);
            page(atlas, ModuleLoginTARouterPath.CAPTCHA_SMS_CHECK, TSmsCaptchaActivity.class);
            page(atlas, ModuleLoginTARouterPath.CAPTCHA_IMG_CHECK, TImageCaptchaActivity.class);
            page(atlas, ModuleLoginTARouterPath.BIND_NEW_PHONE, TBindNewPhoneActivity.class);
            page(atlas, ModuleLoginTARouterPath.TBindNewPhoneActivity_Path, TBindNewPhoneActivity.class);
            // The web page that ModuleLoginTRoute opens http(s) links in.
            page(atlas, ModuleLoginTARouterPath.TBASE_WEB_COMMON_WEBVIEW, WebActivity.class);
            // The service is also routable by path, beside its by-type entry in Providers.
            atlas.put(ServiceRoutePath.Login.login, provider());
        }

        private static void page(Map<String, RouteMeta> atlas, String path, Class<?> activity) {
            // Priority -1 and extra Integer.MIN_VALUE are ARouter's defaults for a route that sets
            // neither.
            atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, activity, path, group(path), -1, Integer.MIN_VALUE));
        }
    }

    public static class Providers implements IProviderGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            // Keyed by the interface's name, which ARouter uses when a caller asks for
            // ILoginService by type.
            providers.put(ILoginService.class.getName(), provider());
        }
    }

    /**
     * Builds a new RouteMeta on each call, so the Group and Providers entries are separate
     * objects.
     */
    private static RouteMeta provider() {
        String path = ServiceRoutePath.Login.login;
        return RouteMeta.build(RouteType.PROVIDER, LoginServiceImpl.class, path, group(path), -1, Integer.MIN_VALUE);
    }

    /** The first path segment, as ARouter reads the group. */
    private static String group(String path) {
        // The path must start with '/' and have a second '/': "/a/b" gives "a", while "/a" makes
        // indexOf return -1 and substring throw.
        return path.substring(1, path.indexOf('/', 1));
    }
}
