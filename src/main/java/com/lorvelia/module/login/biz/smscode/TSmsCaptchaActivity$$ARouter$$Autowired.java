package com.lorvelia.module.login.biz.smscode;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Written in the form arouter-compiler generates: ARouter.inject(TSmsCaptchaActivity) finds it by
 * name and fills the page's fields from the extras its route carries.
 */
public class TSmsCaptchaActivity$$ARouter$$Autowired implements ISyringe {

    @Override
    public void inject(Object target) {
        TSmsCaptchaActivity substitute = (TSmsCaptchaActivity) target;
        Bundle extras = substitute.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        substitute.phone = extras.getString("phone", substitute.phone);
        substitute.laseLoginType = extras.getInt("laseLoginType", substitute.laseLoginType);
    }
}
