/*
 * Creates any requested ViewModel reflectively through its public no-argument constructor; classes
 * without one fail here.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReflectiveViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }
}
