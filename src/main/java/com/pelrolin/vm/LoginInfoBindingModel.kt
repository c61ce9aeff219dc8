/*
 * Adapts a LoginSmsModel to data binding: each bindable property reads and writes the wrapped
 * model directly and fires its BR change event only when the value really changes. phone and
 * smsCode accept empty input, while domain, userName and pwd ignore it.
 */
package com.pelrolin.vm

import android.text.TextUtils
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.pelrolin.BR
import com.pelrolin.parser.LoginSmsModel

/**
 * The model is shared, not copied, so changes made through it elsewhere show up in the getters,
 * though without a change event.
 */
class LoginInfoBindingModel(val loginSmsModel: LoginSmsModel) : BaseObservable() {

    @get:Bindable
    var phone: String
        get() = loginSmsModel.phone
        set(phone) {
            // Empty input is stored as well, so clearing the field clears the model value.
            // The equality check stops notify loops with two-way binding.
            if (phone != loginSmsModel.phone) {
                loginSmsModel.phone = phone
                notifyPropertyChanged(BR.phone)
            }
        }

    @get:Bindable
    var smsCode: String
        get() = loginSmsModel.smsCode
        set(smsCode) {
            if (smsCode != loginSmsModel.smsCode) {
                loginSmsModel.smsCode = smsCode
                notifyPropertyChanged(BR.smsCode)
            }
        }

    @get:Bindable
    var domain: String
        get() = loginSmsModel.domain
        set(domain) {
            // Empty input is dropped, so clearing the field leaves the last non-empty domain in
            // the model.
            if (!TextUtils.isEmpty(domain) && domain != loginSmsModel.domain) {
                loginSmsModel.domain = domain
                notifyPropertyChanged(BR.domain)
            }
        }

    @get:Bindable
    var userName: String
        get() = loginSmsModel.nickname
        set(name) {
            // userName is backed by the model's nickname field.
            if (!TextUtils.isEmpty(name) && name != loginSmsModel.nickname) {
                loginSmsModel.nickname = name
                notifyPropertyChanged(BR.userName)
            }
        }

    @get:Bindable
    var pwd: String
        get() = loginSmsModel.password
        set(pwd) {
            if (!TextUtils.isEmpty(pwd) && pwd != loginSmsModel.password) {
                loginSmsModel.password = pwd
                notifyPropertyChanged(BR.pwd)
            }
        }
}
