/*
 * Implements the binding for activity_register_cloud, which binds no variables and observes no
 * fields. The constructor maps the tagged views into an array, takes the FrameLayout at index 0 as
 * container, tags the root and schedules a rebind. A single dirty-flag long, guarded by
 * synchronized blocks, records whether a rebind is pending, and executeBindings only clears it.
 */
package com.pelrolin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityRegisterCloudBindingImpl extends ActivityRegisterCloudBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null, so mapBindings looks for no included layouts and no extra ID-only
        // views.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ActivityRegisterCloudBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 1 sizes the bindings array to hold the container view found by mapBindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterCloudBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, since no observable fields are declared.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            );
        // Clears the view's binding tag now that the reference is held in the field.
        this.container.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer runs before this constructor body, so this call leaves the
        // flags at 0x1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit is ever used here, so 0x1 is enough to mark the binding as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Becomes false only after executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields, no change ever requires a rebind.
        return false;
    }

    // Nothing is bound here; only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
