/*
 * Forwards login event reports to static methods of ExceptionEventReport, found by reflection with
 * no compile-time reference to that class. The class and both methods are looked up once, in the
 * static initializer. If a lookup fails, the stack trace is printed and the Method stays null,
 * which turns the matching report call into a no-op. Exceptions from invocation are likewise
 * printed and swallowed.
 */
package com.lorvelia.module.login.utils;

import java.lang.reflect.Method;

/**
 * 登录上报
 */
public class LoginEventReport {

    private static Method thirdLoginEventByPreFetchPhoneMethod;
    private static Method thirdLoginEventByEasyLoginMethod;

    static {
        try {
            Class<?> exceptionEventReportClass = Class.forName("com.lorvelia.housekeeper.base.util.ExceptionEventReport");
            // If this getMethod throws, the next lookup is skipped, so both Method fields stay
            // null.
            thirdLoginEventByPreFetchPhoneMethod = exceptionEventReportClass.getMethod("thirdLoginEventByPreFetchPhone",String.class,String.class);
            thirdLoginEventByEasyLoginMethod = exceptionEventReportClass.getMethod("thirdLoginEventByEasyLogin",String.class,String.class,boolean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void thirdLoginEventByPreFetchPhone(String infoStage,String errorMsg){
        try{
            if(thirdLoginEventByPreFetchPhoneMethod != null){
                // A null receiver is passed because the target is looked up as a static method.
                thirdLoginEventByPreFetchPhoneMethod.invoke(null,infoStage,errorMsg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void thirdLoginEventByEasyLogin(String functionName,String errorMsg,boolean isSuccess){
        try{
            if(thirdLoginEventByEasyLoginMethod != null){
                thirdLoginEventByEasyLoginMethod.invoke(null,functionName,errorMsg,isSuccess);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
