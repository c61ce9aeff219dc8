/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): not served by any
 * registry. The share API object, with the members the app calls.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    boolean isDDSupportDingAPI();

    /** Hands the request to the DingTalk app; false when it is not installed or the request is empty. */
    boolean sendReq(BaseReq req);

    /** Reads a request or a result that DingTalk sent back in an intent and passes it to the handler. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);

    void unregisterApp(Context context);
}
