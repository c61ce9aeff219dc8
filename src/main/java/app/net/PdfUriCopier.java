/*
 * Copies a document from a content or file Uri into the app's external files directory as
 * PDFs/new_file.pdf and returns a Uri for the copy. The result is null when the source yields no
 * stream or copying throws IOException.
 */
package app.net;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PdfUriCopier {

    private static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static Uri copyToLocalPdf(Context context, Uri sourceUri) {
        Uri localAppFileUri = null;
        try (InputStream inputStream = context.getContentResolver().openInputStream(sourceUri)) {
            if (inputStream != null) {
                File directory = new File(context.getExternalFilesDir(null), "PDFs");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                // The fixed name means each copy overwrites the previous one.
                File newFile = new File(directory, "new_file.pdf");
                try (FileOutputStream outputStream = new FileOutputStream(newFile)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                }
                localAppFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? getUriForFile(context, newFile)
                        : Uri.fromFile(newFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localAppFileUri;
    }
}
