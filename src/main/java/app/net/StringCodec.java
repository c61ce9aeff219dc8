package app.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text put into a URL's query (e.g. the app name after "?app_name="), percent-encoded as UTF-8.
 */
public class StringCodec {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
