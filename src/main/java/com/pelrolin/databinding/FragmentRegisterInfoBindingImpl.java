/*
 * Binding that connects the register-info layout to a view model and a click listener, in both
 * directions. The setters and the view model's change callbacks record what changed as bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits and pushes
 * only the affected values into the views. The two inverse listeners carry typed text from the
 * nickname and password fields back into the view model. The included header binding gets the same
 * click listener, lifecycle owner, invalidation and rebind passes as this one.
 */
package com.pelrolin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.pelrolin.R;

public class FragmentRegisterInfoBindingImpl extends FragmentRegisterInfoBinding  {

    /**
     * Slot table for mapBindings, which fills an array of 11 views: the include found under the
     * root (slot 0) lands its header binding in slot 4.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have ids but no bindings to slots 5 to 10 of the same array, so the
     * constructor can hand them to the superclass by index.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"layout_no_title_back"},
            new int[] {4},
            new int[] {R.layout.layout_no_title_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_notify, 5);
        sViewsWithIds.put(R.id.tv_notify_child, 6);
        sViewsWithIds.put(R.id.fl_nike_name, 7);
        sViewsWithIds.put(R.id.fl_pwd, 8);
        sViewsWithIds.put(R.id.fl_check_pwd, 9);
        sViewsWithIds.put(R.id.et_check_pwd, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // variables
    @Nullable
    private OnClickListenerImpl mOnClickListener;
    /**
     * Header binding from slot 4; it is registered as contained and invalidated, rebound and given
     * the lifecycle owner together with this binding.
     */
    @NonNull
    private final LayoutNoTitleBackBinding includedLayout;
    // listeners
    private InverseBindingListener etNickNameInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Push the edited text back into viewmodel.setUserName
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etNickName);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.pelrolin.vm.LoginInfoBindingModel viewmodel = mViewmodel;



            // With no view model set yet, the typed text is dropped rather than stored.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodel.setUserName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private InverseBindingListener etPwdInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Push the edited text back into viewmodel.setPwd
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etPwd);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.pelrolin.vm.LoginInfoBindingModel viewmodel = mViewmodel;


            // As with the nickname field, a null view model means the password edit is not
            // recorded.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodel.setPwd(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    // Dirty flag value
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree once and fills the 11-slot array that the private
     * constructor reads by index.
     */
    public FragmentRegisterInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only the view model, registered as local
        // field 0 in setViewmodel.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags on these views once they have been found, so the views carry no leftover
        // tag.
        this.etNickName.setTag(null);
        this.etPwd.setTag(null);
        this.includedLayout = (LayoutNoTitleBackBinding) bindings[4];
        setContainedBinding(this.includedLayout);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvComplete.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings sets texts, click listeners and text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x10 means "bind everything"; every mask in executeBindings includes it. It
            // replaces rather than ORs the other bits because it already covers them.
            mDirtyFlags = 0x10L;
        }
        includedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pass is still pending if this binding is clean but the included header binding is not.
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Variable ids 1 and 7 are the generated ids for clickListener and viewmodel, the same
            // numbers passed to notifyPropertyChanged below; any other id returns false.
            if (1 == variableId) {
                setClickListener((com.pelrolin.register.cloud.RegisterInfoFragment.ClickListener) variable);
            }
            else if (7 == variableId) {
                setViewmodel((com.pelrolin.vm.LoginInfoBindingModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable com.pelrolin.register.cloud.RegisterInfoFragment.ClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x2 covers the click listener; only the 0x12 block in executeBindings reads it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.pelrolin.vm.LoginInfoBindingModel Viewmodel) {
        // Stops observing the previous view model and observes the new one as local field 0, so
        // its property changes reach onFieldChange.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x1 means the whole view model changed, which forces both the user name and the
            // password to be read again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The header binding needs the same owner for any lifecycle-aware data it observes.
        includedLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed; changes from anything else return false
        // and cause no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((com.pelrolin.vm.LoginInfoBindingModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodel(com.pelrolin.vm.LoginInfoBindingModel Viewmodel, int fieldId) {
        // Field id 0 signals that all properties may have changed, so it sets the same bit as
        // replacing the view model. Ids 6 and 4 set the narrower bits 0x4 and 0x8, and unknown ids
        // return false so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            // user name changed
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 4) {
            // password changed
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pelrolin.register.cloud.RegisterInfoFragment.ClickListener clickListener = mClickListener;
        com.pelrolin.vm.LoginInfoBindingModel viewmodel = mViewmodel;
        OnClickListenerImpl clickListenerOnClickAndroidViewViewOnClickListener = null;
        java.lang.String viewmodelPwdGet1 = null;
        java.lang.String viewmodelUserNameGet1 = null;

        // 0x1d is 0x1 | 0x4 | 0x8 | 0x10, so any change that needs a view-model read enters here.
        // For example, a user-name change sets 0x4: 0x4 & 0x19 is 0, so the password is not read,
        // while 0x4 & 0x15 is nonzero, so only the user name is read and set.
        if ((dirtyFlags & 0x1dL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                if (viewmodel != null) {
                    // read viewmodel.pwd
                    viewmodelPwdGet1 = viewmodel.getPwd();
                }
            }

            if ((dirtyFlags & 0x15L) != 0) {


                    if (viewmodel != null) {
                        // read viewmodel.userName
                        viewmodelUserNameGet1 = viewmodel.getUserName();
                    }
            }
        }
        // 0x12 is 0x2 | 0x10: the listener is rebound when it is replaced or on a full
        // invalidation, and the header binding receives the same listener.
        if ((dirtyFlags & 0x12L) != 0) {

            this.includedLayout.setClickListener(clickListener);
            clickListenerOnClickAndroidViewViewOnClickListener = null;
            if (clickListener != null) {
                // read clickListener::onClick
                clickListenerOnClickAndroidViewViewOnClickListener = (((mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener).setValue(clickListener));
            }
            this.tvComplete.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etNickName, viewmodelUserNameGet1);
        }
        // Only bit 0x10 installs the text watchers, so they are attached on the first bind or
        // after invalidateAll and are not reattached on ordinary changes.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etNickName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etNickNameInverseListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etPwd, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etPwdInverseListener);
        }
        // 0x19 is 0x1 | 0x8 | 0x10, so a user-name-only change (0x4) leaves the password field
        // untouched.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPwd, viewmodelPwdGet1);
        }

        // Runs the header binding's pending pass after this one's values are set.
        executeBindingsOn(includedLayout);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.pelrolin.register.cloud.RegisterInfoFragment.ClickListener value;
        /**
         * Returning null when value is null lets the caller pass the result straight to
         * setOnClickListener and clear the handler.
         */
        public OnClickListenerImpl setValue(com.pelrolin.register.cloud.RegisterInfoFragment.ClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
