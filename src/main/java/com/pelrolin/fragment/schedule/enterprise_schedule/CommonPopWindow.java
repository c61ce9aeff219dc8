package com.pelrolin.fragment.schedule.enterprise_schedule;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup built from a layout: the builder sets its content, size and behaviour; the caller gets the
 * inflated view to wire (ViewClickListener) and hears when it closes (PopDissmiss).
 */
public class CommonPopWindow {

    public interface ViewClickListener {
        void getChildView(PopupWindow pop, View view, int layoutResId);
    }

    public interface PopDissmiss {
        void dissmiss();
    }

    private final Builder builder;
    private final PopupWindow popupWindow;

    private CommonPopWindow(Builder builder, Context context) {
        this.builder = builder;
        builder.contentView = LayoutInflater.from(context).inflate(builder.layoutResId, null);
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        if (builder.background != null) {
            popupWindow.setBackgroundDrawable(builder.background);
        }
        popupWindow.setTouchable(builder.touchable);
        popupWindow.setOutsideTouchable(builder.touchable);
        if (builder.animationStyle != 0) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(context, 1f);
            if (builder.dissmiss != null) {
                builder.dissmiss.dissmiss();
            }
        });
        if (builder.listener != null) {
            builder.listener.getChildView(popupWindow, builder.contentView, builder.layoutResId);
        }
        this.context = context;
    }

    private final Context context;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Shows the popup at the bottom of the window that holds parent. */
    public void showAsBottom(View parent) {
        if (builder.backgroundDark) {
            setWindowAlpha(context, 0.7f);
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void destroyView() {
        popupWindow.dismiss();
        builder.contentView = null;
    }

    private static void setWindowAlpha(Context context, float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public static class Builder {
        private int layoutResId;
        private View contentView;
        private Drawable background;
        private int width;
        private int height;
        private ViewClickListener listener;
        private PopDissmiss dissmiss;
        private boolean focusable;
        private boolean touchable;
        private int animationStyle;
        private boolean backgroundDark;

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnClickListener(ViewClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDissmiss(PopDissmiss dissmiss) {
            this.dissmiss = dissmiss;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        /** Dims the window behind the popup while it shows. */
        public Builder setBackgroundDarkEnable(boolean dark) {
            this.backgroundDark = dark;
            return this;
        }

        /** The popup's inflated content view (null before build). */
        public View getmLayoutResId() {
            return contentView;
        }

        public CommonPopWindow build(Context context) {
            return new CommonPopWindow(this, context);
        }
    }
}
