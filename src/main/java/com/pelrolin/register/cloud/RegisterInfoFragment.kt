/*
 * Collects a nickname and password for a phone registration and submits them through a
 * RegisterViewModel scoped to the activity. onCreate reads the phone number and SMS code from the
 * arguments. onCreateView copies them, along with the stored domain, into the view model's
 * registration model, binds that model, and then fills the password fields from a generated value.
 * Text watchers and onResume keep the complete button in step with the three fields, while a tap
 * on complete checks the name, then the password, then registers and opens the main activity.
 */
package com.pelrolin.register.cloud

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
import com.pelrolin.ZjMainActivity
import com.pelrolin.ZjPreferences
import com.pelrolin.databinding.FragmentRegisterInfoBinding
import com.pelrolin.parser.ClickEventListener
import com.pelrolin.parser.LoginSmsModel
import com.pelrolin.util.ButtonUtil
import com.pelrolin.util.showToast
import com.pelrolin.vm.LoginInfoBindingModel
import com.pelrolin.vm.RegisterViewModel
import com.pelrolin.vm.ViewModelFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Create through newInstance, so phone and code arrive as arguments and are restored with the
 * fragment.
 */
class RegisterInfoFragment : Fragment() {

    lateinit var binding: FragmentRegisterInfoBinding
    lateinit var viewModel: RegisterViewModel
    /**
     * These are argument keys; newInstance reads them from the new instance inside apply, so the
     * writer and the reader use the same strings.
     */
    val PHONE = "phone"
    val SMS = "sms"
    /**
     * These stay empty until onCreate copies them from the arguments, and onCreateView runs after
     * onCreate, so the copied values reach the view model.
     */
    var phone = ""
    var smsCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            phone = it.getString(PHONE, "")
            smsCode = it.getString(SMS, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRegisterInfoBinding.inflate(inflater)
        // The view model is scoped to the activity, so other fragments of the same activity share
        // it and its registration data.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory())[RegisterViewModel::class.java]
        viewModel.registerLiveData.value?.domain = ZjPreferences.instance().getCompletion()
        viewModel.registerLiveData.value?.phone = phone
        viewModel.registerLiveData.value?.smsCode = smsCode
        binding.clickListener = ClickListener()
        binding.viewmodel = LoginInfoBindingModel(viewModel.registerLiveData.value as LoginSmsModel)
        initView()
        initData()
        return binding.root
    }

    private fun initData() {
        lifecycleScope.launch {
            // Each setText here fires the watchers that initView has already attached, so the
            // complete button is re-checked.
            binding.etNickName.setText("")
            // result is "<hint>_<generated password>"
            val result = viewModel.getRegulationAndRandomPwd()
            // The result must contain an underscore; for example, "letters_Ab12cd" sets the hint
            // to "letters" and puts "Ab12cd" in both password fields.
            if (result != null && result.isNotEmpty()) {
                binding.etPwd.hint = result.split("_")[0]
                binding.etPwd.setText(result.split("_")[1])
                binding.etCheckPwd.setText(result.split("_")[1])
            }
        }
    }

    private fun initView() {
        // Each field gets its own watcher instance, but all three run the same check over all
        // three texts.
        binding.etNickName.addTextChangedListener(RegisterTextWatcher())
        binding.etPwd.addTextChangedListener(RegisterTextWatcher())
        binding.etCheckPwd.addTextChangedListener(RegisterTextWatcher())
    }

    inner class ClickListener : ClickEventListener {
        override fun onClick(view: View) {
            when (view.id) {
                binding.tvComplete.id -> {
                    activity?.run {
                        // Registration runs only from the callback handed to checkPassword, which
                        // is itself handed to checkUserName; only the confirmation field's text is
                        // passed for the password check.
                        viewModel.checkUserName(binding.etNickName.text.toString(), this) {
                            viewModel.checkPassword(binding.etCheckPwd.text.toString(), this) {
                                lifecycleScope.launch {
                                    val result = viewModel.register()
                                    // Any result other than 0 shows a failure toast and leaves the
                                    // user on this screen.
                                    if (result.toInt() == 0) {  // 注册成功
                                        val intent = Intent(this@RegisterInfoFragment.activity, ZjMainActivity::class.java)
                                        // The main activity receives type 1000, plus a phone
                                        // number and password that are read from the shared
                                        // registration model rather than from the text fields.
                                        intent.putExtra("type", 1000)
                                        intent.putExtra("phone", viewModel.registerLiveData.value?.phone)
                                        intent.putExtra("password", viewModel.registerLiveData.value?.password)
                                        startActivity(intent)
                                    } else {
                                        "注册失败".showToast(this@run)
                                    }
                                }
                            }
                        }
                    }
                }

                else -> {
                    activity?.run {
                        // When exactly one back stack entry remains, the whole activity is
                        // finished; otherwise only the top entry is popped.
                        if (supportFragmentManager.backStackEntryCount == 1) {
                            finish()
                        } else {
                            supportFragmentManager.popBackStack()
                        }
                    }
                }
            }
        }
    }

    inner class RegisterTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // All three fields are read on every change, so the button reflects the whole form
            // rather than just the edited field.
            ButtonUtil.checkParams(binding.tvComplete, arrayOf(binding.etCheckPwd.text.toString(), binding.etPwd.text.toString(), binding.etNickName.text.toString()), requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // After a 100 ms wait, this repeats the same button check the watchers make, using the
            // current field texts.
            delay(100)
            ButtonUtil.checkParams(binding.tvComplete, arrayOf(binding.etCheckPwd.text.toString(), binding.etPwd.text.toString(), binding.etNickName.text.toString()), requireActivity())
        }
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment RegisterInfoFragment.
         */

        @JvmStatic
        fun newInstance(phone: String, sms: String) =
            RegisterInfoFragment().apply {
                arguments = Bundle().apply {
                    putString(PHONE, phone)
                    putString(SMS, sms)
                }
            }
    }

}
