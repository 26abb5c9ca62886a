/*
 * Process-wide holder of the chosen message type. It is created on the first getInstance call,
 * starts at "0" (the TYPE_SMS value) and is read by the state classes.
 */
package com.lorvelia.module.login.biz.forget;

public class TDataCenter {

    private static TDataCenter mDataCenter;

    private String msgType = "0";

    public static TDataCenter getInstance(){

        if (mDataCenter == null){
            synchronized (TDataCenter.class){

                mDataCenter = new TDataCenter();
            }

        }

        return mDataCenter;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
