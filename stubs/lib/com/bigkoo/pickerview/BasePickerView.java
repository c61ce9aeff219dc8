// Stand-in for Android-PickerView (com.bigkoo.pickerview, 3.x): the picker shown as a dialog at the bottom of
// the screen, a bar with the cancel text, the title and the confirm text over one wheel (NumberPicker) a column.
// The views carry tags: "cancel", "submit", "title", and "wheel0".. for the columns.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout wheels;
    protected final TextView cancelView;
    protected final TextView submitView;
    protected final TextView titleView;
    protected final List<NumberPicker> pickers = new ArrayList<>();
    private OnDismissListener onDismissListener;

    protected BasePickerView(Context context, String title, String cancelText, int cancelColor, int width,
                             int backgroundColor) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = text(cancelText == null ? "取消" : cancelText, "cancel");
        if (cancelColor != 0) {
            cancelView.setTextColor(cancelColor);
        }
        titleView = text(title == null ? "" : title, "title");
        titleView.setGravity(Gravity.CENTER);
        submitView = text("确定", "submit");
        bar.addView(cancelView);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(wheels);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (backgroundColor != 0) {
                window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
        }
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        });
        cancelView.setOnClickListener(v -> onCancel());
        submitView.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
    }

    private TextView text(String s, String tag) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTag(tag);
        t.setPadding(30, 20, 30, 20);
        return t;
    }

    /** Shows the labels of a column in its wheel, keeping the selection where it can. */
    protected NumberPicker wheel(int column, List<String> labels, String unit) {
        while (pickers.size() <= column) {
            NumberPicker p = new NumberPicker(context);
            p.setTag("wheel" + pickers.size());
            p.setWrapSelectorWheel(false);
            pickers.add(p);
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        NumberPicker p = pickers.get(column);
        List<String> shown = new ArrayList<>();
        for (String l : labels) {
            shown.add(unit == null || unit.isEmpty() ? l : l + unit);
        }
        if (shown.isEmpty()) {
            shown.add("");
        }
        int keep = Math.min(p.getValue(), shown.size() - 1);
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(shown.size() - 1);
        p.setDisplayedValues(shown.toArray(new String[0]));
        p.setValue(keep);
        int longest = 1;
        for (String l : shown) {
            longest = Math.max(longest, l.length());
        }
        // a column as wide as its longest label: the date wheel beside the hour and minute ones
        ((LinearLayout.LayoutParams) p.getLayoutParams()).weight = longest;
        p.setVisibility(View.VISIBLE);
        return p;
    }

    protected void hideWheel(int column) {
        if (column < pickers.size()) {
            pickers.get(column).setVisibility(View.GONE);
        }
    }

    protected int selected(int column) {
        return column < pickers.size() && pickers.get(column).getVisibility() == View.VISIBLE
                ? pickers.get(column).getValue() : 0;
    }

    protected void select(int column, int index) {
        if (column < pickers.size()) {
            NumberPicker p = pickers.get(column);
            p.setValue(Math.max(p.getMinValue(), Math.min(index, p.getMaxValue())));
        }
    }

    static String label(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    protected abstract void onSubmit(View v);

    protected void onCancel() {
        dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }
}
