/*
 * Keeps three branded images for the logo, guide and QR code in the app's private files directory
 * in step with the API server. checkIcon runs a background check: for each image it downloads a
 * small .md5 text from the server and compares it with the hash last stored in ZjPreferences. Only
 * when the two differ does it download the PNG and rewrite <name>.png. The new hash is stored only
 * after the bitmap has been written, so a failed download is tried again on the next check.
 * getImage reads the same files back by name.
 */
package com.pelrolin.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Protocol;
import com.pelrolin.util.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IconManager {

    /**
     * Each name is both the file stem on disk and the last path segment on the server, so getImage
     * finds a downloaded image when it is given the same name.
     */
    public final static String LOGO = "logo289";
    public final static String GUIDE = "guide";
    public final static String LOGO_QRCODE = "logo_qrcode_144";

    public static void checkIcon(Context context) {
        // An empty display server setting skips the whole check, although the URLs below are built
        // from Protocol.getApiServer().
        if (TextUtils.isEmpty(ZjPreferences.instance().getDisplayServer())) {
            return;
        }

        // The network loads run on a new plain thread, so the caller returns at once; every call
        // starts its own thread, so checks can overlap.
        new Thread(() -> checkIconAndUpdate(context)).start();
    }

    public static Bitmap getImage(Context context, String name) {

        // The path matches the one replaceRes writes, for example <filesDir>/logo289.png for LOGO;
        // decodeFile yields null when the file is absent or cannot be decoded.
        String imgPath = context.getFilesDir().getAbsolutePath() + File.separator + name + ".png";

        return BitmapFactory.decodeFile(imgPath);
    }

    /**
     * The three blocks run one after another and do not depend on each other; a null download
     * result only skips that one image.
     */
    private static void checkIconAndUpdate(Context context) {

        ZjPreferences pref = ZjPreferences.instance();

        // logo
        byte[] logoResult = HttpUtil.loadByteFromURL(getIconMd5Url(LOGO, ZjPreferences.instance().getOemId()));
        if (logoResult != null) {

            // The .md5 body is decoded with the default charset, and both sides are trimmed before
            // comparing, so a trailing newline in the server file does not force a download.
            String md5 = new String(logoResult);
            String localMd5 = pref.getLogoIconMd5();
            if (!md5.trim().equals(localMd5.trim())) {
                // The untrimmed server hash is handed to the callback and is stored only once the
                // PNG has been saved.
                replaceRes(context, LOGO, ZjPreferences.instance().getOemId(), () -> pref.setLogoIconMd5(md5));
            }
        }

        // guide
        byte[] guideResult = HttpUtil.loadByteFromURL(getIconMd5Url(GUIDE, ZjPreferences.instance().getOemId()));
        if (guideResult != null) {

            String md5 = new String(guideResult);
            String localMd5 = pref.getGuideIconMd5();
            if (!md5.trim().equals(localMd5.trim())) {
                replaceRes(context, GUIDE, ZjPreferences.instance().getOemId(), () -> pref.setGuideIconMd5(md5));
            }
        }

        // qrcode
        byte[] qrcodeResult = HttpUtil.loadByteFromURL(getIconMd5Url(LOGO_QRCODE, ZjPreferences.instance().getOemId()));
        if (qrcodeResult != null) {

            String md5 = new String(qrcodeResult);
            String localMd5 = pref.getLogoQrcodeIconMd5();
            if (!md5.trim().equals(localMd5.trim())) {
                replaceRes(context, LOGO_QRCODE, ZjPreferences.instance().getOemId(), () -> pref.setLogoQrcodeIconMd5(md5));
            }
        }
    }

    /**
     * loadImage delivers an Object array whose index 0 should hold the Bitmap; a missing or
     * non-Bitmap value returns without touching the file or the stored hash.
     */
    private static void replaceRes(Context context, String name, String oemID, Runnable onSaved) {

        OkHttpUtil.loadImage(getIconUrl(name, oemID), result -> {
            if (result[0] == null) {
                return;
            }
            Bitmap bitmap = null;
            try {
                bitmap = (Bitmap) result[0];
            } catch (ClassCastException e) {
                // Nothing
            }
            if (bitmap == null) {
                return;
            }
            String imgPath = context.getFilesDir().getAbsolutePath() + File.separator + name + ".png";
            File file = new File(imgPath);
            // A createNewFile failure is only logged, since FileOutputStream below creates the
            // file anyway.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            OutputStream outputStream;
            try {
                outputStream = new FileOutputStream(imgPath);
                // PNG is lossless, so the quality value of 100 has no effect.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
                // The stream is closed before this check, so if close throws, the hash is not
                // updated and the next check downloads again.
                if (saved && onSaved != null) {
                    onSaved.run();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });
    }

    private static String getIconMd5Url(String name, String oemID) {

        return "https://" + Protocol.getApiServer() + "/data/self_oem/" + oemID + "/" + "android_app/" + name
                + ".png.md5";
    }

    private static String getIconUrl(String name, String oemID) {
        return "https://" + Protocol.getApiServer() + "/data/self_oem/" + oemID + "/" + "android_app/" + name + ".png";
    }

}
