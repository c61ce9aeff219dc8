/*
 * Implements the phone-registration binding. It keeps the bound click listener and view model and
 * records which of them changed in a bitmask, so each pass applies only the affected view updates.
 * Setters and observable callbacks set bits under a lock and request a rebind. executeBindings
 * snapshots and clears the mask, sets the click listener on four views and copies the phone and
 * SMS strings into two EditTexts. Two InverseBindingListeners write user edits back into the view
 * model, giving two-way binding for phone and smsCode. invalidateAll, called from the constructor,
 * sets the one bit that forces every update, including the text watchers.
 */
package com.pelrolin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.pelrolin.R;

public class FragmentRegisterByPhoneBindingImpl extends FragmentRegisterByPhoneBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with no binding expressions, mapped to slots 7, 8 and 9 of the bindings array so
        // that mapBindings still locates them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_login_make, 7);
        sViewsWithIds.put(R.id.rl_phone, 8);
        sViewsWithIds.put(R.id.rl_sms, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rlRoot;
    // listeners
    private OnClickListenerImpl clickListenerImpl;

    public FragmentRegisterByPhoneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 10-slot array, indices 0 to 9; slot 0 is the root RelativeLayout and
        // the rest are the views the constructor casts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterByPhoneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: observable slot 0, used for the view model. Array indices map to
        // superclass parameters by position; for example, slot 3 becomes ivDeletePhone and slot 1
        // becomes loginBack.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        // Resets the tags on the views that mapBindings located, so the tag slot is free once
        // mapping is done.
        this.ivDeletePhone.setTag(null);
        this.loginBack.setTag(null);
        this.loginPhoneNum.setTag(null);
        this.loginSms.setTag(null);
        this.rlRoot = (android.widget.RelativeLayout) bindings[0];
        this.rlRoot.setTag(null);
        this.tvNext.setTag(null);
        this.tvSendSms.setTag(null);
        // Stores this binding on the root view's tag so the view can be mapped back to its
        // binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only 0x10. Every mask tested in executeBindings
                // includes 0x10, so one pass refreshes all views. It is also the only bit that
                // installs the text watchers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 routes to setClickListener and id 7 to setViewmodel, the same ids those setters
        // pass to notifyPropertyChanged. Any other id returns false so the caller knows the
        // variable was not consumed.
        if (1 == variableId) {
            setClickListener((com.pelrolin.register.cloud.RegisterByPhoneFragment.ClickListener) variable);
        }
        else if (7 == variableId) {
            setViewmodel((com.pelrolin.vm.LoginInfoBindingModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickListener(@Nullable com.pelrolin.register.cloud.RegisterByPhoneFragment.ClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // The listener is not observed, so there is no updateRegistration. Bit 0x2 matches
            // only the 0x12 blocks, so changing it resets click listeners without touching the
            // text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable com.pelrolin.vm.LoginInfoBindingModel Viewmodel) {
        // Observes the new model in local slot 0, so its property changes arrive at onFieldChange
        // with localFieldId 0, and the previous model's registration is dropped.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot; a change from any other slot returns false and causes
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((com.pelrolin.vm.LoginInfoBindingModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodel(com.pelrolin.vm.LoginInfoBindingModel Viewmodel, int fieldId) {
        // Per the flag mapping, field id 0 marks the whole view model dirty (0x1), 3 marks phone
        // (0x4) and 5 marks smsCode (0x8). Other field ids return false because no view depends on
        // them.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 5) {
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
        synchronized(this) {
            // Takes and clears the flags under the lock, so a bit set by a setter during this pass
            // survives for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelPhone = null;
        com.pelrolin.register.cloud.RegisterByPhoneFragment.ClickListener clickListener = mClickListener;
        java.lang.String viewmodelSmsCode = null;
        com.pelrolin.vm.LoginInfoBindingModel viewmodel = mViewmodel;
        OnClickListenerImpl clickListenerImpl = null;

        // 0x12 is the click-listener bit or the full-refresh bit.
        if ((dirtyFlags & 0x12L) != 0) {
            if (clickListener != null) {
                // read clickListener::onClick
                if (this.clickListenerImpl == null) {
                    this.clickListenerImpl = new OnClickListenerImpl();
                }
                // One OnClickListenerImpl is reused across passes. If clickListener is null, the
                // local stays null and the four views get a null listener, which removes their
                // click handling.
                clickListenerImpl = this.clickListenerImpl.setValue(clickListener);
            }
        }
        // 0x1d covers the view model, phone, smsCode and full-refresh bits. Example: a phone
        // change sets 0x4. Then 0x4 & 0x19 is 0, so smsCode is not read, while 0x4 & 0x15 is
        // nonzero, so getPhone is read.
        if ((dirtyFlags & 0x1dL) != 0) {


            if (((dirtyFlags & 0x19L) != 0)) {
                    if (viewmodel != null) {
                        // read viewmodel.smsCode
                        viewmodelSmsCode = viewmodel.getSmsCode();
                    }
            }
            if (((dirtyFlags & 0x15L) != 0)) {
                    if (viewmodel != null) {
                        // read viewmodel.phone
                        viewmodelPhone = viewmodel.getPhone();
                    }
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // All four views share one listener; the fragment's ClickListener receives the clicked
            // view and must tell them apart itself.
            this.ivDeletePhone.setOnClickListener(clickListenerImpl);
            this.loginBack.setOnClickListener(clickListenerImpl);
            this.tvNext.setOnClickListener(clickListenerImpl);
            this.tvSendSms.setOnClickListener(clickListenerImpl);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPhoneNum, viewmodelPhone);
        }
        // Only a full refresh sets 0x10, so the watchers are installed once rather than on every
        // text or model change.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPhoneNum, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginPhoneNumTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginSms, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginSmsTextAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginSms, viewmodelSmsCode);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        private com.pelrolin.register.cloud.RegisterByPhoneFragment.ClickListener value;
        public OnClickListenerImpl setValue(com.pelrolin.register.cloud.RegisterByPhoneFragment.ClickListener value) {
            this.value = value;
            // Returns null for a null value, so callers attach no listener rather than one whose
            // onClick would dereference null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.onClick(arg0);
        }
    }
    /**
     * Called from the text watcher on loginPhoneNum after each edit. It reads the current text and
     * passes it to viewmodel.setPhone, and does nothing while no view model is bound.
     */
    private InverseBindingListener loginPhoneNumTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.getPhone() is viewmodel.setPhone(callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginPhoneNum);
            // viewmodel
            com.pelrolin.vm.LoginInfoBindingModel viewmodel = mViewmodel;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {



                viewmodel.setPhone(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same as the phone listener, but for loginSms and viewmodel.setSmsCode.
     */
    private InverseBindingListener loginSmsTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.getSmsCode() is viewmodel.setSmsCode(callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginSms);
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.pelrolin.vm.LoginInfoBindingModel viewmodel = mViewmodel;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodel.setSmsCode(((java.lang.String) callbackArg_0));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): viewmodel.phone
        flag 3 (0x8L): viewmodel.smsCode
        flag 4 (0x10L): null
    flag mapping end*/
}
