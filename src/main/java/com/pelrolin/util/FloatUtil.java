/*
 * Shows a conference participant's video stream in a small draggable overlay window above other
 * apps, and reopens the conference screen when the overlay is tapped. openFloatWindow checks the
 * platform version and overlay permission, sends the user to the home screen, then builds the
 * overlay through showFloatSmallWindow or refreshes it through updateFloatView, depending on
 * whether currentSmallUUID is set. showFloatSmallWindow fills the shared fields (video view,
 * inflated overlay, its icons, window manager). The update and release methods read those fields
 * and guard against them being null. release and disconnectRelease remove the overlay and free the
 * video view, and disconnectRelease also opens the main activity.
 */
package com.pelrolin.util;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.SELBEMEXView;
import com.selbemex.entities.People;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;

import app.net.DisplayUtils;

public class FloatUtil {
    //    声明一个所需要的View视图
    private View floatView;
    /**
     * The conference activity given to the constructor; openFloatWindow casts it back to
     * ZJConferenceActivity, and both release methods set it to null, so this instance cannot open
     * an overlay again after a release.
     */
    private Context context;
    private WindowManager smallWindowManager;
    private SELBEMEXView smallView;//    小窗口视图
    /**
     * Null or empty means no overlay is current; openFloatWindow uses it to choose between
     * building and updating, and returnSmall and disconnectRelease clear it.
     */
    private String currentSmallUUID;//    记录当前小窗口的View视图的UUID

    private ImageView ivMute;
    private TextView tvName;
    private ImageView ivSignal;

    public FloatUtil(ZJConferenceActivity zjConferenceActivity) {
        this.context = zjConferenceActivity;
    }


    //    开启小窗口
    public void openFloatWindow(String url, String uuid, People people) {
//        如果该系统的API低于21，则不开启小窗口
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
//            提醒该系统版本不支持
            ZjMainActivity.getInstance().showToast(context.getString(R.string.no_support_screen));
        } else {
//            如果系统的API大于等于23且页面无权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
//                 调跳转到settings界面允许应用显示在别的app上层
                String packgeName = context.getPackageName();
                // This branch shows no overlay, so the overlay can only appear on a later
                // openFloatWindow call once the permission is granted.
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,

                        Uri.parse("package:" + packgeName));
                //            这个请求码会返回到我们点击授权后，跳转onActivityResult中
                ((ZJConferenceActivity) context).startActivityForResult(intent, 1001);
            } else {
                ((ZJConferenceActivity) context).floatWindowShown = true;
                // 回到桌面
                Intent home = new Intent(Intent.ACTION_MAIN);
                // The activity's floatWindowShown is set before the home screen is launched, which
                // moves the conference screen to the background behind the overlay.
                home.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(home);


//                判断是否含有小窗，没有则创建，有则更新数据
                if (TextUtils.isEmpty(currentSmallUUID)) {
                    // Building happens on the first open or after the UUID was cleared; otherwise
                    // only the stream URL, name and UUID change.
                    showFloatSmallWindow(url, uuid,people);

                } else {
                    updateFloatView(url, uuid, people);
                }
            }
        }
    }


    //    小窗口被点后进行重新回到通话页面
    private void returnSmall() {
        // Nothing to return from when no video view exists, either because none was built or
        // because it was released.
        if (smallView == null) {
            return;
        }
        // floatView was inflated from the application context, so this is not an Activity context
        // and starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(floatView.getContext(), ZJConferenceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        floatView.getContext().startActivity(intent);
        currentSmallUUID = null;
    }

    //    在需要create的时候调用显示
    public void showFloatSmallWindow(String url, String uuid, People people) {
        // The video view is reused, so it is created only once, while its URL and UUID are set each time.
        if (smallView == null) {
            smallView = new SELBEMEXView(context);
            smallView.setZOrder(1);
            smallView.setObjectFit("contain");
        }
//小窗口中的id用于区别切换后任然与原来保持一致
        currentSmallUUID = uuid;
        // The stream URL is set on every call, including when the view is reused.
        smallView.setStreamURL(url);

//   获取显示窗口管理器
        smallWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
//        获取所需要的view
        floatView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.float_small_view, null);
        ivMute = floatView.findViewById(R.id.iv_mute);
        tvName = floatView.findViewById(R.id.tv_name);
        ivSignal = floatView.findViewById(R.id.iv_signal_little);
//        获取vcrtcview
        FrameLayout flVideo = floatView.findViewById(R.id.fl_video);
//          vcrtcview添加到所需要的视图上
        if (smallView.getParent() != null) {
            ((ViewGroup) smallView.getParent()).removeView(smallView);
        }
        flVideo.addView(smallView);
// 建立小窗口的图层参数
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // From Android O, app overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
//        图片的格式
        layoutParams.format = PixelFormat.RGBA_8888;
//    ，使小窗口不能获取任何焦点，不会中断activity的事件传递
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
//        设置动画效果
        layoutParams.windowAnimations = R.style.anim_toast;
//        窗口显示从左上角开始
        layoutParams.gravity = Gravity.START | Gravity.TOP;
//        窗口大小的设置
        layoutParams.width = DisplayUtils.dpToPx(context, 160);
        layoutParams.height = DisplayUtils.dpToPx(context, 90);
//小窗口位置的设置
        layoutParams.y = 100;
        layoutParams.x = 100;

        // This method does not check overlay permission itself, so callers other than
        // openFloatWindow must make sure it has been granted before calling.
        smallWindowManager.addView(floatView, layoutParams);

        // people must be non-null here and in updateFloatView.
        tvName.setText(people.getName());

//        给floatview注册一个触摸事件
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // x and y hold the pointer's last raw position, and downX and downY hold where the
            // press began; each overlay's listener keeps its own copy.
            private int x;
            private int y;
            private int downX;
            private int downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
//                    按下时获取新坐标和起始坐标
                    case MotionEvent.ACTION_DOWN:
                        x = (int) event.getRawX();
                        y = (int) event.getRawY();
                        downX = x;
                        downY = y;
                        break;
//                        手指移动时：
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        // The window moves by the change since the last event; e.g. a pointer
                        // going from (300,500) to (312,495) shifts layoutParams by +12 and -5.
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        x = nowX;
                        y = nowY;
                        layoutParams.x = layoutParams.x + movedX;
                        layoutParams.y = layoutParams.y + movedY;
//使小窗口随着手指移动而移动
                        smallWindowManager.updateViewLayout(floatView, layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
//                    若移动的距离小于10则过滤为点击事件
                        if (Math.abs(downX - rawX) < 10 && Math.abs(downY - rawY) < 10) {
                            returnSmall();
                        }
                        break;
                }
                // Returning false passes each event on to the view's own onTouchEvent.
                return false;
            }
        });

    }

    //    在需要更新的时候调用显示更新
    public void updateFloatView(String url, String uuid, People people) {
        // Before any overlay is built, or after it is released, this does nothing and the stored
        // UUID stays as it was.
        if (smallView != null) {
            smallView.setStreamURL(url);
            // tvName is always set when smallView is non-null, because showFloatSmallWindow
            // assigns both.
            tvName.setText(people.getName());
//   根据这个UUID判断之前的小窗口VCRTCView的id与当前做窗口的VCRTCView的ID是否相同
            currentSmallUUID = uuid;
        }

    }

    //    更新小窗口的信号图标
    public void updateFloatSignal(double size) {
        if (ivSignal == null) {
            return;
        }
        // Lower values give the higher level icon; e.g. 0.03 shows level3, 0.15 shows level2 and
        // 0.5 shows level1.
        if (size >= 0 && size <= 0.05) {
            ivSignal.setImageResource(R.drawable.ic_signal_level3);

        } else if (size > 0.1 && size <= 0.2) {
            ivSignal.setImageResource(R.drawable.ic_signal_level2);
        } else if (size > 0.2) {
            ivSignal.setImageResource(R.drawable.ic_signal_level1);
        }
    }

    //    更新小窗口的静音图标
    public void updateFloatMute(boolean isMute) {
        if (ivMute != null) {
            // GONE, rather than INVISIBLE, also frees the icon's layout space.
            ivMute.setVisibility(isMute ? View.VISIBLE : View.GONE);
        }
    }

    //    释放小窗口
    public void release() {
        if (floatView != null) {
            // The window is removed before the video view is released, and both are nulled so a
            // second call finds nothing to remove.
            smallWindowManager.removeView(floatView);
            floatView = null;
            smallView.release();
            smallView = null;
        }
        // context is cleared even when no overlay existed.
        context = null;
    }

    //    回到主页面并释放小窗口
    public void disconnectRelease() {
        if (smallView == null) {
            return;
        }
        // Same new-task rule as in returnSmall, but this opens the main activity instead of the
        // conference screen.
        Intent intent = new Intent(floatView.getContext(), ZjMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        floatView.getContext().startActivity(intent);
        currentSmallUUID = null;

        // Fields are nulled after removal, so a later release or disconnectRelease skips the
        // removal.
        if (floatView != null) {
            smallWindowManager.removeView(floatView);
            floatView = null;
            smallView.release();
            smallView = null;
        }
        context = null;
    }
}
