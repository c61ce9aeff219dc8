/*
 * Stand-in for the WeWork (WeCom) open SDK (com.tencent.wework.api): not served by any registry.
 * The API object, with the members the app calls.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWMediaLink;

public interface IWWAPI {

    /** Hands the link card to the WeWork app; false when it is not installed. */
    boolean sendMessage(WWMediaLink message);

    boolean isWWAppInstalled();

    boolean isWWAppSupportAPI();
}
