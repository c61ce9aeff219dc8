/*
 * Message-code strings with a lookup that turns some of them into Chinese text.
 */
package com.pelrolin.parser;

public class MessageCode {

    public static final String LOGIN_ID_NULL = "5008"; // 账户为空
    public static final String LOGIN_ID_ERROR = "5009"; // 账号格式错误
    public static final String LOGIN_PWD_ERROR = "5010"; // 密码格式错误
    public static final String LOGIN_ERROR = "1111"; // 账号或密码错误

    // 当前用户在其他主机登录
    public static final String LOGIN_OTHER = "5005";

    // 用户不存在 需要注册
    public static final String NEED_REGISTER = "1141";

    /**
     * Codes without a case, including LOGIN_PWD_ERROR and NEED_REGISTER, return an empty string. A
     * null code throws NullPointerException, because a switch on a null String does.
     */
    public static String getMessage(String code) {

        String s = "";
        switch (code) {
            case LOGIN_ID_ERROR:
                s = "账号格式错误";
                break;
            case LOGIN_ERROR:
                s = "账号或密码错误";
                break;
            case LOGIN_OTHER:
                s = "当前用户在其他主机登录";
                break;
            case LOGIN_ID_NULL:
                s = "账号为空";
                break;

        }

        return s;
    }
}
