/*
 * Stand-in for the DingTalk share SDK (com.android.dingtalk.share.ddsharemodule): not served by any
 * registry. Makes the share API: it talks to the DingTalk app (package com.alibaba.android.rimet)
 * through intents, the message in the extras, and reads DingTalk's answer from the intent it sends
 * back.
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {

    /** The DingTalk app. */
    public static final String DD_PACKAGE = "com.alibaba.android.rimet";
    /** Action of the intent that carries a share request to DingTalk. */
    public static final String ACTION_SHARE = "com.android.dingtalk.share.ACTION_SEND_MESSAGE";
    /** Extras of a request (to DingTalk) and of its answer (back to the app). */
    public static final String EXTRA_APP_ID = "dd_app_id";
    public static final String EXTRA_CALLER_PACKAGE = "dd_caller_package";
    public static final String EXTRA_TITLE = "dd_title";
    public static final String EXTRA_CONTENT = "dd_content";
    public static final String EXTRA_URL = "dd_webpage_url";
    public static final String EXTRA_THUMB = "dd_thumb_data";
    public static final String EXTRA_ERR_CODE = "dd_err_code";
    public static final String EXTRA_ERR_STR = "dd_err_str";

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    private static final class Api implements IDDShareApi {
        private Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isDDAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isDDSupportAPI() {
            return isDDAppInstalled();
        }

        @Override
        public boolean isDDSupportDingAPI() {
            return isDDAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendMessageToDD.Req) || !isDDAppInstalled()) {
                return false;
            }
            DDMediaMessage message = ((SendMessageToDD.Req) req).mMediaMessage;
            if (message == null) {
                return false;
            }
            Intent intent = new Intent(ACTION_SHARE);
            intent.setPackage(DD_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_APP_ID, appId);
            intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
            intent.putExtra(EXTRA_TITLE, message.mTitle);
            intent.putExtra(EXTRA_CONTENT, message.mContent);
            intent.putExtra(EXTRA_THUMB, message.mThumbData);
            if (message.mMediaObject instanceof DDWebpageMessage) {
                intent.putExtra(EXTRA_URL, ((DDWebpageMessage) message.mMediaObject).mUrl);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
            if (intent == null || handler == null) {
                return false;
            }
            if (intent.hasExtra(EXTRA_ERR_CODE)) {
                BaseResp resp = new BaseResp();
                resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.mErrStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
            if (intent.hasExtra(EXTRA_TITLE)) {
                SendMessageToDD.Req req = new SendMessageToDD.Req();
                DDMediaMessage message = new DDMediaMessage();
                message.mTitle = intent.getStringExtra(EXTRA_TITLE);
                message.mContent = intent.getStringExtra(EXTRA_CONTENT);
                req.mMediaMessage = message;
                handler.onReq(req);
                return true;
            }
            return false;
        }

        @Override
        public void unregisterApp(Context context) {
            this.context = null;
        }
    }
}
