package a2z.Mobile.BaseMultiEvent.utils.v2

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Looper
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the view models: an error message channel, one-off events for the screen and the
 * subscriptions that end with the view model.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * It starts as null, meaning there is no error.
     */
    private val errorState = StateHolder<String?>(null)
    private val eventSink = EventSink()
    private val subscriptions = CompositeDisposable()

    /** The error messages, as set through [errorMessage]. */
    val errors: LiveData<String?> get() = errorState

    fun errorMessage(): StateHolder<String?> = errorState

    fun events(): EventSink = eventSink

    fun disposables(): CompositeDisposable = subscriptions

    override fun onCleared() {
        // clear() disposes the current subscriptions but leaves the container open to new ones.
        subscriptions.clear()
        super.onCleared()
    }

    /** Events for the screen (e.g. a message to show); post works from any thread. */
    class EventSink : MutableLiveData<Any>() {
        fun post(event: Any) {
            // On the main thread the value is delivered at once. From other threads, postValue
            // keeps only the latest of several posts made before the main thread runs.
            if (Looper.myLooper() == Looper.getMainLooper()) value = event else postValue(event)
        }
    }
}
