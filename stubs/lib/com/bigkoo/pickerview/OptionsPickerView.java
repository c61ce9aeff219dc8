// Stand-in for Android-PickerView (com.bigkoo.pickerview, 3.x, the fork the app was built with: setWidth and
// setCancelListener on the builder): up to three wheels of options; confirm reports the selected positions.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /** The cancel text's action (e.g. "清空记录"); the picker closes after it. */
    public interface OnCancelListener {
        void onCancel();
    }

    private final Builder builder;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> linked2;
    private List<T> items2;
    private List<T> items3;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, builder.cancelText, builder.cancelColor, builder.width,
                builder.backgroundId);
        this.builder = builder;
    }

    public void setPicker(List<T> options1) {
        setNPicker(options1, null, null);
    }

    /** Two linked wheels: the second shows options2.get(position of the first). */
    public void setPicker(List<T> options1, List<List<T>> options2) {
        items1 = options1 == null ? Collections.emptyList() : options1;
        linked2 = options2;
        items2 = null;
        items3 = null;
        wheel(0, labels(items1), builder.label(0)).setOnValueChangedListener((p, o, n) -> refreshLinked());
        refreshLinked();
        hideWheel(2);
        applySelection(builder.option1, builder.option2, builder.option3);
    }

    /** Independent wheels; a null list has no wheel. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        items1 = options1 == null ? Collections.emptyList() : options1;
        linked2 = null;
        items2 = options2;
        items3 = options3;
        wheel(0, labels(items1), builder.label(0));
        if (items2 != null) {
            wheel(1, labels(items2), builder.label(1));
        } else {
            hideWheel(1);
        }
        if (items3 != null) {
            wheel(2, labels(items3), builder.label(2));
        } else {
            hideWheel(2);
        }
        applySelection(builder.option1, builder.option2, builder.option3);
    }

    private void refreshLinked() {
        int first = selected(0);
        List<T> second = linked2 != null && first < linked2.size() ? linked2.get(first) : null;
        if (second != null) {
            wheel(1, labels(second), builder.label(1));
        } else {
            hideWheel(1);
        }
    }

    private List<String> labels(List<T> items) {
        List<String> out = new ArrayList<>();
        for (T item : items) {
            out.add(label(item));
        }
        return out;
    }

    private void applySelection(int o1, int o2, int o3) {
        select(0, o1);
        if (linked2 != null) {
            refreshLinked();
        }
        select(1, o2);
        select(2, o3);
    }

    public void setSelectOptions(int option1) {
        applySelection(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        applySelection(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        applySelection(option1, option2, option3);
    }

    @Override
    protected void onSubmit(View v) {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(selected(0), selected(1), selected(2), v);
        }
    }

    @Override
    protected void onCancel() {
        if (builder.cancelListener != null) {
            builder.cancelListener.onCancel();
        }
        dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private String cancelText;
        private int cancelColor;
        private int backgroundId;
        private int width;
        private final String[] labels = new String[3];
        private int option1;
        private int option2;
        private int option3;
        private OnCancelListener cancelListener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        private String label(int i) {
            return labels[i];
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /** Colour behind the picker (the window's background). */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /** Width of the picker window in px (MATCH_PARENT for the screen's width). */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /** Unit shown after each column's items, e.g. "时", "分". */
        public Builder setLabels(String label1, String label2, String label3) {
            labels[0] = label1;
            labels[1] = label2;
            labels[2] = label3;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option3 = option3;
            return setSelectOptions(option1, option2);
        }

        // Looks of the wheels: the NumberPickers keep the platform's.
        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setTextColorOut(int color) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
