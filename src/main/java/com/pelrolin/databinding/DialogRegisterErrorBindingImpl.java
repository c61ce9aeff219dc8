/*
 * Provides the concrete binding for dialog_register_error, with no variables and no expressions.
 * The constructor maps the layout's views into an array by ID, passes four of them to the abstract
 * parent, tags the root and marks itself dirty. The remaining methods take part in the library's
 * rebind cycle through one dirty flag. executeBindings only clears that flag, since no value is
 * bound to any view.
 */
package com.pelrolin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.R;

public class DialogRegisterErrorBindingImpl extends DialogRegisterErrorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.ll_cancel_sure, 2);
        sViewsWithIds.put(R.id.tv_register, 3);
        sViewsWithIds.put(R.id.tv_login, 4);
    }
    @NonNull
    private final RelativeLayout boundRootView;

    public DialogRegisterErrorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogRegisterErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slots follow the sViewsWithIds numbers: 2 is ll_cancel_sure, 4 is tv_login, 3 is
        // tv_register and 1 is tvTitle. They are reordered to match the parent constructor's
        // parameters. A local field count of 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[1]
            );
        this.boundRootView = (RelativeLayout) bindings[0];
        // Clears any tag the root view carried from the layout.
        this.boundRootView.setTag(null);
        // setRootTag records this binding on the root view.
        setRootTag(root);
        // This runs after the field initializer, which set every bit, and leaves the dirty state
        // at exactly 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only bit this class ever sets. requestRebind is called outside the
                // lock.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock that invalidateAll and executeBindings use to
            // write it. Any nonzero value, including the initial all-ones value, counts as
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered, so no change triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole binding step; afterwards hasPendingBindings reports
            // false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
