/*
 * Collects registration details. newInstance packs phone and sms into arguments, onCreate reads
 * them back, and onCreateView writes them with the session's completion value into the shared
 * RegisterViewModel's loginSms before binding it. initData then fills fields from
 * getRegulationAndRandomPwd. Watchers and a delayed onResume keep registerText in step with the
 * phone, password and code fields. ClickListener chains checkUserName, verifyPassword and
 * register, opening ZjMainActivity on a 0 result, while any other click pops the back stack or
 * finishes the activity.
 */
package register.cloud

import android.content.Intent
import android.os.Bundle
import android.text.Editable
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
import app.net.showToast
import session.UserSession
import com.pelrolin.ZjMainActivity
import v4.FragmentRegisterBinding
import com.pelrolin.parser.ClickEventListener
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RegisterInfoFragment : Fragment() {
    private lateinit var binding: FragmentRegisterBinding
    private lateinit var viewModel: RegisterViewModel

    /**
     * These stay empty strings when arguments are absent or lack the keys.
     */
    private var phone = ""
    private var sms = ""
    /**
     * Keys shared by newInstance and onCreate; they must match for phone and sms to round-trip
     * through the arguments.
     */
    val phoneKey = "phone"
    val smsKey = "sms"
    private fun initData() {
        lifecycleScope.launch {
            binding.codeEdit.setText("")
            // The result is split on underscores: for "abc_xyz" the hint becomes "abc" and both
            // passwordEdit and phoneEdit get "xyz". A null or empty result leaves them untouched,
            // and only codeEdit is cleared.
            viewModel.getRegulationAndRandomPwd()?.let {
                if(it.isNotEmpty()){
                    binding.passwordEdit.setHint(it.split("_")[0])
                    binding.passwordEdit.setText(it.split("_")[1])
                    // 将passwordEdit的内容同步到phoneEdit
                    binding.phoneEdit.setText(it.split("_")[1])
                }
            }
        }
    }

    private fun bindTextWatchers() {
        binding.codeEdit.addTextChangedListener(InfoTextWatcher())
        binding.passwordEdit.addTextChangedListener(InfoTextWatcher())
        binding.phoneEdit.addTextChangedListener(InfoTextWatcher())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            phone = it.getString(phoneKey, "")
            sms = it.getString(smsKey, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRegisterBinding.inflate(inflater)
        viewModel = ViewModelProvider(requireActivity(), ReflectiveViewModelFactory()).get(RegisterViewModel::class.java)
        // These writes apply only if loginSms already holds a value, and the later !! requires it
        // to be non-null.
        viewModel.loginSms.value?.domain = UserSession.instance().completion
        viewModel.loginSms.value?.phone = phone
        viewModel.loginSms.value?.smsCode = sms
        binding.presenter = ClickListener()
        binding.viewModel = LoginSmsBinding(viewModel.loginSms.value!!)
        bindTextWatchers()
        // The watchers are attached before initData, so its setText calls also trigger button
        // updates.
        initData()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Re-evaluates registerText 100 ms after each resume, cancelled with the fragment's
        // lifecycle.
        lifecycleScope.launch {
            delay(100L)
            ButtonUtil.updateButtonState(binding.registerText, arrayOf(binding.phoneEdit.text.toString(), binding.passwordEdit.text.toString(),binding.codeEdit.text.toString()),requireActivity())
        }
    }

    // 处理 EditText 的事件逻辑
    inner class InfoTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            ButtonUtil.updateButtonState(binding.registerText, arrayOf(binding.phoneEdit.text.toString(), binding.passwordEdit.text.toString(),binding.codeEdit.text.toString()),requireActivity())
        }
    }

    inner class ClickListener : ClickEventListener {
        override fun onClick(view: View) {
            if (view.id == binding.registerText.id) {
                // codeEdit's text is checked as the user name and phoneEdit's as the password.
                // Each step runs only inside the previous step's callback, and register() runs in
                // the activity's lifecycleScope.
                activity?.let {it->
                    viewModel.checkUserName(binding.codeEdit.text.toString(),it){
                        viewModel.verifyPassword(binding.phoneEdit.text.toString(),it){
                            it.lifecycleScope.launch {
                                when(viewModel.register()){
                                    0->{
                                        val intent =  Intent(it, ZjMainActivity::class.java)
                                        // The extras carry type 1000 plus the phone and password
                                        // currently held in loginSms.
                                        intent.putExtra("type",1000)
                                        intent.putExtra("phone",viewModel.loginSms.value?.phone)
                                        intent.putExtra("password",viewModel.loginSms.value?.password)
                                        it.startActivity(intent)
                                            }
                                    else->{
                                        "注册失败".showToast(it)
                                    }
                                }

                                }
                            }
                        }
                    }

            } else {
                activity?.let {
                    // With only one back stack entry there is nothing to pop back to, so the
                    // activity finishes instead.
                    if(it.supportFragmentManager.backStackEntryCount == 1){
                     it.finish()
                 }else{
                     it.supportFragmentManager.popBackStack()
                 }
                }
            }
        }
    }

    companion object {
        /**
         * Values go through arguments, which the fragment keeps when it is recreated.
         */
        fun newInstance(phone: String,sms:String): RegisterInfoFragment {
            return RegisterInfoFragment().apply {
                val bundle = Bundle().apply {
                    putString(phoneKey, phone)
                    putString(smsKey,sms)
                }
                arguments = bundle
            }
        }
    }
}
