/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): not served by any
 * registry. A web page link as the shared object.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;
}
