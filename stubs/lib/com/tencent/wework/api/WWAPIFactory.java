/*
 * Stand-in for the WeWork (WeCom) open SDK (com.tencent.wework.api): not served by any registry.
 * Makes the API object: it talks to the WeWork app (package com.tencent.wework) through an intent
 * carrying the card in its extras.
 */
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.WWMediaLink;

public class WWAPIFactory {

    public static final String WW_PACKAGE = "com.tencent.wework";
    public static final String ACTION_SEND_MESSAGE = "com.tencent.wework.api.ACTION_SEND_MESSAGE";
    public static final String EXTRA_CALLER_PACKAGE = "ww_caller_package";
    public static final String EXTRA_TITLE = "ww_title";
    public static final String EXTRA_DESCRIPTION = "ww_description";
    public static final String EXTRA_WEBPAGE_URL = "ww_webpage_url";
    public static final String EXTRA_THUMB_URL = "ww_thumb_url";
    public static final String EXTRA_THUMB_DATA = "ww_thumb_data";

    public static IWWAPI createWWAPI(Context context) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWWAPI() {
            @Override
            public boolean sendMessage(WWMediaLink message) {
                if (message == null || !isWWAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(ACTION_SEND_MESSAGE);
                intent.setPackage(WW_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_CALLER_PACKAGE, app.getPackageName());
                intent.putExtra(EXTRA_TITLE, message.title);
                intent.putExtra(EXTRA_DESCRIPTION, message.description);
                intent.putExtra(EXTRA_WEBPAGE_URL, message.webpageUrl);
                intent.putExtra(EXTRA_THUMB_URL, message.thumbUrl);
                intent.putExtra(EXTRA_THUMB_DATA, message.thumbData);
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean isWWAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo(WW_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWWAppSupportAPI() {
                return isWWAppInstalled();
            }
        };
    }
}
