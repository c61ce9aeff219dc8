/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the photo album picker): not served by any
 * registry. What the album returns to: the chosen photos (and their paths), or a cancel.
 */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal);

    public void onCancel() {
    }
}
