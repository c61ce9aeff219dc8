/*
 * Chooses the first cloud registration screen from the launching intent's bundle. Type 0, or no
 * bundle at all, shows the phone entry fragment; any other type shows the info fragment with the
 * passed phone and SMS code. readArguments must run before showFragment, since showFragment reads
 * the fields it fills.
 */
package com.pelrolin.register.cloud

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.net.addFragment
import com.pelrolin.BaseActivity
import com.pelrolin.R
import com.pelrolin.databinding.ActivityRegisterCloudBinding

class RegisterCloudActivity : BaseActivity() {
    lateinit var binding: ActivityRegisterCloudBinding
    private var type = 0
    private var phone = ""
    private var smsCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register_cloud)
        readArguments()
        showFragment()
    }

    override fun onBackPressed() {
        // With a single back-stack entry left, the activity closes instead of popping that last
        // entry.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    fun readArguments(): Bundle? {
        return intent.getBundleExtra("bundle")?.apply {
            type = getInt("type", 0)
            // Missing keys fall back to empty strings, so phone and smsCode are never null.
            phone = getString("phone", "")
            smsCode = getString("sms_code", "")
        }
    }

    private fun showFragment() {
        if (type == 0) {
            RegisterByPhoneFragment.newInstance().addFragment(
                supportFragmentManager,
                "register_by_phone",
                binding.container.id,
                true
            )
        } else {
            RegisterInfoFragment.newInstance(phone, smsCode).addFragment(
                supportFragmentManager,
                "register_info",
                binding.container.id,
                true
            )
        }
    }
}
