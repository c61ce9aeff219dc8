/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): not served by any
 * registry. DingTalk's answer: 0 shared, -2 cancelled, anything else failed (with its text).
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {
    public int mErrCode;
    public String mErrStr;
}
