/*
 * Bitmap helpers that compress an image to a JPEG of about 300 KB or less and pad images with
 * black bars onto a 16:9 or given-size canvas. They also load a downsampled, EXIF-rotated bitmap
 * from a file and write a bitmap into the device's DCIM folder. loadSampledBitmap chains decoding,
 * ExifRotator rotation and compressBitmap, so its result is already size-limited. The padding
 * methods draw a copy of the source on a black RGB_565 canvas whose sides are rounded down to even
 * numbers.
 */
package app.net;

import com.pelrolin.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Set by the constructor. None of the static methods read it.
     */
    private Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * Re-encodes to JPEG and decodes the bytes back, so the result has no alpha and carries JPEG
     * artifacts. It first tries quality 70. Over the limit, it tries 100, 90, 80 and so on down to
     * 0, stopping at the first that fits. Example: if 70 gives 500 KB, 100 gives 900 KB, 90 gives
     * 450 KB and 80 gives 280 KB, the 80 bytes are kept. If none fits, the quality-0 bytes are
     * returned.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        int options = 100;
        // The division truncates, so anything up to 308,223 bytes counts as 300 KB and ends the
        // loop.
        while (baos.toByteArray().length / 1024 > 300 && options >= 0) {  // 将大小限制在300KB以内
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static Bitmap cropTo16x9Centered(Bitmap source, int width, int height) {
        Bitmap original = source;
        // createBitmap(source) may return the very same object when the source is immutable. The
        // check before recycling below relies on keeping the original reference here.
        source = Bitmap.createBitmap(source);
        int imageWidth = source.getWidth();
        int imageHeight = source.getHeight();
        // Ratio compared with 16:9: 1919x1080 is just under it and takes the tall branch. 4000x1000
        // gives target height 4000 * 9 / 16 = 2250 and offsetY (2250 - 1000) / 2 = 625.
        float aspectRatio = (float) imageWidth / imageHeight;

        int targetWidth, targetHeight;
        int offsetX = 0, offsetY = 0;

        if (aspectRatio > 16f / 9f) { // 宽图
            targetWidth = imageWidth;
            targetHeight = targetWidth * 9 / 16;
            offsetY = (targetHeight - imageHeight) / 2;
        } else { // 高图
            targetHeight = imageHeight;
            targetWidth = targetHeight * 16 / 9;
            offsetX = (targetWidth - imageWidth) / 2;
        }

        // Sides are forced even, so an odd target loses one column or row at the right or bottom.
        // Example: a 1000x1000 image gives targetWidth 1000 * 16 / 9 = 1777, a 1776x1000 canvas,
        // and offsetX (1777 - 1000) / 2 = 388.
        Bitmap result = Bitmap.createBitmap((targetWidth / 2) * 2, (targetHeight / 2) * 2, Bitmap.Config.RGB_565);
        result.eraseColor(Color.BLACK);  // 默认填充颜色为黑色

        Canvas canvas = new Canvas(result);
        // The chosen target is never smaller than the image in the padded dimension, so offsets
        // are never negative and the source lands centred with bars on two sides.
        canvas.drawBitmap(source, offsetX, offsetY, null);

        // Only a distinct copy is recycled, so the caller's bitmap stays usable after this call.
        if(source != original && !source.isRecycled()){
            source.recycle();
        }
        return result;
    }


    /**
     * Same geometry as cropTo16x9Centered. The copy of the source is left to the garbage collector
     * instead of being recycled.
     */
    public static Bitmap cropTo16x9(Bitmap source, int width, int height) {
        source = Bitmap.createBitmap(source);
        int imageWidth = source.getWidth();
        int imageHeight = source.getHeight();
        float aspectRatio = (float) imageWidth / imageHeight;

        int targetWidth, targetHeight;
        int offsetX = 0, offsetY = 0;

        if (aspectRatio > 16f / 9f) { // 宽图
            targetWidth = imageWidth;
            targetHeight = targetWidth * 9 / 16;
            offsetY = (targetHeight - imageHeight) / 2;
        } else { // 高图
            targetHeight = imageHeight;
            targetWidth = targetHeight * 16 / 9;
            offsetX = (targetWidth - imageWidth) / 2;
        }

        Bitmap result = Bitmap.createBitmap((targetWidth / 2) * 2, (targetHeight / 2) * 2, Bitmap.Config.RGB_565);
        result.eraseColor(Color.BLACK);  // 默认填充颜色为黑色

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, offsetX, offsetY, null);

        return result;
    }


    /**
     * Draws the source on a canvas of exactly the given size, centred horizontally and pinned to
     * the top. The source height is never read, so a taller image is cut at the bottom. A wider
     * one gets a negative offsetX and loses equal parts on both sides. Example: a 1280-wide image
     * on 1920x1080 gets offsetX (1920 - 1280) / 2 = 320.
     */
    public static Bitmap formatBitmap(Bitmap source, int width, int height) {
        source = Bitmap.createBitmap(source);
        int imageWidth = source.getWidth();
        int offsetX = 0, offsetY = 0;
        int targetWidth, targetHeight;
        targetHeight = height;
        targetWidth = width;

        offsetX = (targetWidth - imageWidth) / 2;
        offsetY = 0;

        LogUtils.debug("honorRunnable== formatBitmap16_9:  width: " + targetWidth + "height: "+targetHeight);

        Bitmap result = Bitmap.createBitmap((targetWidth / 2) * 2, (targetHeight / 2) * 2, Bitmap.Config.RGB_565);
        result.eraseColor(Color.BLACK);  // 默认填充颜色为黑色

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, offsetX, offsetY, null);

        if(!source.isRecycled()) {
            source.recycle();
        }
        return result;
    }


    

    /**
     * 从路径中解析Bitmap
     */
    public static Bitmap loadSampledBitmap(String path) {

        Bitmap bitmap = null;

        // Orientation comes from the file's EXIF data. The pixels are decoded unrotated and turned
        // after decoding.
        int degree = ExifRotator.getRotationDegree(path);
        // options 存储图片的大部分属性
        BitmapFactory.Options options = new BitmapFactory.Options();

//         返回图片的属性，不返回 bitmap，只修改 options 参数中相应的值
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight, so no pixel memory is allocated.
        BitmapFactory.decodeFile(path, options);

        // 使用 options 的参数进行计算
        int originalWidth = options.outWidth;
        // A file the decoder cannot read leaves both sizes at -1. That gives scale 1, and the full
        // decode below then returns null.
        int originalHeight = options.outHeight;

        int scale = 1;
        // Square images use the height branch. 2000x1000 gives
        // 2000 / 720 = 2.77, truncated to 2; the decoder rounds inSampleSize down to a power of
        // two.
        if (originalWidth > originalHeight && originalWidth > 720) {
            scale = (int) (originalWidth / (float) 720);
        } else if (originalWidth <= originalHeight && originalHeight > 1280) {
            scale = (int) (originalHeight / (float) 1280);
        }else{
            scale = 1;
        }
        if (scale <= 0)
            scale = 1;
        options.inSampleSize = scale;
        // RGB_565 stores two bytes per pixel instead of four and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        if (degree != 0) {
            bitmap = ExifRotator.rotateBitmap(degree,bitmap);
        }
        LogUtils.info("bitmap_compressgetImage: " + bitmap.getAllocationByteCount() + " inSampleSize: " + scale);
        // Returns null only when the full decode fails. Otherwise the result has been through
        // compressBitmap's 300 KB JPEG pass.
        return compressBitmap(bitmap);
    }

    /**
     * Writes the bitmap as a quality-90 JPEG to DCIM/Camera when that folder exists, otherwise to
     * DCIM, replacing any file with the same name. It then registers the file with MediaStore and
     * a media-scan broadcast. The context must be a ZJConferenceActivity, because both outcomes
     * are reported through its showToast. When compress returns false, no toast is shown.
     */
    public static void saveToGallery(Context context, Bitmap map, String fileName) {
        String fileFolder;
        if (!new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera").exists()) {
            fileFolder = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        } else {
            fileFolder = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        }
        String path = fileFolder + fileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
            if (map.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
                context.sendBroadcast(intent);
                ((ZJConferenceActivity)context).showToast(context.getString(R.string.save_picture_success));

            }
        } catch (IOException e) {
            ((ZJConferenceActivity)context).showToast(context.getString(R.string.save_picture_failed));
        } finally {
            // On success the stream was already closed. FileOutputStream ignores a second close,
            // so this line covers the paths that threw before closing.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
