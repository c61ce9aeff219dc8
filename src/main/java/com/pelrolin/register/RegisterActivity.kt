/*
 * Hosts the registration flow in one container. It styles the status bar and shows the
 * verification fragment first. It then swaps in the password or privacy fragments when those are
 * requested through its public methods. finishWithResult ends the flow by returning the entered
 * credentials to the caller.
 */
package com.pelrolin.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.calllog.WebViewFragment
import app.net.StatusBarUtil
import app.net.replaceFragment
import com.pelrolin.BaseActivity
import com.pelrolin.R
import register.RegisterPasswordFragment
import register.VerifyCodeFragment

class RegisterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupStatusBar()
        setContentView(R.layout.activity_register)
        initView()
    }

    private fun setupStatusBar() {
        // 设置绘制顶部
        (findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup).getChildAt(0)?.let {
            it.fitsSystemWindows = true
        }
        if (isTransparentStatusBar()) {
            StatusBarUtil.setTransparent(this)
        } else {
            StatusBarUtil.setColor(this, statusBarColor())
        }
        if (isLightStatusBar()) {
            StatusBarUtil.setLightMode(this, true)
        }
    }

    private fun initView() {
        // Only this first fragment passes false as the last argument; the later screens pass true.
        VerifyCodeFragment.create().replaceFragment(
            supportFragmentManager,
            "check_phone_fragment",
            R.id.flContainer,
            false
        )
    }

    fun finishWithResult(username: String, password: String) {
        Intent().apply {
            putExtra("username", username)
            putExtra("password", password)
        }.let {
            // Callers read the credentials by matching result code 10001 and the username and
            // password extras.
            setResult(10001, it)
        }
        finish()
    }

    fun showRegisterFragment(phoneNum: String, code: String, verityCode: String) {
        RegisterPasswordFragment.newInstance(phoneNum, code, verityCode).let {
            it.replaceFragment(supportFragmentManager, "register_fragment", R.id.flContainer, true)
        }
    }

    fun showPrivacyFragment() {
        WebViewFragment().replaceFragment(supportFragmentManager, "privacy_fragment", R.id.flContainer, true)
    }


}
