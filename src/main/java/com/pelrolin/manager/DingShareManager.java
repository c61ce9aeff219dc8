/*
 * Static helper around the DD share API that sends meeting and live invitations as web-page
 * messages. init must run first: it stores the context and creates the API object that the check,
 * share and release methods use. shareMeet and shareLive assemble a title and multi-line text,
 * shorten long themes and load a logo bitmap, then pass everything to sendWebPageMessage. That
 * method either shows a toast through an open activity when the client is missing, or sends the
 * message with a PNG thumbnail. release unregisters the API and clears both static fields.
 */
package com.pelrolin.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.android.dingtalk.share.ddsharemodule.plugin.SignatureCheck;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DingShareManager {
    private static final String CURRENT_USING_APP_ID = "YOUR_DINGTALK_ONLINE_APP_ID";
    /**
     * Themes longer than 9 characters are cut to their first 8 plus "...", so a 12-character theme
     * becomes 11 characters.
     */
    private static final int LENGTH = 9;  //缩短数量

    private static final String ONLINE_APP_ID = CURRENT_USING_APP_ID;
    private static final String ONLINE_PACKAGE_NAME = "com.zjcloudmeeting";
    private static final String ONLINE_SIGNATURE = "2b7f66d2b2f6a22a57b06bfe5e136970";
    /**
     * Kept statically from init until release, and used for strings, resources and toasts.
     */
    private static Context mContext;
    public static IDDShareApi iddShareApi;

    public static void init(Context context) {
        mContext = context;
        iddShareApi = DDShareApiFactory.createDDShareApi(context, "YOUR_DINGTALK_APP_ID", false);
    }

    /**
     * 判断是否安装钉钉客户端
     *
     * @return true 表示安装了, false 表示没有安装
     */
    public static boolean isInstalled() {
        return iddShareApi.isDDAppInstalled();
    }

    /**
     * 判断客户端版本是否支持分享到联系人的API
     *
     * @return true 支持，false 不支持
     */
    public static boolean isSupportFriend() {
        return iddShareApi.isDDSupportAPI();
    }

    /**
     * 判断客户端是否支持DING的API
     *
     * @return 支持与否
     */
    public static boolean isSupportDing() {
        return iddShareApi.isDDSupportDingAPI();
    }

    /**
     * 判断是否都支持
     */
    public static boolean isBothOfThem() {
        // True only when both the DING API and the share-to-contact API are supported.
        return isSupportDing() && isSupportFriend();
    }

    /**
     * A null theme is treated as an instant meeting: the time reads as the "now" string and the
     * link is written into the text. With a theme, the given time is shown and the link is carried
     * only as the message URL.
     */
    public static void shareMeet(String getUrl, String theme, String getTime, String getNumber) {

        String mTitle = mContext.getString(R.string.invite_join);
        String mContent;

        String testUrl = getUrl;
        String uriCon = mContext.getString(R.string.meeting_info_addr);

        if (theme == null) {
            String mTime = mContext.getString(R.string.meeting_time);
            String mNow = mContext.getString(R.string.now);
            String mMeetNumber = mContext.getString(R.string.meeting_number);

            mContent = mTime + "：" + mNow + "\n" +
                    mMeetNumber + "：" + getNumber + " \n" +
                    uriCon + testUrl;
        } else {
            String mTheme;
            if (theme.length() > LENGTH) {
                String subA = theme.substring(0, LENGTH - 1);
                mTheme = subA + "...";
            } else {
                mTheme = theme;
            }
            String mTime = mContext.getString(R.string.meeting_time);
            String mNow = getTime;
            String mMeetNumber = mContext.getString(R.string.meeting_number);
            String mMeetTheme = mContext.getString(R.string.meeting_theme);

            mContent = mMeetTheme + "：" + mTheme + " \n" +
                    mTime + "：" + mNow + " \n" +
                    mMeetNumber + "：" + getNumber;
        }

        // Looks the logo up by name in the com.ixvatix package; getIdentifier returns 0
        // when no such drawable is found.
        int resId = mContext.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix");
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resId);
        sendWebPageMessage(getUrl, mTitle, mContent, bmp);
    }

    /**
     * A null theme is kept and appears as "null" in the text; the password line is added only when
     * code is non-null.
     */
    public static void shareLive(String getUrl, String theme, String getTime, String code) {
        String mTitle = "邀请您观看直播活动";
        String mTheme;
        if (theme != null && theme.length() > LENGTH) {
            String subA = theme.substring(0, LENGTH - 1);
            mTheme = subA + "...";
        } else {
            mTheme = theme;
        }

        String mTime = "直播时间";
        String mNow = getTime;
        String mLiveTheme = "直播主题";

        String mContent = mLiveTheme + "：" + mTheme + " \n" +
                mTime + "：" + mNow;
        if (code != null) {
            String mCode = "观看密码";
            mContent += " \n" + mCode + "：" + code;
        }
        int resId = mContext.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix");
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resId);
        sendWebPageMessage(getUrl, mTitle, mContent, bmp);
    }

    /**
     * Checks package name, app id and signature in that order; the first mismatch shows a short
     * toast and returns false.
     */
    public static boolean checkShareToDingDingValid() {
        // 验证包名
        if (!TextUtils.equals(ONLINE_PACKAGE_NAME, mContext.getPackageName())) {
            Toast.makeText(mContext, "包名与线上申请的不匹配", 0).show();
            return false;
        } else if (!TextUtils.equals(ONLINE_APP_ID, CURRENT_USING_APP_ID)) {
            Toast.makeText(mContext, "APP_ID 与生成的不匹配", 0).show();
            return false;
        } else if (!TextUtils.equals(ONLINE_SIGNATURE, SignatureCheck.getMD5Signature(mContext, mContext.getPackageName()))) {
            Toast.makeText(mContext, "签名与线上生成的不符", 0).show();
            return false;
        }
        return true;
    }


    /**
     * 发送网页消息到钉钉
     *
     * @param mUrl     网页链接
     * @param mTitle   标题
     * @param mContent 内容
     * @param bitmap   缩略图
     */
    private static void sendWebPageMessage(String mUrl, String mTitle, String mContent, Bitmap bitmap) {
        // Nothing is sent when the client is missing. The toast goes to the main activity if it
        // exists, else to the conference activity if it is alive, else nowhere.
        if (!isInstalled()) {
            if (ZjMainActivity.isInstantiated()) {
                ZjMainActivity.getInstance().showToast("请先安装钉钉");
            } else if (ZJConferenceActivity.isActivityAlive()) {
                ZJConferenceActivity.getInstance().showToast("请先安装钉钉");
            }
            return;
        }
        DDWebpageMessage webPage = new DDWebpageMessage();
        webPage.mUrl = mUrl;


        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webPage;
        mediaMessage.mTitle = mTitle;
        mediaMessage.mContent = mContent;
        // The bitmap is sent as PNG bytes for the thumbnail.
        mediaMessage.mThumbData = getImage(bitmap);

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;
        iddShareApi.sendReq(req);
    }


    private static byte[] getImage(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 85.
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
        byte[] data = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * After this, any method that uses iddShareApi or mContext needs init to be called again.
     */
    public static void release() {
        iddShareApi.unregisterApp(mContext);
        mContext = null;
        iddShareApi = null;
    }
}
