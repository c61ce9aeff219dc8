package com.pelrolin.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Network helpers: text made safe for a URL's query. */
public final class NetUtil {

    private NetUtil() {
    }

    /** text URL-encoded as UTF-8 (e.g. an app name appended to a share link). */
    public static String toUtf8(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
