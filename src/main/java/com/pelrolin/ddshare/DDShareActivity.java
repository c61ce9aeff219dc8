/*
 * Receives the result of a share sent through the DingTalk share SDK. On creation it passes its
 * launching intent to the API object held by DingShareManager, which then calls onResp on this
 * activity with the outcome.
 */
package com.pelrolin.ddshare;

import android.os.Bundle;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.pelrolin.BaseActivity;
import com.pelrolin.R;
import com.pelrolin.manager.DingShareManager;

public class DDShareActivity extends BaseActivity implements IDDAPIEventHandler {

    private IDDShareApi mIDDShareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The API comes from a static field on DingShareManager, so that field must be set
            // before this activity is started.
            mIDDShareApi = DingShareManager.iddShareApi;
            mIDDShareApi.handleIntent(getIntent(), this);
        }catch (Exception e){
        }
    }

    /**
     * 处理分享回调结果
     */
    @Override
    public void onResp(BaseResp resp) {
        // Code 0 shows the success text and -2 shows the cancel text; any other code shows the
        // failure text followed by the SDK's error string.
        switch (resp.mErrCode) {
            case 0:
                Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(this, getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, getString(R.string.share_fail) + resp.mErrStr , Toast.LENGTH_SHORT).show();
                break;
        }
        // Finishes in every branch, so the activity stays open only long enough to report the
        // result.
        finish();
    }

    /**
     * Incoming requests are ignored; only share responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }
}
