/*
 * Concrete binding for the SMS login layout that keeps its views in step with a
 * LoginInfoBindingModel and a click listener. Setters and view-model field changes only set bits
 * in mDirtyFlags and request a rebind. executeBindings later copies and clears those bits and
 * updates just the views whose bits are set. Two inverse listeners carry user edits in the phone
 * and code fields back into the view model. One reused OnClickListenerImpl forwards clicks from
 * five views to the current listener. mDirtyFlags is read and written under the instance lock.
 */
package com.pelrolin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelrolin.LoginBySmsFragment;
import com.pelrolin.R;
import com.pelrolin.vm.LoginInfoBindingModel;

public class FragmentLoginBySmsBindingImpl extends FragmentLoginBySmsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no expression get fixed slots 8 to 11 in the bindings array
        // the constructor maps.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_login_make, 8);
        sViewsWithIds.put(R.id.tv_notify_content, 9);
        sViewsWithIds.put(R.id.rl_phone, 10);
        sViewsWithIds.put(R.id.rl_sms, 11);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // variables
    @Nullable
    private OnClickListenerImpl mClickListenerOnClickAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener loginPhoneNumandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change of loginPhoneNum once executeBindings has installed the
        // watcher. With no view model set, the edited text stays only in the view.
        @Override
        public void onChange() {
            // push the edited text back into viewmodel.phone
            String phone = TextViewBindingAdapter.getTextString(loginPhoneNum);
            LoginInfoBindingModel viewmodel = mViewmodel;
            if (viewmodel != null) {
                viewmodel.setPhone(phone);
            }
        }
    };
    private InverseBindingListener loginSmsandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // push the edited text back into viewmodel.smsCode
            String smsCode = TextViewBindingAdapter.getTextString(loginSms);
            LoginInfoBindingModel viewmodel = mViewmodel;
            if (viewmodel != null) {
                viewmodel.setSmsCode(smsCode);
            }
        }
    };

    public FragmentLoginBySmsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 12 slots from the root view, and the private constructor
        // below reads them by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBySmsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells ViewDataBinding there is one observed field, slot 0, which setViewmodel
        // uses. The array index decides which view lands in which field; for example, slot 1
        // becomes loginBack and slot 4 becomes ivDeletePhone.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[5]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.ivDeletePhone.setTag(null);
        this.loginBack.setTag(null);
        this.loginPhoneNum.setTag(null);
        this.loginSms.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvLogin.setTag(null);
        this.tvSendSms.setTag(null);
        this.tvUserLogin.setTag(null);
        setRootTag(root);
        // Sets only bit 0x10, replacing the all-ones start value of mDirtyFlags. Because every
        // mask in executeBindings contains 0x10, the first pass runs every block, including the
        // one-time text watcher setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because 0x10 alone already forces every block of
                // executeBindings to run.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setClickListener((com.pelrolin.LoginBySmsFragment.ViewListener) variable);
        }
        else if (7 == variableId) {
            setViewmodel((com.pelrolin.vm.LoginInfoBindingModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 marks only the listener, so the next pass reassigns the click listeners without
     * rereading the view model.
     */
    public void setClickListener(@Nullable com.pelrolin.LoginBySmsFragment.ViewListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable com.pelrolin.vm.LoginInfoBindingModel Viewmodel) {
        // Registers the new view model in observed slot 0, so its later property changes arrive in
        // onFieldChange with localFieldId 0.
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
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((com.pelrolin.vm.LoginInfoBindingModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps the view model's field ids onto dirty bits. Id 0 sets 0x1, which rereads everything. Id
     * 3 sets 0x4, which the mask 0x15 uses to reread phone. Id 5 sets 0x8, which the mask 0x19
     * uses to reread smsCode. Any other id returns false and sets no bit.
     */
    private boolean onChangeViewmodel(com.pelrolin.vm.LoginInfoBindingModel Viewmodel, int fieldId) {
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
        // Snapshotting and zeroing under the lock means a change that arrives during this pass
        // sets fresh bits for the next pass instead of being cleared with these.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelSmsCode = null;
        com.pelrolin.LoginBySmsFragment.ViewListener clickListener = mClickListener;
        com.pelrolin.vm.LoginInfoBindingModel viewmodel = mViewmodel;
        java.lang.String viewmodelPhone = null;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;

        // 0x12 is 0x10 | 0x2, that is, a full invalidation or a new click listener. A null
        // listener leaves androidViewViewOnClickListener null, so the five views below are given a
        // null click listener.
        if ((dirtyFlags & 0x12L) != 0) {
            if (clickListener != null) {
                // read clickListener::onClick
                androidViewViewOnClickListener = (((mClickListenerOnClickAndroidViewViewOnClickListener == null) ? (mClickListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mClickListenerOnClickAndroidViewViewOnClickListener).setValue(clickListener));
            }
        }
        // 0x1d is 0x10 | 0x8 | 0x4 | 0x1, every bit after which some view-model property must be
        // read. After a phone change only 0x4 is set: 0x4 & 0x15 is nonzero, so phone is reread,
        // but 0x4 & 0x19 is 0, so the code field is left alone.
        if ((dirtyFlags & 0x1dL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.smsCode
                    viewmodelSmsCode = viewmodel.getSmsCode();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewmodel != null) {
                    // read viewmodel.phone
                    viewmodelPhone = viewmodel.getPhone();
                }
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.ivDeletePhone.setOnClickListener(androidViewViewOnClickListener);
            this.loginBack.setOnClickListener(androidViewViewOnClickListener);
            this.tvLogin.setOnClickListener(androidViewViewOnClickListener);
            this.tvSendSms.setOnClickListener(androidViewViewOnClickListener);
            this.tvUserLogin.setOnClickListener(androidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // With no view model set, viewmodelPhone is still null here and is passed on as the
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginPhoneNum, viewmodelPhone);
        }
        // Only a full invalidation reaches this block, so the watchers are installed on the first
        // pass and not again after single setter calls.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginPhoneNum, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginPhoneNumandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginSms, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginSmsandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginSms, viewmodelSmsCode);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener {
        private LoginBySmsFragment.ViewListener value;

        public OnClickListenerImpl setValue(LoginBySmsFragment.ViewListener value) {
            this.value = value;
            // Returns this for a non-null value so that executeBindings can assign the result
            // directly as the views' click listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
