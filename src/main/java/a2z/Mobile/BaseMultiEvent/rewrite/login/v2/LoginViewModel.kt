/*
 * Turns a login attempt into one success-or-failure result for observers. attemptLogin picks a
 * repository call by login type, each yielding a deferred nullable error string. It then awaits
 * that on the main thread and posts a pair into result. A null error means success, so
 * getCurrentUser is read only after the request completes without an error.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.Event5208.R

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class LoginViewModel: ViewModel() {

    private val repository: UserRepository = ServiceLocator.instance().userRepository()
    /**
     * Observers get first = whether login succeeded, second = the greeting or the error text.
     */
    val result: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()

    fun attemptLogin(inputOne: String, inputTwo: String, loginType: String) {
        val request = when(loginType) {
            "memberid-password" -> {
                repository.loginWithMemberId(inputOne, inputTwo)
            }
            "email" -> {
                repository.loginWithEmail(inputOne, inputTwo)
            }
            "badgeId" -> {
                // Numeric input such as "1042" logs in by badge number 1042; anything else, such
                // as "A1B2", is tried as an ecode instead.
                val badgeId = inputOne.toIntOrNull()
                if(badgeId != null) {
                    repository.loginWithBadge(badgeId)
                } else {
                    repository.loginWithEcode(inputOne)
                }
            }
            "ecode" -> {
                repository.loginWithEcode(inputOne)
            }
            else -> {
                // An unknown login type resolves to the generic network error string, so it
                // reaches observers as a failure.
                GlobalScope.async { FragmentFactory.getResourceString(R.string.generic_network_error) }
            }
        }
        GlobalScope.launch(Dispatchers.Main) {
            // A failed call (server unreachable, HTTP error) ends as the generic network error.
            val error = try { request.await() } catch (e: Exception) { FragmentFactory.getResourceString(R.string.generic_network_error) }
            if(error == null) {
                val user = repository.getCurrentUser()
                // success
                val message = "${FragmentFactory.getString(6123)} ${user.getFullName()}! ${FragmentFactory.getString(6124)}"
                result.value = Pair(true, message)
            } else {
                // errors contains null for success
                result.value = Pair(false, error)
            }
        }
    }
}
