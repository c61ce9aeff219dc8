/*
 * Shows a phone and code entry screen backed by the activity-scoped RegisterViewModel, whose
 * loginSms value, when present, is bound wrapped in LoginSmsBinding. Each edit to phoneEdit or
 * codeEdit recomputes loginText's state from both fields and shows backImage only while phoneEdit
 * has text. onResume repeats the button update once after a short delay. onCreateView must run
 * first, since every other member reads the lateinit binding.
 */
package register.cloud

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.login.LoginSmsBinding
import app.login.RegisterViewModel
import app.login.ReflectiveViewModelFactory
import app.net.ButtonUtil
import v4.FragmentLoginBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RegisterByPhoneFragment : Fragment (){

    private lateinit var binding: FragmentLoginBinding
    private lateinit var viewModel: RegisterViewModel

    companion object {
        fun newInstance(): RegisterByPhoneFragment {
            return RegisterByPhoneFragment()
        }
    }

    private fun bindTextWatchers() {
        binding.phoneEdit.addTextChangedListener(PhoneTextWatcher())
        binding.codeEdit.addTextChangedListener(PhoneTextWatcher())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentLoginBinding.inflate(inflater)
        // Scoping to requireActivity() shares one RegisterViewModel instance with other fragments
        // of the same activity, such as RegisterInfoFragment.
        viewModel = ViewModelProvider(requireActivity(), ReflectiveViewModelFactory()).get(RegisterViewModel::class.java)
        binding.presenter = PhoneLocalScope()
        // When loginSms holds null, no viewModel variable is set on the binding.
        viewModel.loginSms.value?.let {
            binding.viewModel = LoginSmsBinding(it)
        }
        bindTextWatchers()

        return binding.root
    }


    // 处理 EditText 的事件逻辑
    inner class PhoneTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Both fields are passed on every change, whichever one was edited, so the button
            // state always reflects the pair.
            ButtonUtil.updateButtonState(binding.loginText, arrayOf(binding.phoneEdit.text.toString(),binding.codeEdit.text.toString()),activity!!)
            binding.backImage.visibility = if(TextUtils.isEmpty(binding.phoneEdit.getText())) {View.INVISIBLE} else View.VISIBLE
        }
    }

    //这个类目前是空的
    inner class PhoneLocalScope {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the main dispatcher in the fragment's lifecycleScope, 100 ms after each resume,
        // so the button is re-evaluated even when no edit has happened.
        lifecycleScope.launch(Dispatchers.Main){
            delay(100L)
            ButtonUtil.updateButtonState(binding.loginText, arrayOf(binding.phoneEdit.text.toString(),binding.codeEdit.text.toString()),requireActivity())
        }
    }

}
