/*
 * The class only reads its fields and never assigns them: code is a plain int, data carries uid
 * and to8to_token, and msg wraps the prompt text in a nested object. Any of data or msg is null
 * when the reply leaves it out.
 */
package com.lorvelia.api.entity.newhome;

/**
 * PHP 接口的应答：code（1 成功）、登录凭证 data、提示 msg
 */
public class TResponseMsg {
    private int code;
    private Data data;
    private Msg msg;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public Msg getMsg() {
        return msg;
    }

    public static class Data {
        private String uid;
        private String to8to_token;

        public String getUid() {
            return uid;
        }

        public String getTo8to_token() {
            return to8to_token;
        }
    }

    public static class Msg {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
