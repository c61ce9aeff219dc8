/*
 * Floating picture-in-picture video window for a conference call, drawn over other apps through
 * WindowManager. show checks the overlay permission and sends the user to the home screen. It then
 * either builds the window with addOverlay or swaps the stream with updateStream, depending on
 * whether a stream ID is stored. The window can be dragged, and a tap reopens the conference
 * activity; exitToMain and release remove the window, free the video view and drop the context.
 */
package app.net;


import com.pelrolin.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.SELBEMEXView;
import com.selbemex.entities.People;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.ZjMainActivity;

public class OverlayVideoWindow {

    private Context context;
    private WindowManager windowManager;
    private SELBEMEXView videoView;
    private View rootView;
    /**
     * Holds the stream ID passed to addOverlay or updateStream, not the URL; an empty value makes
     * the next show build the window afresh.
     */
    private String streamUrl;
    private ImageView overlayIcon;
    private TextView nameView;
    private ImageView signalView;

    public OverlayVideoWindow(ZJConferenceActivity context){
        this.context = context;
    }

    private void returnToConference() {
        if (null == videoView) {
            return;
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because rootView was inflated with the application
        // context, and starting an activity from a non-activity context requires a new task.
        Intent intent1 = new Intent(rootView.getContext(), ZJConferenceActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rootView.getContext().startActivity(intent1);

        // The window stays up; clearing the ID only sends the next show through addOverlay, which
        // reuses the existing video view.
        streamUrl = null;
    }

    public void exitToMain(){
        if (null == videoView) {
            return;
        }

        Intent intent1 = new Intent(this.rootView.getContext(), ZjMainActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.rootView.getContext().startActivity(intent1);
        streamUrl = null;

        if (rootView != null){
            windowManager.removeView(rootView);
            rootView = null;
            videoView.release();
            videoView = null;
        }
        // With context null, a later show would fail at the permission check, so this object
        // cannot be shown again after exiting.
        this.context = null;
    }

    public void show(String streamUrl, String streamID, People p){
        // Without overlay permission the window is not shown; instead the activity opens the
        // system settings page for this package under request code 1001.
        if (!Settings.canDrawOverlays(context)) {
            String packageName = context.getPackageName();
            Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
            ((ZJConferenceActivity)context).startActivityForResult(intent1, 1001);
        } else{
            ((ZJConferenceActivity)context).floatWindowShown = true;

            // Sends the user to the launcher so the floating window is what stays visible over
            // other apps.
            Intent intent1 = new Intent(Intent.ACTION_MAIN);
            intent1.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent1);

            if (TextUtils.isEmpty(this.streamUrl))
                addOverlay(streamUrl, streamID, p);
            else
                updateStream(streamUrl, streamID, p);
        }
    }

    /**
     * Same teardown as exitToMain but without navigation; the stored stream ID is kept.
     */
    public void release() {
        if (rootView != null){
            windowManager.removeView(rootView);
            rootView = null;
            videoView.release();
            videoView = null;
        }
        this.context = null;
    }

    public void addOverlay(String streamUrl, String streamID, People p){
        // The video view is made once and kept across calls; when it already exists, the URL and
        // ID passed here are not applied.
        if (null == videoView){
            videoView = new SELBEMEXView(context);
            videoView.setZOrder(1);
            videoView.setObjectFit("contain");
            this.streamUrl = streamID;
            videoView.setStreamURL(streamUrl);
        }

        // The old window is removed and the video view detached from its container, because a view
        // can have only one parent and must be free before it goes into the newly inflated layout.
        if (rootView != null){
            windowManager.removeView(rootView);
            ((FrameLayout)rootView.findViewById(R.id.fl_video)).removeView(videoView);
        }

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.float_small_view, null);
        overlayIcon = rootView.findViewById(R.id.iv_mute);
        nameView = rootView.findViewById(R.id.tv_name);
        signalView = rootView.findViewById(R.id.iv_signal_little);


        ((FrameLayout)rootView.findViewById(R.id.fl_video)).addView(videoView);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath; not touch modal, so touches
        // outside the window pass through to it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = R.style.pop_animation;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // 160 by 90 dp gives a 16:9 window, placed 100 px from the top-left corner under TOP|START
        // gravity.
        layoutParams.width = DisplayUtils.dpToPx(context, 160.0F);
        layoutParams.height = DisplayUtils.dpToPx(context, 90.0F);

        layoutParams.y = 100;
        layoutParams.x = 100;

        windowManager.addView(rootView, layoutParams);

        nameView.setText(p.getName());

        // Dragging moves the window; a tap without noticeable movement returns to the conference.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            // x and y track the last pointer position for move deltas, while ox and oy keep the
            // down position for tap detection.
            private int x;
            private int y;
            private int ox;
            private int oy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ox = x = (int) event.getRawX();
                        oy = y = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int x2 = (int) event.getRawX();
                        int y2 = (int) event.getRawY();
                        // A release within 10 px of the down point on both axes counts as a tap:
                        // down at (200,300) and up at (205,308) returns to the conference, but up
                        // at (215,300) ends a drag.
                        if (Math.abs(ox - x2) < 10 && Math.abs(oy - y2) < 10) {
                            returnToConference();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        // Each move shifts the window by the pointer's change since the previous
                        // event, so the window follows the finger.
                        layoutParams.x = layoutParams.x + movedX;
                        layoutParams.y = layoutParams.y + movedY;
                        windowManager.updateViewLayout(rootView, layoutParams);
                        break;
                }
                return false;
            }
        });
    }

    public void setIconVisible(boolean isVisible){
        if (overlayIcon != null){
            overlayIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSignalLevel(double signalLevel){
        if (signalView == null)
            return;
        // Levels in [0, 0.05] show weak, (0.05, 0.2] medium and above 0.2 strong; for example 0.1
        // shows medium, while a negative value leaves the icon unchanged.
        if (signalLevel >= 0 && signalLevel <= 0.05){
            signalView.setImageResource(R.drawable.ic_signal_weak_white_24px);
        } else if (signalLevel > 0.05 && signalLevel <= 0.2){
            signalView.setImageResource(R.drawable.ic_signal_medium_white_24px);
        } else if (signalLevel > 0.2){
            signalView.setImageResource(R.drawable.ic_signal_strong_white_24px);
        }
    }

    public void updateStream(String streamUrl, String streamID, People p){
        // Does nothing until addOverlay has created the video view, by which point nameView is
        // also set.
        if (videoView != null){
            videoView.setStreamURL(streamUrl);
            nameView.setText(p.getName());
            this.streamUrl = streamID;
        }
    }
}
