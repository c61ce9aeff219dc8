package com.pelrolin.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 分享链接里的参数编码 */
public class NetUtil {

    /** 按 UTF-8 做 URL 编码，如 app_name 的中文 */
    public static String toUtf8(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
