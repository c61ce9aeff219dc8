/*
 * Drives the phone-number step of registration: the user enters a phone number and an SMS code,
 * the next button is enabled or disabled through ButtonUtil.checkParams, and sending and checking
 * the code is handed to a RegisterViewModel shared with the host activity. Text edits go through
 * RegisterTextWatcher to update the button and the delete icon, while clicks go through
 * ClickListener into view-model calls. When handleCode invokes its callback, a cached error dialog
 * is shown. onCreateView must run before any listener, onResume or showTipDialog, since they all
 * read the lateinit binding and viewModel.
 */
package com.pelrolin.register.cloud

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pelrolin.R
import com.pelrolin.databinding.DialogRegisterErrorBinding
import com.pelrolin.databinding.FragmentRegisterByPhoneBinding
import com.pelrolin.util.ButtonUtil
import app.net.DisplayUtils
import com.pelrolin.util.SoftKeyboardUtil
import com.pelrolin.vm.LoginInfoBindingModel
import com.pelrolin.vm.RegisterViewModel
import com.pelrolin.vm.ViewModelFactory
import com.pelrolin.widget.CountDownTimerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Instances are normally created through newInstance().
 */
class RegisterByPhoneFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading either lateinit before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentRegisterByPhoneBinding
    lateinit var viewModel: RegisterViewModel

    /**
     * Built on the first showTipDialog call and reused afterwards, so its click listeners are set
     * only once.
     */
    var dialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRegisterByPhoneBinding.inflate(inflater)
        // Scoped to the activity, so every fragment of the same activity shares this view-model
        // instance.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory()).get(RegisterViewModel::class.java)
        binding.clickListener = ClickListener()
        (viewModel.registerLiveData.value)?.let {
            // The layout's viewmodel variable is set only when registerLiveData already holds a
            // value; if it is null, the variable stays unset.
            binding.viewmodel = LoginInfoBindingModel(it)
        }
        initView()
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // Re-evaluate the next button shortly after the views have settled
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits 100 ms before reading both fields so the button state reflects their current
            // text.
            delay(100L)
            ButtonUtil.checkParams(binding.tvNext, arrayOf(binding.loginPhoneNum.text.toString(), binding.loginSms.text.toString()), requireActivity())
        }
    }


    inner class ClickListener {
        fun onClick(view: View) {
            when (view.id) {
                binding.loginBack.id -> {
                    activity?.finish()
                }

                binding.tvSendSms.id -> {
                    (activity)?.let { activity ->
                        viewModel.checkPhone(activity.applicationContext) {
                            // Counts down 60 000 ms in 1 000 ms ticks, 60 ticks in all, on the
                            // send button, and starts before the code request returns.
                            val utils = CountDownTimerUtils(binding.tvSendSms, 60 * 1000, 1000, activity)
                            utils.start()
                            (activity).lifecycleScope.launch(Dispatchers.Main) {
                                viewModel.getCode().let { it ->
                                    viewModel.handleCode(it, activity.applicationContext, utils) {
                                        showTipDialog()
                                    }
                                }
                            }
                        }
                    }
                }

                binding.tvNext.id -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        SoftKeyboardUtil.hideSoftKeyboard(this@RegisterByPhoneFragment.activity)
                        // A null result from verifySms skips result handling entirely.
                        viewModel.verifySms()?.let {
                            // The cast requires the host to be RegisterCloudActivity, whose
                            // container id is passed as the target for the next step.
                            activity?.let { act ->
                                viewModel.handleVerifyResult(it, act, (act as RegisterCloudActivity).binding.container.id)
                            }
                        }
                    }
                }

                binding.ivDeletePhone.id -> {
                    // Clearing the text fires RegisterTextWatcher, which hides the delete icon and
                    // re-checks the next button.
                    binding.loginPhoneNum.setText("")
                }
            }
        }
    }

    private fun initView() {
        binding.loginPhoneNum.addTextChangedListener(RegisterTextWatcher())
        binding.loginSms.addTextChangedListener(RegisterTextWatcher())
    }

    inner class RegisterTextWatcher() : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            return
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            return
        }

        override fun afterTextChanged(s: Editable?) {
            // Both fields are checked together whichever one changed, so one watcher class serves
            // both inputs.
            ButtonUtil.checkParams(binding.tvNext, arrayOf(binding.loginPhoneNum.text.toString(), binding.loginSms.text.toString()), activity!!)

            // INVISIBLE rather than GONE keeps the icon's layout space, so the field does not
            // shift.
            binding.ivDeletePhone.visibility = if (TextUtils.isEmpty(binding.loginPhoneNum.text)) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

        }
    }

    /**
     * Returns the activity when attached and null when detached; if the dialog is already showing,
     * it returns without showing it again.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun showTipDialog(): FragmentActivity? {
        activity?.let { activity ->
            if (dialog != null && (dialog as Dialog).isShowing) {
                return activity
            }
            if (dialog == null) {
                dialog = Dialog(activity, R.style.Dialog_FS).apply {
                    val errorBinding = DataBindingUtil.inflate<DialogRegisterErrorBinding>(LayoutInflater.from(activity), R.layout.dialog_register_error, null, false)
                    // Not cancelable, so the user must leave through one of its two buttons.
                    setCancelable(false)
                    // Sized to 280 by 145 dp, converted to pixels for this activity.
                    setContentView(errorBinding.root, ViewGroup.LayoutParams(DisplayUtils.dpToPx(activity, 280f), DisplayUtils.dpToPx(activity, 145f)))


                    errorBinding.tvLogin.setOnClickListener {
                        dismiss()
                        // Closes the whole registration activity, not only the dialog.
                        activity.finish()
                    }

                    errorBinding.tvRegister.setOnClickListener {
                        // Clears the phone number so a different one can be entered; the watcher
                        // then updates the button and icon.
                        this@RegisterByPhoneFragment.binding.loginPhoneNum.setText("")
                        dismiss()
                    }
                }
            }


            dialog?.show()

            return activity
        }
        return null
    }

    companion object {

        /**
         * Creates a new instance of this fragment.
         */
        @JvmStatic
        fun newInstance(): RegisterByPhoneFragment {
            return RegisterByPhoneFragment()
        }
    }
}
