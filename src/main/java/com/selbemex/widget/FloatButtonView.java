/*
 * Shows a floating button in its own window through WindowManager. The button can be dragged
 * anywhere on screen, and a short tap reports a click to the listener held by VCWindowManager. In
 * the normal layout a tap also removes the button and opens the given activity. The constructor
 * picks one of two layouts by noReturn, reads the button size into static fields and starts a text
 * loop on the main-thread handler that changes the text every 200 ms until release is called.
 * setParams must supply the window's layout params before the first drag, since each move edits
 * them in updateViewPosition.
 */
package com.selbemex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.R;
import com.selbemex.utils.VCWindowManager;

import java.lang.reflect.Field;

public class FloatButtonView extends LinearLayout {
    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录系统状态栏的高度
     */
    private static int statusBarHeight;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值
     */
    private float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值
     */
    private float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float yInView;

    /**
     * Bound to the main looper so refreshText can update tvSharing; release removes every pending
     * post on it.
     */
    private @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper());

    /** state:
     * 分享中文案的轮播状态，1、2、3 依次切换
     */
    private int state = 1;

    /**
     * Sets the string for the current state and advances it 1 to 2 to 3 and back to 1, then
     * reposts itself, so once started it runs every 200 ms until release; any other state value is
     * reset to 1 with no text change that round.
     */
    private Runnable refreshText = new Runnable() {
        @Override
        public void run() {
            switch (state){
                case 1:
                    tvSharing.setText(R.string.float_btn_sharing1);
                    state = 2;
                    break;
                case 2:
                    tvSharing.setText(R.string.float_btn_sharing2);
                    state = 3;
                    break;
                case 3:
                    tvSharing.setText(R.string.float_btn_sharing3);
                    state = 1;
                    break;
                default:
                    state = 1;
                    break;
            }
            handler.postDelayed(refreshText, 200);
        }
    };

    /**
     * 打开房间 Activity
     */
    private Class<?> activity;

    private TextView tvSharing;


    /**
     * 不跳转界面
     */
    private boolean noReturn;


    /**
     * noReturn picks float_button2 instead of float_button, and on tap it only notifies the
     * listener; viewWidth and viewHeight come from the inflated root's layout params and are
     * static, so the last button constructed sets them for all.
     */
    public FloatButtonView(Context context, Class<?> activity, boolean noReturn) {
        super(context);
        this.activity=activity;
        this.noReturn = noReturn;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (noReturn){
            LayoutInflater.from(context).inflate(R.layout.float_button2, this);
        }else {
            LayoutInflater.from(context).inflate(R.layout.float_button, this);
        }
        View view =  findViewById(R.id.ll_float_button);
        tvSharing = findViewById(R.id.tv_sharing);

        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        startRefresh();
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Cached in a static field after the first successful lookup; if the reflection throws,
        // the value stays 0, so raw y coordinates are not shifted and the lookup is tried again on
        // the next call.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 开始更新文案
     */
    private void startRefresh(){
        handler.postDelayed(refreshText, 200);
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Subtracting the finger's offset inside the view keeps the touched point under the
        // finger: with xInView 30 and the finger at screen x 500, the window's x becomes 470.
        mParams.x = (int) (xInScreen - xInView);
        mParams.y = (int) (yInScreen - yInView);
        windowManager.updateViewLayout(this, mParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时，记录必要数据，纵坐标的值都需要减去状态栏高度
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                // The down position is kept apart from the moving one so ACTION_UP can compare
                // them and tell a tap from a drag.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 如果手指离开屏幕时，按下与抬起的位置在横纵方向上相差都小于10像素，则视为触发了单击事件。
                if (Math.abs(xDownInScreen - xInScreen) < 10.0F && Math.abs(yDownInScreen - yInScreen) < 10.0F) {
                    // In noReturn mode a tap reports true to the listener and opens nothing.
                    if (noReturn){
                        if (VCWindowManager.getOnClickListener()!=null){
                            VCWindowManager.getOnClickListener().onClick(true);
                        }
                    }else {
                        // The integer half width splits the button: a tap on the left reports
                        // false and opens the activity without stopping sharing, and a tap on the
                        // right reports true and passes isStopShare true; with viewWidth 200, a
                        // tap exactly at x 100 matches neither branch and does nothing.
                        if (xInView < viewWidth / 2) {
                            if (VCWindowManager.getOnClickListener()!=null){
                                VCWindowManager.getOnClickListener().onClick(false);
                            }
                            openMeetingRoom(false);
                        } else if (xInView > viewWidth / 2) {
                            if (VCWindowManager.getOnClickListener()!=null){
                                VCWindowManager.getOnClickListener().onClick(true);
                            }
                            openMeetingRoom(true);
                        }
                    }

                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Removes the floating window first, then starts the activity with isStopShare as an extra;
     * FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when the start comes from a
     * context that is not an activity.
     */
    public void openMeetingRoom(boolean isStopShare){
        VCWindowManager.removeFloatButton(getContext());
        Intent intent = new Intent(getContext(), activity);
        intent.putExtra("isStopShare",isStopShare);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Stops the text loop; without this call refreshText keeps reposting itself and the handler
     * keeps a reference to this view.
     */
    public void release(){
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The stored params are changed in place by every drag, so this must be called before the
     * first ACTION_MOVE.
     */
    public void setParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
    }
}
