/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the photo album picker): not served by any
 * registry. createAlbum gives a builder; start opens the album (EasyPhotosActivity, which hands the
 * choice to the system's image picker) and returns the chosen photos to a SelectCallback, or to the
 * caller's onActivityResult under the request code (extra RESULT_PHOTOS).
 */
package com.huantansheng.easyphotos;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    /** Extra of the album's result: ArrayList of Photo. */
    public static final String RESULT_PHOTOS = "keyOfEasyPhotosResult";

    private final Fragment fragment;
    private int count = 1;

    private EasyPhotos(Fragment fragment) {
        this.fragment = fragment;
    }

    public static EasyPhotos createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new EasyPhotos(fragment);
    }

    public static EasyPhotos createAlbum(Fragment fragment, boolean isShowCamera, boolean isShowGif, ImageEngine imageEngine) {
        return new EasyPhotos(fragment);
    }

    /** The most photos that can be chosen. */
    public EasyPhotos setCount(int selectorMaxCount) {
        this.count = selectorMaxCount;
        return this;
    }

    /** The result comes to the fragment's onActivityResult under requestCode. */
    public void start(int requestCode) {
        fragment.startActivityForResult(albumIntent(), requestCode);
    }

    /** The result comes to the callback: onResult with the photos chosen, onCancel when the album was left. */
    public void start(SelectCallback callback) {
        ResultFragment result = new ResultFragment();
        result.callback = callback;
        result.intent = albumIntent();
        fragment.getChildFragmentManager().beginTransaction().add(result, "easy_photos_result").commitAllowingStateLoss();
    }

    private Intent albumIntent() {
        return new Intent(fragment.requireContext(), EasyPhotosActivity.class).putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
    }

    /** Headless fragment that opens the album and passes its result to the callback. */
    public static class ResultFragment extends Fragment {
        private static final int REQUEST_ALBUM = 0x0E5;
        SelectCallback callback;
        Intent intent;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) {
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_ALBUM || callback == null) {
                return;
            }
            SelectCallback cb = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != android.app.Activity.RESULT_OK) {
                cb.onCancel();
                return;
            }
            java.util.ArrayList<com.huantansheng.easyphotos.models.album.entity.Photo> photos =
                    data == null ? null : data.getParcelableArrayListExtra(RESULT_PHOTOS);
            if (photos == null) {
                photos = new java.util.ArrayList<>();
            }
            java.util.ArrayList<String> paths = new java.util.ArrayList<>();
            for (com.huantansheng.easyphotos.models.album.entity.Photo photo : photos) {
                paths.add(photo.path);
            }
            cb.onResult(photos, paths, false);
        }
    }
}
