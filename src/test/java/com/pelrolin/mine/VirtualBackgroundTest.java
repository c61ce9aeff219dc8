package com.pelrolin.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.mine.MeetSetFragment;
import com.pelrolin.fragment.mine.VirtualActivity;
import com.pelrolin.fragment.mine.VirtualFragment;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.faceunity.FaceUnityUtil;
import com.selbemex.webrtc.RTCManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Virtual background: settings -> the picker -> a picture from the album -> picked: saved and used by the SDK. */
@RunWith(RobolectricTestRunner.class)
public class VirtualBackgroundTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost();
        // the device: a front camera, and the user has let the app use it and the microphone
        Application app = mine.host.app();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", front);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        mine.start("enterprise_cloud");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    /** From the profile tab, meeting settings, then the virtual background: the picker with its list shown. */
    private VirtualActivity openPicker() {
        mine.openMine();
        mine.click(R.id.me_settings);
        mine.waitFor(MeetSetFragment.class);
        mine.click(R.id.linear_virtual);
        VirtualActivity picker = mine.host.runUntilScreen(VirtualActivity.class, 5000);
        assertNotNull("the picker opens", picker);
        assertTrue(mine.host.runUntil(() ->
                picker.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VirtualFragment, 3000));
        return picker;
    }

    @Test
    public void albumPictureAddedThenPicked() throws Exception {
        File picture = new File(mine.host.app().getCacheDir(), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255, 160, 40));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        VirtualActivity picker = openPicker();
        RecyclerView list = picker.findViewById(R.id.recycler_background);
        assertEquals(0, list.getAdapter().getItemCount());

        // the album hands the picture chosen in the system's picker back to the picker
        picker.findViewById(R.id.frame_add).performClick();
        Activity album = mine.host.runUntilScreen(EasyPhotosActivity.class, 5000);
        assertNotNull("the album opens", album);
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue("the picture shows in the list", mine.host.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        File virtual = new File(mine.host.app().getFilesDir(), "virtual");
        byte[] bytes = Files.readAllBytes(picture.toPath());
        assertArrayEquals(bytes, Files.readAllBytes(new File(virtual, "virtual_1.jpeg").toPath()));
        assertFalse(FaceUnityUtil.isOpenVirtualBackground);

        list.measure(0, 0);
        list.layout(0, 0, 1080, 200);
        list.getChildAt(0).performClick();
        assertEquals("virtual_1.jpeg", ZjPreferences.instance().getVirtualImg());
        assertTrue(new SELBEMEXPreferences(picker).isOpenVirtualBackground());
        // the preview's camera track gets the background on, and the SDK's image is the picked one
        assertTrue(FaceUnityUtil.isOpenVirtualBackground);
        assertTrue(FaceUnityUtil.vbg_image, FaceUnityUtil.vbg_image.endsWith("/virtual/main.jpeg"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(virtual, "main.jpeg").toPath()));
    }

    /** Closing the picker gives back the camera stream its preview opened. */
    @Test
    public void closingPickerReleasesPreviewStream() throws Exception {
        VirtualActivity picker = openPicker();
        VirtualFragment fragment = (VirtualFragment) picker.getSupportFragmentManager().findFragmentById(R.id.container);
        Field localStream = VirtualFragment.class.getDeclaredField("localStream");
        localStream.setAccessible(true);
        String[] stream = new String[1];
        assertTrue("the preview gets the camera stream", mine.host.runUntil(() -> {
            try {
                stream[0] = (String) localStream.get(fragment);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return stream[0] != null;
        }, 5000));
        assertNotNull(RTCManager.getInstance().getStreamForReactTag(stream[0]));

        picker.findViewById(R.id.tv_close).performClick();
        assertTrue("the camera stream is released", mine.host.runUntil(() ->
                RTCManager.getInstance().getStreamForReactTag(stream[0]) == null, 5000));
    }
}
