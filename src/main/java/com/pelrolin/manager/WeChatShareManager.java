/*
 * Shares meeting and live-stream invitations to WeChat, either as a web page or as a mini-program
 * card. init creates and registers the API handle and stores the context; the share methods rely
 * on both being set. shareMeet first checks that WeChat is installed, builds a localized title and
 * description from string resources, and then chooses between the mini-program and web-page paths
 * based on the type argument.
 */
package com.pelrolin.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Util;

/**
 * 微信分享管理类
 */
public class WeChatShareManager {

    //微信分享为网页
    public static final int SHARE_TYPE_WEBPAGE = 0;

    //微信分享为小程序
    public static final int SHARE_TYPE_MINIPROGRAM = 1;

    /**
     * Public and static, and null until init runs, so isInstalled and every send fail before that
     * call.
     */
    public static IWXAPI wxApi;
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        // The same app id is used to create the API handle and to register it, and the two must
        // match.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * @param webpageUrl 兼容低版本的网页链接
     * @param path     跳转到指定的小程序页面的relative path
     * @param thumb    bitmap需要先压缩
     */
    public static void shareMiniProgram(String webpageUrl,
                                        String path,
                                        String title,
                                        String text,
                                        Bitmap thumb) {
        //分享小程序
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObject.miniprogramType = 0; // 正式版:0，测试版:1，体验版:2
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        miniProgramObject.path = path;         //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = title;         // 小程序消息title
        msg.description = text;      // 小程序消息desc
        msg.thumbData = Util.bmpToByteArray(thumb, true);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time gives each request its own transaction tag.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // Sent to a chat conversation rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession; // 会话
        wxApi.sendReq(req);
    }

    /**
     * @param shareUrl    网页的url地址
     * @param text        网页描述
     * @param title       标题
     * @param bitmap      bitmap需要先压缩
     */
    public static void shareWebpage(String shareUrl,
                                    String title,
                                    String text,
                                    Bitmap bitmap) {
        // Logs the URL, title, description and bitmap before sending.
        Log.i("dyx","YOUR_WX_APP_ID"+"shareUrl:"+shareUrl+"title:"+title+"description:"+text+"thumb:"+bitmap);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;//会议标题
        msg.description = text;//分享内容
        msg.thumbData = Util.bmpToByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // No scene is set here, so the SDK default scene applies.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        wxApi.sendReq(req);
    }

    /**
     * 分享会议
     */
    public static void shareMeet(int type, String shareMeetWxUrl, String theme, String date, String number) {
        // When WeChat is missing, a toast appears on whichever activity is alive, with the main
        // activity checked first. If neither activity is alive, the method returns without any
        // message.
        if (!isInstalled()) {
            if (ZjMainActivity.isInstantiated()) {
                ZjMainActivity.getInstance().showToast("请先安装微信");
            }
            else if (ZJConferenceActivity.isActivityAlive()) {
                ZJConferenceActivity.getInstance().showToast("请先安装微信");
            }
            return;
        }
        String title = mContext.getString(R.string.invite_join);

        // The theme is shortened before it is used in the description and in the mini-program
        // cover. A 12-character theme, for example, becomes its first 8 characters plus "...".
        if (theme != null && theme.length() > 9) {
            theme = theme.substring(0, 8) + "...";
        }

        String description;

        // A null theme means a meeting happening now, so the date is dropped and the localized
        // word for "now" takes its place.
        if (null == theme) {
            description =  mContext.getString(R.string.meeting_time) + "：" + mContext.getString(R.string.now) + "\n" + mContext.getString(R.string.meeting_number) + "：" + number;
        }
        else {
            description = mContext.getString(R.string.meeting_theme) + "：" + theme + " \n" + mContext.getString(R.string.meeting_time) + "：" + date + " \n" + mContext.getString(R.string.meeting_number) + "：" + number;
        }

        // Any type other than these two constants builds the texts but sends nothing.
        if (type == SHARE_TYPE_MINIPROGRAM) {
            Log.i("dyx", "分享小程序");
            // The meeting key is the text after the last "/". For example, ".../m/123" gives
            // "123", which becomes "pages/meetingShareDetail/main?key=123&sipkey=" followed by the
            // number. A URL with no "/" is used whole.
            String id = shareMeetWxUrl.substring(shareMeetWxUrl.lastIndexOf("/")+1, shareMeetWxUrl.length());
            String shareUrl = String.format("pages/meetingShareDetail/main?key=%s&sipkey=%s", id, number);
            // The mini-program cover is drawn from the meeting details, while the web-page share
            // uses the static logo drawable.
            Bitmap thumb  = Util.getWeChatShareBitmap(mContext, theme, date, number);
            shareMiniProgram(shareMeetWxUrl, shareUrl, title, description, thumb);
        }
        else if (type == SHARE_TYPE_WEBPAGE) {
            Log.i("dyx", "分享网页");
            Bitmap thumb  = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix"));
            shareWebpage(shareMeetWxUrl, title, description, thumb);
        }

    }

    /**
     * 分享直播
     */
    public static void shareLive(String shareWxUrl, String theme, String date, String psw) {
        // Unlike shareMeet, this method does not check whether WeChat is installed.
        if (theme != null && theme.length() > 9) {
            theme = theme.substring(0, 8) + "...";
        }

        String title = mContext.getString(R.string.invite_join_live);

        // The theme label is always included; a null theme leaves it followed by an empty value.
        // Label and value are joined without a separator.
        String description = mContext.getString(R.string.live_theme) + (theme != null ? theme : "") + " \n" + mContext.getString(R.string.live_time) + date;

        if (psw != null) {
            description += " \n" + mContext.getString(R.string.live_watch) + psw;
        }

        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix"));

        shareWebpage(shareWxUrl, title, description, thumb);
    }

    /**
     * 判断是否安装了微信客户端
     *
     * @return true 为安装了微信， 否则未安装
     */
    public static boolean isInstalled() {
        // Asks the SDK through the handle created in init.
        return wxApi.isWXAppInstalled();
    }

}
