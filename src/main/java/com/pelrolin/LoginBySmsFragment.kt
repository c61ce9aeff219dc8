package com.pelrolin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import v4.LoginBySmsBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.login.LoginSmsBinding
import app.login.LoginSmsViewModel
import app.login.ReflectiveViewModelFactory
import app.meeting.ContactManager
import app.meeting.MeetingRecordCache
import app.meeting.ScheduleCache
import app.net.ButtonUtil
import app.net.LogUtils
import com.pelrolin.vm.LoginBySmsViewModel
import com.pelrolin.widget.CountDownTimerUtils
import app.net.showToast

class LoginBySmsFragment : Fragment() {
    private val TAG = "LoginBySmsFragment"

    /**
     * Filled from the "phone_num" argument in onCreateView and stays empty when no such argument
     * was given.
     */
    private var phoneNum = ""
    /**
     * Set by a "login_failed" broadcast and never cleared here, so a later "user_info" broadcast
     * reports to handleUserInfo whether any failure code was recorded.
     */
    var errorCode = ""
    private var receiver: LoginReceiver? = null

    lateinit var binding: LoginBySmsBinding

    /**
     * Assigned in onCreateView, and the non-null assertions there rely on the provider returning
     * an instance.
     */
    var viewModel: LoginSmsViewModel? = null
        private set

    companion object {
        @JvmStatic
        fun create(phoneNum: String): LoginBySmsFragment {
            return LoginBySmsFragment().apply {
                arguments = Bundle().apply {
                    putString("phone_num", phoneNum)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoginBySmsBinding.inflate(inflater)

        viewModel = ViewModelProvider(this, ReflectiveViewModelFactory())[LoginSmsViewModel::class.java]

        // If the model LiveData holds no value yet, the binding model stays null and the phone
        // assignment below is skipped through the safe calls.
        val loginTextViewModel = viewModel!!.model.value?.let {
            LoginSmsBinding(
                it
            )
        }

        arguments?.getString("phone_num", "")?.let { phoneNum = it }

        binding.model = loginTextViewModel
        binding.model?.model?.phone = phoneNum
        // Sending the code and logging in go through the SMS login view model, on the same form.
        smsViewModel = ViewModelProvider(this, ReflectiveViewModelFactory())[LoginBySmsViewModel::class.java]
        // Hands the SMS view model the same model value the binding was built from, so both view
        // models refer to one form object.
        smsViewModel.loginSmsModel.value = viewModel!!.model.value
        binding.listener = ViewListener()
        observeViewModel()
        // Registered last, after both view models exist, because the receiver calls into
        // viewModel.
        registerLoginReceiver()
        return binding.root
    }

    override fun onDestroyView() {
        // 移除回调
        if(receiver != null){
            activity?.unregisterReceiver(receiver)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Waits briefly, then puts the cursor at the end of the phone field and recomputes the
        // login button from both fields.
        lifecycleScope.launch {
            delay(100)
            binding.etPhone.setSelection(binding.etPhone.length())
            ButtonUtil.updateButtonState(
                binding.tvLogin,
                arrayOf(
                    binding.etPhone.text.toString(),
                    binding.etPassword.text.toString()
                ),
                requireActivity()
            )
        }
    }

    private fun registerLoginReceiver() {
        receiver = LoginReceiver()
        val filter = IntentFilter().apply {
            addAction("VCService.intent.action")
        }
        // Only senders holding the named permission can deliver to this receiver, and it listens
        // for the single action added above.
        activity?.registerReceiver(receiver, filter, "android.permission.registers", null)
    }

    private fun observeViewModel() {
        binding.etPhone.addTextChangedListener(InputWatcher())

        binding.etPassword.addTextChangedListener(InputWatcher())

        // Observing with the view lifecycle ties the toasts to the current view rather than to the
        // fragment.
        viewModel?.errorMessage?.observe(viewLifecycleOwner) { s ->
            handleMessage(s)
        }
    }

    private fun handleMessage(it: String) {
        // Empty strings are skipped because the message is reset to "" right after a toast, which
        // notifies this observer again.
        if (!TextUtils.isEmpty(it) && activity != null) {
            activity?.let { it1 -> it.showToast(it1) }
            viewModel?.errorMessage?.value = ""
        }
    }

    private lateinit var smsViewModel: LoginBySmsViewModel

    inner class ViewListener {
        fun onClick(view: View) {
            when (view.id) {
                // The back arrow and the switch to user login both just pop this fragment off the
                // back stack.
                binding.loginBack.id, binding.tvUserLogin.id -> parentFragmentManager.popBackStack()
                binding.ivClear.id -> binding.etPhone.setText("")
                // The countdown, set to 60 * 1000 ms in 1000 ms steps on the send button, starts
                // only once checkPhone invokes this callback, and it is handed to handleCode
                // unless getCode returns null.
                binding.tvSendSms.id -> smsViewModel.checkPhone(requireActivity()) {
                    val countDown = CountDownTimerUtils(binding.tvSendSms, 60 * 1000, 1000, requireActivity())
                    countDown.start()
                    lifecycleScope.launch {
                        smsViewModel.getCode()?.let { smsViewModel.handleCode(it, requireActivity(), countDown) }
                    }
                }
                binding.tvLogin.id -> lifecycleScope.launch { smsViewModel.login(requireActivity()) }
            }
        }
    }

    inner class InputWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Runs for either field: it recomputes the login button from both texts and shows the
         * clear icon only while the phone field has text.
         */
        override fun afterTextChanged(editable: Editable?) {
            ButtonUtil.updateButtonState(
                binding.tvLogin,
                arrayOf(
                    binding.etPhone.text.toString(),
                    binding.etPassword.text.toString()
                ),
                requireActivity()
            )
            binding.ivClear.visibility =
                if (TextUtils.isEmpty(binding.etPhone.text)) View.INVISIBLE else View.VISIBLE
        }
    }

    inner class LoginReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without a "msg" extra are ignored, as are those whose "package_name"
            // extra does not match the fixed name below.
            val intentByMsg = intent.getStringExtra("msg") ?: return

            val packageName = intent.getStringExtra("package_name")
            if ("com.ixvatix" != packageName) return

            when (intentByMsg) {
                "login_success" -> {
                    (ZjMainActivity.getInstance()).upLoadUtil.changeStatus(1)
                    lifecycleScope.launch {
                        ContactManager.getInstance().loadDepartments()
                        ScheduleCache.getInstance().refresh()
                        MeetingRecordCache.getInstance().refresh()
                        ZjMainActivity.getInstance().showHomeTab()
                        ZjMainActivity.getInstance().stopLoading()
                    }
                }
                "login_failed" -> {
                    // A failure broadcast must carry "data_broadcast", because the assertion
                    // throws when it is absent.
                    errorCode = intent.getStringExtra("data_broadcast")!!
                    LogUtils.info(TAG + "onReceive: $errorCode")

                    // Only this code leads to SMS verification, and the result reaches
                    // handleVerifyResult unless viewModel is null or verifySms returns null.
                    if (errorCode == "1141") {
                        lifecycleScope.launch {
                            val verifyResult = viewModel?.verifySms() ?: return@launch
                            viewModel?.handleVerifyResult(verifyResult, requireActivity())
                        }
                    }
                }
                "user_info" -> {
                    val userInfo = intent.getStringExtra("data_broadcast")
                    // A missing extra becomes the text "null" through toString, and the flag is
                    // true once any failure code has been recorded.
                    viewModel?.handleUserInfo(userInfo.toString(), !TextUtils.isEmpty(errorCode))
                }
            }
        }
    }
}
