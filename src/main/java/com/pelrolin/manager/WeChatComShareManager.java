/*
 * Shares meeting or live-stream invitations as web links through the WeCom SDK. init must run
 * first, since every method uses the static API handle and context it stores. The share methods
 * build a title and description, load a drawable thumbnail, compress it to PNG bytes, and send one
 * link message.
 */
package com.pelrolin.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WeChatComShareManager {

    /**
     * Themes longer than this are cut to their first 8 characters plus "...". For example, a
     * 10-character theme is sent as 11 characters, while a 9-character theme is sent unchanged.
     */
    private static final int LENGTH = 9;// 缩略标题长度

    private static IWWAPI iwwapi;

    private static Context mContext;

    public static void init(Context context) {

        mContext = context;
        iwwapi = WWAPIFactory.createWWAPI(context);

    }

    /**
     * thumbUrl is left empty, so the image reaches the SDK only through the thumbData bytes.
     */
    private static void shareWebPage(String shareWxUrl, String theme, String description, Bitmap thumb) {

        WWMediaLink mediaLink = new WWMediaLink();
        mediaLink.thumbUrl = "";
        mediaLink.webpageUrl= shareWxUrl;
        mediaLink.title = theme;
        mediaLink.description = description;
        mediaLink.thumbData = getImage(thumb);

        iwwapi.sendMessage(mediaLink);

    }

    public static boolean isInstalled(){

        return iwwapi.isWWAppInstalled();

    }

    public static boolean isSupportApi(){

        return iwwapi.isWWAppSupportAPI();

    }

    /**
     * A null theme means a meeting happening now: the description shows the time as "now" and the
     * room number, and the date is not used.
     */
    public static void shareMeet(String shareWxUrl, String theme, String date, String number) {

        String title = "邀请您参加视频会议";

        if (theme != null && theme.length() > LENGTH) {

            theme = theme.substring(0, 8) + "...";

        }

        String description;

        if (null == theme) {

            description = "会议时间：现在" + "\n" + "会议室号：" + number;

        } else {

            description = "会议主题：" + theme + " \n" + "会议时间：" + date + " \n" + "会议室号：" + number;

        }

        // The drawable is looked up by name and package at runtime rather than through a generated
        // resource id.
        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix"));

        shareWebPage(shareWxUrl, title, description, thumb);

    }

    public static void shareLive(String shareWxUrl, String theme, String date, String psw) {

        if (theme != null && theme.length() > LENGTH) {

            theme = theme.substring(0, 8) + "...";

        }

        String title = "邀请您观看直播活动";

        // The theme line is left out when the theme is null. The password line is added only for a
        // non-null password.
        String description = (theme != null ? "直播主题：" + theme + " \n" : "") + "直播时间：" + date;

        if (psw != null) {

            description += " \n" + "观看密码：" + psw;

        }

        Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix"));

        shareWebPage(shareWxUrl, title, description, thumb);

    }

    private static byte[] getImage(Bitmap bm) {

        byte[] result;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so Android ignores the quality value of 85 here.
        bm.compress(Bitmap.CompressFormat.PNG, 85, baos);

        result = baos.toByteArray();

        try {

            baos.close();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return result;

    }

}
