/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): not served by any
 * registry. A request to or from DingTalk.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}
