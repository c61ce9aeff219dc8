/*
 * Keeps three OEM PNG images in the app's files directory in step with the server, using a .md5
 * file beside each image to decide when to download. fetchLogos starts one background thread that
 * checks logo289, guide and logo_qrcode_144 in turn, comparing each remote checksum with the one
 * stored in UserSession. A difference triggers a download written as <name>.png. The new checksum
 * is stored only after that file changed and decodes. loadLocalBitmap reads the images back.
 */
package app.meeting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import session.UserSession;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.parser.Protocol;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.pelrolin.util.HttpUtil;

public class OemLogoLoader {

    /**
     * Does nothing when the session has no account; otherwise the checks run on a new thread.
     */
    public static void fetchLogos(Context ctx) {
        if (TextUtils.isEmpty(UserSession.getInstance().getAccount())) return;
        new Thread(() -> syncInBackground(ctx)).start();
    }

    private static void syncLogos(Context ctx) {
        UserSession session = UserSession.getInstance();

        // Both checksum texts are trimmed before comparing, so a trailing newline in the .md5 file
        // does not force a download. A null result leaves that image alone.
        byte[] md5 = HttpUtil.loadByteFromURL(buildMd5Url("logo289", UserSession.getInstance().getOemId()));
        if (md5 != null) {
            String remoteMd5 = new String(md5);
            if (!remoteMd5.trim().equals(session.getLogoMd5().trim())) {
                downloadImage(ctx, "logo289", UserSession.getInstance().getOemId(), () -> session.setLogoMd5(remoteMd5));
            }
        }

        md5 = HttpUtil.loadByteFromURL(buildMd5Url("guide", UserSession.getInstance().getOemId()));
        if (md5 != null) {
            String remoteMd5 = new String(md5);
            if (!remoteMd5.trim().equals(session.getGuideMd5().trim())) {
                downloadImage(ctx, "guide", UserSession.getInstance().getOemId(), () -> session.setGuideMd5(remoteMd5));
            }
        }

        md5 = HttpUtil.loadByteFromURL(buildMd5Url("logo_qrcode_144", UserSession.getInstance().getOemId()));
        if (md5 != null) {
            String remoteMd5 = new String(md5);
            if (!remoteMd5.trim().equals(session.getQrcodeLogoMd5().trim())) {
                downloadImage(ctx, "logo_qrcode_144", UserSession.getInstance().getOemId(), () -> session.setQrcodeLogoMd5(remoteMd5));
            }
        }
    }

    /**
     * Both URLs use the same path on Protocol's current API server and differ only in the .png.md5
     * and .png suffixes.
     */
    private static String buildMd5Url(String filename, String oemId) {
        return "https://" + Protocol.getApiServer() + "/data/self_oem/" + oemId + "/android_app/" + filename + ".png.md5";
    }

    private static String buildImageUrl(String filename, String oemId) {
        return "https://" + Protocol.getApiServer() + "/data/self_oem/" + oemId + "/android_app/" + filename + ".png";
    }

    public static Bitmap loadLocalBitmap(Context ctx, String filename) {
        return BitmapFactory.decodeFile(ctx.getFilesDir().getAbsolutePath() + File.separator + filename + ".png");
    }

    private static void syncInBackground(final Context ctx) {
        syncLogos(ctx);
    }

    /**
     * args[0] must be a Bitmap; null or another type leaves the file untouched. For PNG, the
     * quality value 100 is ignored because the format is lossless.
     */
    private static void saveBitmap(Context ctx, String filename, Object[] args) {
        Object obj = args[0];
        if (obj == null) return;

        Bitmap bitmap = null;
        try {
            bitmap = (Bitmap) obj;
        } catch (ClassCastException e) {}
        if (bitmap == null) return;

        String path = ctx.getFilesDir().getAbsolutePath() + File.separator + filename + ".png";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void downloadImage(final Context ctx, final String filename, String oemId, final Runnable onSaved) {
        // lastModified is 0 for a missing file, so a first download also counts as a change. If
        // the write changed nothing or the file does not decode, the old checksum stays and the
        // next sync tries again.
        OkHttpUtil.loadImage(buildImageUrl(filename, oemId), args -> {
            File file = new File(ctx.getFilesDir(), filename + ".png");
            long before = file.lastModified();
            saveBitmap(ctx, filename, args);
            if (file.lastModified() != before && loadLocalBitmap(ctx, filename) != null) onSaved.run();
        });
    }
}
