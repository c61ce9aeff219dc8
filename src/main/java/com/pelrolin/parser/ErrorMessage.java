/*
 * Maps numeric result codes to user-facing Chinese messages. The constants name the codes.
 * getErrorMessage checks three negative codes first, then switches over the named ones plus the
 * literal 408. Anything else returns a generic unknown-error text with the code appended.
 */
package com.pelrolin.parser;

public class ErrorMessage {

    public static final int E_OK = 200;
    public static final int E_VERSION_EXPIRED = 901;
    public static final int E_INVALID_JSON = 902;

    public static final int E_ACCESS = 404;


    public static final int E_USER_PWD = 800;
    public static final int E_INVALID_PARAM = 801;
    public static final int E_INVALID_SIGN = 802;
    public static final int E_INVALID_SIGN_IN = 803;

    public static final int E_KEY_EXPIRED = 409;
    public static final int E_MOBILE_FORMAT = 410;
    public static final int E_PASSWORD_DIGIT = 412;
    public static final int E_VCODE_FORMAT = 413;
    public static final int E_VCODE_FAIL = 414;
    public static final int E_VCODE_IDENTICAL = 415;

    public static final int E_USER_EXISTS = 416;
    public static final int E_ADD_USER = 417;
    public static final int E_MOBILE_NOT = 418;
    public static final int E_CHANGE_PASSWORD = 419;
    public static final int E_USER_EXPIRED = 420;
    public static final int E_USER_PHOTO_UPDATE_FAIL = 422;//用户头像更新失败

    public static final int E_ANSWER_ERROR = 423;
    public static final int E_CHANGE_NICKNAME_FAIL = 424;
    public static final int E_ANSWER_FAIL = 425;
    public static final int E_USER_OR_PWD_FAIL = 426;//用户名或者密码失败
    public static final int E_LOTTERY_FAIL = 427;//抽奖失败
    public static final int E_LOTTERY_AGAIN = 428;//再来一次抽奖
    public static final int E_ANSWERED= 429;//已经答题,不能重复答题
    public static final int E_CURRENT_NO_ANSWER = 430;// 今天无答题
    public static final int E_GUESS_WAITING = 432;

    public static final int E_IS_LIVED = 701;// 直播中
    public static final int E_IS_RECORDED = 702;//是回看
    public static final int E_NOT_LIVED = 706;// 当前未直播
    public static final int E_NOT_RECORDED = 707;// 无回看

    /**
     * 411 sits among the 41x error codes but reports that a verification code was sent.
     */
    public static final int CODE_HAS_BEEN_SENT = 411;//验证码已经发送


    public static final int E_UNKOWN = 999;

	/**
	 * -1, -2 and -3 all yield the same network-unreachable message and never reach the switch.
	 */
	public static String getErrorMessage(int code) {
        if (code == -1 || code == -2 || code ==-3) {
            return "网络似乎不通哦~";
        }

        switch (code) {
            case E_ACCESS:
                return "访问失败";
            // 408 has no named constant. It is matched by value and returns a server timeout
            // message.
            case 408:
                return "连接服务器超时";
            case E_VERSION_EXPIRED:
                return "版本过旧，请下载新版本";
            case E_INVALID_JSON:
                return "返回数据格式错误";
            case E_USER_PWD:
                return "用户名或者密码错误";
            case E_INVALID_PARAM:
                return "参数错误";
            case E_INVALID_SIGN:
                return "签名错误";
            // The success code also maps to a message rather than to an empty string.
            case E_OK:
                return "成功";
            case E_MOBILE_FORMAT:
                return "手机号码格式错误";
            case E_MOBILE_NOT:
                return "手机号码未注册";
            case E_USER_EXPIRED:
                return "用户名已过期";
            case E_USER_EXISTS:
                return "用户名已存在";
            case E_CHANGE_PASSWORD:
                return "找回密码失败";
            case E_ADD_USER:
                return "添加用户失败";
            case E_PASSWORD_DIGIT:
                return "密码为6-20位字母、数字、下划线组成";
            case E_VCODE_FORMAT:
                return "手机验证码必须为6位数字";
            case E_VCODE_FAIL:
                return "你申请的手机验证码已失效，请重新申请!";
            case E_CHANGE_NICKNAME_FAIL:
                return "修改昵称失败";
            case E_USER_OR_PWD_FAIL:
                return "用户名或密码错误";
            // Both answer codes share one message through case fall-through.
            case E_ANSWER_FAIL:
            case E_ANSWER_ERROR:
                return "很遗憾，您的答案不正确，下次再努力！";
            case E_LOTTERY_FAIL:
                return "很遗憾，没有中奖";
            case E_LOTTERY_AGAIN:
                return "您获得了再来一次的机会，加油，惊喜等着您！";
            case E_ANSWERED:
                return "您已经答过此题，不能重复答题";

            case E_CURRENT_NO_ANSWER:
                return "今天无答题";
            case CODE_HAS_BEEN_SENT:
                return "手机验证码已发送，请查收!";
            // Every other code returns the unknown-error text followed by the number. This
            // includes named codes without a case here, such as E_INVALID_SIGN_IN, E_KEY_EXPIRED,
            // E_USER_PHOTO_UPDATE_FAIL and the 70x group. For example, 803 gives "未知错误 803".
            default:
                return "未知错误 " + code;
        }
    }
}
