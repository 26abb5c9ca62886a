/*
 * Lazily created single holder for a shared bidding list and a login listener object. All state is
 * static, so every caller sees the same list and listener until resetLoginSuccessListenerImp drops
 * the listener.
 */
package com.lorvelia.module.login.utils;

import com.lorvelia.api.entity.index.TBidding;
import com.lorvelia.module.login.biz.ModuleLoginOnLoginSuperListenerImp;

import java.util.ArrayList;
import java.util.List;

public class ModuleLoginParameterFactory {

    private static ModuleLoginParameterFactory parameterFactory;
    private static List<TBidding> biddingData;
    private static ModuleLoginOnLoginSuperListenerImp loginSuccessListenerImp;

    public static ModuleLoginParameterFactory getInstance() {
        if (parameterFactory == null) {
            parameterFactory = new ModuleLoginParameterFactory();
        }
        return parameterFactory;
    }

    public List<TBidding> getBidding() {
        if (biddingData == null) {
            biddingData = new ArrayList<>();
        }
        // Returns the live list, so callers' additions and removals are seen by all other callers.
        return biddingData;
    }

    public ModuleLoginOnLoginSuperListenerImp getOnLoginSuperListenerImp() {
        // Created on first use; after a reset the next call creates a new instance, and references
        // held from before no longer match it.
        if (loginSuccessListenerImp == null)
            loginSuccessListenerImp = new ModuleLoginOnLoginSuperListenerImp();
        return loginSuccessListenerImp;
    }

    /**
     * 重置登录成功的回调的引用
     */
    public void resetLoginSuccessListenerImp() {
        if (loginSuccessListenerImp != null) {
            loginSuccessListenerImp = null;
        }
    }

    /**
     * 初始化登录成功的回调
     */
    public void initOnLoginSuperListenerImp() {
        // Creates the listener if needed and then clears its success callback.
        getOnLoginSuperListenerImp().setOnLoginSuccessListener(null);
    }
}
