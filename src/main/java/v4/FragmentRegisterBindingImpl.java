/*
 * Binds two edit fields in both directions to the view model's nickname and password, and forwards
 * the presenter as the click listener of an included back-bar binding. setViewModel, setPresenter
 * and view model property changes set bits in mDirtyFlags. executeBindings clears the bits, reads
 * only the dirty properties, writes the fields and the included binding, then runs the included
 * binding's pending work. invalidateAll and hasPendingBindings also cover the included binding.
 */
package v4;

import com.pelrolin.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.login.LoginSmsBinding;
import register.cloud.RegisterInfoFragment;

public class FragmentRegisterBindingImpl extends FragmentRegisterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eleven slots in all; the root at slot 0 includes layout_no_title_back, whose binding is
        // stored at slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"layout_no_title_back"},
            new int[] {3},
            new int[] {R.layout.layout_no_title_back});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_notify, 4);
        sViewsWithIds.put(R.id.tv_notify_child, 5);
        sViewsWithIds.put(R.id.fl_nike_name, 6);
        sViewsWithIds.put(R.id.fl_pwd, 7);
        sViewsWithIds.put(R.id.fl_check_pwd, 8);
        sViewsWithIds.put(R.id.et_check_pwd, 9);
        sViewsWithIds.put(R.id.tv_complete, 10);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final LayoutNoTitleBackBinding includedLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener phoneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs after each edit of codeEdit and stores its text as the view model's nickname;
            // with no view model, the edit is dropped.
            String nickname = TextViewBindingAdapter.getTextString(codeEdit);
            LoginSmsBinding viewModel = FragmentRegisterBindingImpl.this.mViewModel;
            boolean viewModelJavaLangObjectNull = false;

            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setNickname(nickname);
            }
        }
    };
    private InverseBindingListener codeListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The same pattern: passwordEdit text goes to setPassword.
            String passwordString = TextViewBindingAdapter.getTextString(passwordEdit);
            LoginSmsBinding viewModel = FragmentRegisterBindingImpl.this.mViewModel;
            boolean viewModelJavaLangObjectNull = false;

            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setPassword(passwordString);
            }
        }
    };

    public FragmentRegisterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentRegisterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are placed by slot. The first edit-field argument is slot 9, which the id table
        // ties to R.id.et_check_pwd; the two bound fields, codeEdit and passwordEdit, are slots 1
        // and 2.
        super(bindingComponent, root, 1
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.codeEdit.setTag(null);
        this.passwordEdit.setTag(null);
        this.includedLayout = (LayoutNoTitleBackBinding) bindings[3];
        // Marks the included binding as contained by this one, so its rebind requests are routed
        // through this binding.
        setContainedBinding(this.includedLayout);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the first-binding bit. Every mask in executeBindings includes 0x10, so
                // the first pass writes both fields, attaches both watchers and hands over the
                // presenter.
                mDirtyFlags = 0x10L;
        }
        // Keeps the included layout's flags in step, so a full refresh reaches it too.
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
        // Pending work in the included binding counts as pending here, because executeBindingsOn
        // at the end of executeBindings is what runs it.
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setPresenter((RegisterInfoFragment.ClickListener) variable);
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
    public void setPresenter(@Nullable RegisterInfoFragment.ClickListener Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // The presenter is not observed; setting it only marks bit 0x2 for the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable LoginSmsBinding ViewModel) {
        // Slot 0 now observes the new view model, and the old registration is dropped.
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
     * fieldId 6 maps to the nickname bit 0x4 and fieldId 4 to the password bit 0x8, while 0 marks
     * the whole view model; other fields return false and cause no rebind.
     */
    private boolean onChangeViewModel(LoginSmsBinding ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 4) {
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
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so changes made during this pass schedule another
            // one.
            mDirtyFlags = 0;
        }
        RegisterInfoFragment.ClickListener presenter = mPresenter;
        java.lang.String viewModelNickname = null;
        java.lang.String viewModelPassword = null;
        LoginSmsBinding viewModel = mViewModel;

        // Example: after setPresenter alone the flags are 0x2. That misses 0x1d, so no getter
        // runs, and only the 0x12 branch passes.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPassword = viewModel.getPassword();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {
                if (viewModel != null) {
                    // read viewModel.nickname
                    viewModelNickname = viewModel.getNickname();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // setText skips the write when the text already matches, so the watcher's own updates
            // do not loop back here.
            TextViewBindingAdapter.setText(this.codeEdit, viewModelNickname);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.codeEdit, null, null, null, phoneListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordEdit, null, null, null, codeListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.passwordEdit, viewModelPassword);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // Bit 0x2 or the first-binding bit forwards the presenter, possibly null, to the
            // included back bar.
            this.includedLayout.setClickListener(presenter);
        }
        // Runs the included binding's pending work now, after its click listener has been set.
        executeBindingsOn(includedLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): presenter
        flag 2 (0x4L): viewModel.nickname
        flag 3 (0x8L): viewModel.password
        flag 4 (0x10L): first binding
    flag mapping end*/
}
