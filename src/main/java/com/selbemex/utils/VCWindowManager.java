/*
 * Manages two overlay windows as process-wide singletons: a floating button and a short-lived
 * toast. All state is static, so each view, its LayoutParams and the WindowManager are shared by
 * every caller, and the WindowManager comes from the first Context passed in. createFloatButton
 * and showMyToast add their view only when none is showing, and removeFloatButton takes both down.
 * An OnClickListener is also held here for other code to fetch through getOnClickListener.
 */
package com.selbemex.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.selbemex.R;
import com.selbemex.widget.FloatButtonView;
import com.selbemex.widget.ToastView;

public class VCWindowManager {
    private static FloatButtonView floatButton;
    private static ToastView toastView;
    /**
     * Created once and kept after the button is removed, so a recreated button reuses the last
     * params, including any position stored in them.
     */
    private static WindowManager.LayoutParams floatButtonParams;
    private static WindowManager.LayoutParams toastParams;
    private static WindowManager mWindowManager;
    private static VCWindowManager.OnClickListener onClickListener;

    /**
     * Does nothing if a button already exists. x and y are computed only when floatButtonParams is
     * first created, while the size is refreshed from FloatButtonView on every add.
     */
    public static void createFloatButton(Context context, Class<?> class_, boolean isLandscape){
        WindowManager windowManager = getWindowManager(context);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        if (floatButton == null) {
            floatButton = new FloatButtonView(context, class_, isLandscape);
            if (floatButtonParams == null) {
                floatButtonParams = new WindowManager.LayoutParams();
                // TYPE_APPLICATION_OVERLAY is the overlay type from API 26 on; older versions use
                // TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    floatButtonParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    floatButtonParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                floatButtonParams.format = PixelFormat.RGBA_8888;
                // The window takes no key focus and passes touches outside its bounds to the
                // windows below.
                floatButtonParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                floatButtonParams.gravity = Gravity.LEFT|Gravity.TOP;
                floatButtonParams.windowAnimations = R.style.anim_toast;
                // x is the display width, and y is the larger display side minus 300. A 1080x1920
                // portrait display gives y = 1920 - 300 = 1620, and a 1920x1080 landscape display
                // also gives y = 1620.
                floatButtonParams.x = width;
                int i = height - 300;
                if (width > height) {
                    i = width - 300;
                }
                floatButtonParams.y = i;
            }
            floatButtonParams.width = FloatButtonView.viewWidth;
            floatButtonParams.height = FloatButtonView.viewHeight;
            floatButton.setParams(floatButtonParams);
            windowManager.addView(floatButton, floatButtonParams);
        }
    }

    public static FloatButtonView getFloatButton() {
        return floatButton;
    }

    public static VCWindowManager.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Caches the service from the first Context; Context arguments on later calls are ignored.
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Removes the toast as well, so its pending timed removal then finds toastView null and does
     * nothing.
     */
    public static void removeFloatButton(Context context) {
        if (floatButton != null) {
            getWindowManager(context).removeView(floatButton);
            floatButton.release();
            floatButton = null;
        }
        if (toastView != null) {
            getWindowManager(context).removeView(toastView);
            toastView = null;
        }
    }

    public static void setOnClickListener(VCWindowManager.OnClickListener onClickListener) {
        VCWindowManager.onClickListener = onClickListener;
    }

    /**
     * Posts to the main looper, so the toast's removal runs on the UI thread whatever thread calls
     * showMyToast.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void showMyToast(final Context context, String string) {
        final WindowManager windowManager = getWindowManager(context);
        // If a toast is already showing, the new string is not displayed, but another removal is
        // still scheduled; the earliest pending removal takes the view down.
        if (toastView == null) {
            toastView = new ToastView(context, string);
            if (toastParams == null) {
                toastParams = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    toastParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    toastParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                toastParams.format = PixelFormat.RGBA_8888;
                toastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                toastParams.gravity = Gravity.CENTER;
                toastParams.width = ToastView.viewWidth;
                toastParams.height = ToastView.viewHeight;
                toastParams.windowAnimations = R.style.anim_toast;
            }
            toastView.setLayoutParams(toastParams);
            windowManager.addView(toastView, toastParams);
        }
        // The null check lets several scheduled removals run without removing the same view twice.
        handler.postDelayed(() -> {
                    if (toastView != null) {
                        windowManager.removeView(toastView);
                        toastView = null;
                    }
                },
                2000);
    }

    public interface OnClickListener {
        void onClick(boolean isStartClient);
    }
}
