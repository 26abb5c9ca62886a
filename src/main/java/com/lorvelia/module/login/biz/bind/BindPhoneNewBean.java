/*
 * Serializable holder for a bind-phone response: a message and status, plus a nested object with
 * its own status, result text and username.
 */
package com.lorvelia.module.login.biz.bind;

import java.io.Serializable;

public class BindPhoneNewBean implements Serializable {

    public String message;

    public BindDataNewBean result;

    public int status;

    public class BindDataNewBean implements Serializable {

        public String result;

        public int status;

        public String username;

    }
}
