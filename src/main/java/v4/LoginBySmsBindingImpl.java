/*
 * Binds an SMS login screen. The phone and code edit fields follow the model's phone and SMS code
 * in both directions, and a listener is wired straight onto five clickable views. setModel and
 * model property changes set bits in mDirtyFlags, and executeBindings later reads only the dirty
 * properties into the fields. Watchers attached on the first-binding pass send typed text back
 * through the inverse listeners. The listener is applied at once inside setListener, not during a
 * binding pass.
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

public class LoginBySmsBindingImpl extends LoginBySmsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Twelve slots in all: 0 is the root, 1 and 2 are the EditText views found by tag, and 3
        // to 11 come from this id table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_back, 3);
        sViewsWithIds.put(R.id.tv_login_make, 4);
        sViewsWithIds.put(R.id.tv_user_login, 5);
        sViewsWithIds.put(R.id.tv_notify_content, 6);
        sViewsWithIds.put(R.id.rl_phone, 7);
        sViewsWithIds.put(R.id.iv_delete_phone, 8);
        sViewsWithIds.put(R.id.rl_sms, 9);
        sViewsWithIds.put(R.id.tv_send_sms, 10);
        sViewsWithIds.put(R.id.tv_login, 11);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // Inverse Binding Event Handlers
    private InverseBindingListener phoneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // After each edit of etPhone the text goes to setPhone; with no model set, it is
            // dropped.
            String phone = TextViewBindingAdapter.getTextString(etPhone);
            LoginSmsBinding viewModel = LoginBySmsBindingImpl.this.mModel;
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
            // etPassword's text is stored through setSmsCode.
            String codeString = TextViewBindingAdapter.getTextString(etPassword);
            LoginSmsBinding viewModel = LoginBySmsBindingImpl.this.mModel;
            boolean viewModelJavaLangObjectNull = false;

            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setSmsCode(codeString);
            }
        }
    };

    public LoginBySmsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private LoginBySmsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves observable slot 0 for the model; views are passed by slot in the
        // superclass's parameter order.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            );
        this.etPhone.setTag(null);
        this.etPassword.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x10 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 1 selects the listener and 7 the model; any other id returns false.
        if (1 == variableId) {
            setListener((com.pelrolin.LoginBySmsFragment.ViewListener) variable);
        }
        else if (7 == variableId) {
            setModel((LoginSmsBinding) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.pelrolin.LoginBySmsFragment.ViewListener Listener) {
        this.mListener = Listener;
        // The listener takes the clicks of the back, clear, send-code, login and password-login views.
        View.OnClickListener clicks = Listener == null ? null : Listener::onClick;
        this.loginBack.setOnClickListener(clicks);
        this.ivClear.setOnClickListener(clicks);
        this.tvSendSms.setOnClickListener(clicks);
        this.tvLogin.setOnClickListener(clicks);
        this.tvUserLogin.setOnClickListener(clicks);
    }
    @Override
    public void setModel(@Nullable LoginSmsBinding ViewModel) {
        // Observes the new model in slot 0, replacing the previous one, so its changes reach
        // onFieldChange.
        updateRegistration(0, ViewModel);
        this.mModel = ViewModel;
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
     * fieldId 3 marks the phone bit 0x4, 5 marks the SMS code bit 0x8, and 0 marks the whole
     * model; any other field returns false, so no rebind is requested.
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
            dirtyFlags = mDirtyFlags;
            // Reading and clearing together under the lock keeps a change made during this pass
            // for the next one.
            mDirtyFlags = 0;
        }
        java.lang.String viewModelPhone = null;
        java.lang.String viewModelSmsCode = null;
        LoginSmsBinding viewModel = mModel;

        // Example: an SMS code change leaves 0x8. 0x8 & 0x19 is nonzero, so getSmsCode runs and
        // etPassword is rewritten; 0x8 & 0x15 is zero, so etPhone is untouched.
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
            // A null model leaves the value null, which empties the field; setText skips the write
            // when the text is already equal.
            TextViewBindingAdapter.setText(this.etPhone, viewModelPhone);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Runs only when bit 0x10 is set, so before the first pass typing does not reach the
            // model.
            TextViewBindingAdapter.setTextWatcher(this.etPhone, null, null, null, phoneListener);
            TextViewBindingAdapter.setTextWatcher(this.etPassword, null, null, null, codeListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.etPassword, viewModelSmsCode);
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
