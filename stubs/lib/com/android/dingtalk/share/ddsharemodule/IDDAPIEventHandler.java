/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): not served by any
 * registry. The receiver of what DingTalk sends back.
 */
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
