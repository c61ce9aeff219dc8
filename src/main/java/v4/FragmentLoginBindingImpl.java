/*
 * Keeps two edit fields in step with a view model's phone and SMS code, in both directions.
 * Setting or changing the view model sets bits in mDirtyFlags. executeBindings then clears the
 * flags, reads only the properties whose bits are set, and writes them into the fields. Text
 * watchers attached when the first-binding bit is set call the inverse listeners, which copy
 * edited text back into the view model. The presenter is only stored.
 */
package v4;

import com.pelrolin.R;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.login.LoginSmsBinding;
import register.cloud.RegisterByPhoneFragment;

public class FragmentLoginBindingImpl extends FragmentLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slots in the bindings array. Slot 0 (the root) and slots 1 and 2 (the
        // edit fields) are not listed here; mapBindings finds them by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_back, 3);
        sViewsWithIds.put(R.id.tv_login_make, 4);
        sViewsWithIds.put(R.id.rl_phone, 5);
        sViewsWithIds.put(R.id.iv_delete_phone, 6);
        sViewsWithIds.put(R.id.rl_sms, 7);
        sViewsWithIds.put(R.id.tv_send_sms, 8);
        sViewsWithIds.put(R.id.tv_next, 9);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener phoneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after each text change in phoneEdit and stores the text through setPhone; with
            // no view model set, the edit is dropped.
            String phone = TextViewBindingAdapter.getTextString(phoneEdit);
            LoginSmsBinding viewModel = FragmentLoginBindingImpl.this.mViewModel;
            boolean viewModelJavaLangObjectNull = false;

            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setPhone(phone);
            }
        }
    };
    private InverseBindingListener codeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The same pattern for codeEdit, feeding setSmsCode.
            String codeString = TextViewBindingAdapter.getTextString(codeEdit);
            LoginSmsBinding viewModel = FragmentLoginBindingImpl.this.mViewModel;
            boolean viewModelJavaLangObjectNull = false;

            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setSmsCode(codeString);
            }
        }
    };

    public FragmentLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a ten-slot array, indices 0 to 9, before the private constructor reads
        // it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 gives the base class one observable slot, slot 0, which updateRegistration and
        // onFieldChange use for the view model.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            );
        this.phoneEdit.setTag(null);
        this.codeEdit.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the first-binding bit and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so other pending bits are replaced; 0x10 alone still
                // makes executeBindings take every branch, because each of its masks includes it.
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
        // 1 selects the presenter and 7 the view model; any other id returns false, so the caller
        // knows this layout has no such variable.
        if (1 == variableId) {
            setPresenter((RegisterByPhoneFragment.PhoneLocalScope) variable);
        }
        else if (7 == variableId) {
            setViewModel((LoginSmsBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable RegisterByPhoneFragment.PhoneLocalScope Presenter) {
        // Only stores the reference; it sets no dirty bit and requests no rebind.
        this.mPresenter = Presenter;
    }
    @Override
    public void setViewModel(@Nullable LoginSmsBinding ViewModel) {
        // Registers the new view model in observable slot 0, replacing any earlier one, so its
        // property changes reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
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
                return onChangeViewModel((LoginSmsBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 marks the whole view model dirty, while 3 and 5 mark only the phone bit and the
     * SMS code bit; any other field returns false, so no rebind is requested.
     */
    private boolean onChangeViewModel(LoginSmsBinding ViewModel, int fieldId) {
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
            // Taking and clearing the flags under the lock means a change that arrives mid-pass
            // sets new bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelPhone = null;
        java.lang.String viewModelSmsCode = null;
        LoginSmsBinding viewModel = mViewModel;

        // Example: a phone change leaves 0x4. 0x4 & 0x15 is nonzero, so the phone is read and
        // written to phoneEdit; 0x4 & 0x19 is zero, so codeEdit is left alone. A new view model
        // (0x1) passes both masks and refreshes both fields.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.smsCode
                    viewModelSmsCode = viewModel.getSmsCode();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModel != null) {
                    // read viewModel.phone
                    viewModelPhone = viewModel.getPhone();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // A null view model leaves the value null, which empties the field; setText skips the
            // write when the text already matches.
            TextViewBindingAdapter.setText(this.phoneEdit, viewModelPhone);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Runs only when the first-binding bit is set, which the constructor and invalidateAll
            // both do.
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, null, null, null, phoneListener);
            TextViewBindingAdapter.setTextWatcher(this.codeEdit, null, null, null, codeListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.codeEdit, viewModelSmsCode);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 2 (0x4L): viewModel.phone
        flag 3 (0x8L): viewModel.smsCode
        flag 4 (0x10L): first binding
    flag mapping end*/
}
