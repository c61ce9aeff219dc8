/*
 * Wraps a LoginSmsModel as a data-binding observable: each getter reads the model directly, and
 * each setter writes the model and then calls notifyPropertyChanged with its fixed id, but only
 * when the value actually changes.
 */
package app.login

import android.text.TextUtils
import androidx.databinding.BaseObservable
import com.pelrolin.parser.LoginSmsModel

// notifyPropertyChanged 的参数为生成的 BR 字段 id
class LoginSmsBinding(private val loginSmsModel: LoginSmsModel):BaseObservable(){
    val model: LoginSmsModel
        get() = loginSmsModel

    var phone: String
        get() {
            return loginSmsModel.phone
        }
        set(phone) {
            // Returning early on an equal value means no change event is raised, so binding does
            // not push the same text back into the view.
            if (loginSmsModel.phone == phone) {
                return
            }
            loginSmsModel.phone = phone
            notifyPropertyChanged(3)
        }

    var password: String
        get() {
            return loginSmsModel.password
        }
        set(pwd) {
            // Empty input is ignored, so clearing the field in the UI leaves the previous password
            // in the model; phone is the only property that accepts an empty string.
            if (TextUtils.isEmpty(pwd) || loginSmsModel.password == pwd) {
                return
            }
            loginSmsModel.password = pwd
            notifyPropertyChanged(4)
        }

    var smsCode: String
        get() {
            return loginSmsModel.smsCode
        }
        set(smsCode) {
            if (TextUtils.isEmpty(smsCode) || loginSmsModel.smsCode == smsCode) {
                return
            }
            loginSmsModel.smsCode = smsCode
            notifyPropertyChanged(5)
        }

    var nickname: String
        get() {
            return loginSmsModel.nickname
        }
        set(name) {
            if (TextUtils.isEmpty(name) || loginSmsModel.nickname == name) {
                return
            }
            loginSmsModel.nickname = name
            notifyPropertyChanged(6)
        }
}
