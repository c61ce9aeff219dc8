/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the photo album picker): not served by any
 * registry. The album screen: it lets the system's image picker choose up to the given count and
 * returns the photos under EasyPhotos.RESULT_PHOTOS (RESULT_CANCELED when the picker was left).
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "keyOfEasyPhotosCount";
    private static final int REQUEST_PICK = 1;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<Photo> photos = new ArrayList<>();
        for (Uri uri : uris) {
            if (photos.size() >= count) {
                break;
            }
            photos.add(new Photo(pathOf(uri)));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        finish();
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } catch (RuntimeException ignored) {
            // no file behind this content: keep the Uri
        }
        return uri.toString();
    }
}
