/*
 * Contract for a third-party login flow, returned by ModuleLoginLoginOperate.buildLoginMode. It
 * starts a login, registers or binds the account, and receives activity results.
 */
package com.lorvelia.module.login.biz;

import android.content.Context;
import android.content.Intent;

import com.lorvelia.module.login.biz.response.ModuleLoginFirstLoginCallBack;

public interface ModuleLoginLoginMode {

    public void login(Context context, ModuleLoginFirstLoginCallBack callBack);

    public void firstRegisterLogin(String accessToken, String thrId, String nickName, String avatar);

    public void registerLogin(String accessToken, String thrId, String nickName);

    /**
     * Matches the Activity result signature, so a host can forward results to the active flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void bindLogin(String openId, String unionId, String type, String headerUrl);

}
