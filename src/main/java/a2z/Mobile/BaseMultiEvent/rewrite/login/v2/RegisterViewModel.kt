/*
 * Each submit sends the four sign-up fields on an io thread and posts the reply to message on the
 * main thread. Each call adds its own subscription to one CompositeDisposable, so repeated taps
 * can run several sign-ups at once, and each reply overwrites message in arrival order. onCleared
 * clears them all, dropping replies not yet delivered.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.login.v2

import a2z.Mobile.BaseMultiEvent.A2zApplication
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.Event5208.R

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Sends a sign-up to the expo service; [message] receives the server's reply text, or the generic
 * network error when the call fails.
 */
class RegisterViewModel : ViewModel() {

    class SignupRequest(val firstName: String, val lastName: String, val email: String, val password: String)

    val message: MutableLiveData<String?> = MutableLiveData()
    private val disposables = CompositeDisposable()

    fun submit(request: SignupRequest) {
        disposables.add(A2zApplication.getInstance().getExpoService()
            .register(request.firstName, request.lastName, request.email, request.password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message.value = it },
                { message.value = FragmentFactory.getResourceString(R.string.generic_network_error) }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
