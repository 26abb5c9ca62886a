/*
 * Decides what to do with the server's answer to a third-party login, using the response's
 * operationId. A value of 1 hands the openid, nickname, unionId and avatar from params to the
 * first-login callback. A value of 2 passes the result to ModuleLoginLoginResponse to finish the
 * login, and other values do nothing. A one-shot "isAirLogin" preference selects a separate
 * branch. In that branch, when a user is already logged in, the code only checks whether the
 * third-party account belongs to someone else and reports this through onBindCallBack.
 */
package com.lorvelia.module.login.biz.response;

import android.content.Context;
import android.text.TextUtils;

import com.lorvelia.api.entity.user.TUserLogin;
import com.lorvelia.module.login.biz.ModuleLoginLoginHelper;
import com.lorvelia.module.login.utils.ModuleLoginBindUtil;
import com.lorvelia.module.login.utils.ModuleLoginUserManager;
import com.lorvelia.social.TSConstans;
import com.lorvelia.supreme.sdk.net.Error;
import com.lorvelia.supreme.sdk.net.callback.ReqCallback;
import com.lorvelia.supreme.sdk.utils.TSDKSPUtils;

import java.util.Map;

/**
 * 检查是否登陆成功 回调
 *
 */

public class ModuleLoginCheckLoginResponse extends ReqCallback<TUserLogin> {

    private ModuleLoginLoginCallBack loginCallBack;
    private ModuleLoginFirstLoginCallBack firstLoginCallBack;
    private int loginType;
    private Map<String, String> params;

    private Context mContext;
    private ModuleLoginOnBindCallBack onBindCallBack;

    public ModuleLoginCheckLoginResponse(Context context, ModuleLoginLoginCallBack loginCallBack, ModuleLoginFirstLoginCallBack
            firstLoginCallBack, ModuleLoginOnBindCallBack onBindCallBack, int loginType, Map<String, String> params) {
        this.loginCallBack = loginCallBack;
        this.firstLoginCallBack = firstLoginCallBack;
        this.onBindCallBack = onBindCallBack;
        this.loginType = loginType;
        this.params = params;
        this.mContext = context;
    }

    /**
     * Unlike the six-argument constructor, this one first saves the third-party identity from
     * params, so params must hold those keys. It leaves onBindCallBack null and calls onStart only
     * for loginType 1.
     */
    public ModuleLoginCheckLoginResponse(Context context, ModuleLoginLoginCallBack loginCallBack, ModuleLoginFirstLoginCallBack firstLoginCallBack,
                                         int loginType, Map<String, String> params) {
        //保存用户openId
        ModuleLoginLoginHelper.setOpenId(params.get(TSConstans.INF_OPENID), params.get(TSConstans.INF_UNIONID), params.get
                (TSConstans.INF_HEAD_URL), params.get(TSConstans.INF_NICK));
        this.loginCallBack = loginCallBack;
        this.firstLoginCallBack = firstLoginCallBack;
        this.loginType = loginType;
        this.params = params;
        this.mContext = context;

        if (loginType == 1 && loginCallBack != null) {
            loginCallBack.onStart();
        }
    }

    @Override
    public void onSuccess(TUserLogin result) {

        if (result != null) {
            //1：未注册用户，2：已注册用户
            int operationId = result.getOperationId();
            // Uid为空时取UserId
            String uid = TextUtils.isEmpty(result.getUid()) ? result.getUserId() : result.getUid();
            String token = result.getToken();
            // Temporary bind data from an earlier attempt is cleared before any branch runs; the
            // non-fast branch with operationId 2 then fills it again.
            ModuleLoginBindUtil.cleanTemp();
            TSDKSPUtils spUtils = TSDKSPUtils.getInstance();
            boolean isFastAirLogin = spUtils.getBoolean("isAirLogin");
            if (isFastAirLogin) {
                // The flag is reset as soon as it is read, so only the next response after it is
                // set takes this branch.
                spUtils.put("isAirLogin", false);
                String localUid = ModuleLoginUserManager.getInstance().getuid();
                if (TextUtils.isEmpty(localUid)) {//没有登陆信息
                    if (operationId == 1) {//未注册
                        firstLoginCallBack.onFirstLogin(params.get(TSConstans.INF_OPENID), params.get(TSConstans.INF_NICK), params.get
                                (TSConstans.INF_UNIONID), params.get(TSConstans.INF_HEAD_URL), loginType);
                    } else if (operationId == 2) {//登陆成功
                        // Built with the two-argument constructor, so fromType stays 0 and the
                        // bind state is read from result.
                        ModuleLoginLoginResponse loginResponse = new ModuleLoginLoginResponse(mContext, loginCallBack);
                        loginResponse.onSuccess(result);
                    }

                } else {//有登陆信息
                    //判断uid是否和登陆的uid是同一用户，不是同一用户表示已被第三方账号别的账号绑定
                    String notFromThirdUid = result.getUid();
                    // Only result.getUid() is compared, not the userId fallback; an empty uid
                    // skips the check. onBindCallBack is only set by the six-argument
                    // constructor; when it is null the mismatch is not reported.
                    if (!TextUtils.isEmpty(notFromThirdUid)) {
                        if (!notFromThirdUid.equals(localUid) && onBindCallBack != null) {
                            onBindCallBack.onBinded();
                        }
                    }

                }

            } else {
                if (operationId == 1) {//未注册
                    firstLoginCallBack.onFirstLogin(params.get(TSConstans.INF_OPENID), params.get(TSConstans.INF_NICK), params.get
                            (TSConstans.INF_UNIONID), params.get(TSConstans.INF_HEAD_URL), loginType);
                } else if (operationId == 2) {//登陆成功
                    // Kept as temporary values first; ModuleLoginLoginResponse then either commits
                    // them with setUserToken or overwrites them, depending on
                    // result.isBindPhone(). Here uid prefers getUid, while that class prefers
                    // getUserId, so the two can differ when both are set, e.g. uid "a" and userId
                    // "b" give "a" here and "b" there.
                    ModuleLoginBindUtil.tempUid = uid;
                    ModuleLoginBindUtil.tempToken = token;
                    ModuleLoginLoginResponse loginResponse = new ModuleLoginLoginResponse(mContext, loginCallBack, ModuleLoginLoginResponse
                            .FROM_TYPE_UNBIND);
                    loginResponse.onSuccess(result);
                }
            }
        }
    }


    @Override
    public void onError(Error error) {
        // Every error goes to loginCallBack, including errors on the fast-login path;
        // firstLoginCallBack and onBindCallBack are not told.
        loginCallBack.onLoginError(error);
    }

}
