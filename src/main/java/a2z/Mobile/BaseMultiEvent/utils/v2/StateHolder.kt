package a2z.Mobile.BaseMultiEvent.utils.v2

import android.arch.lifecycle.MutableLiveData
import android.os.Looper

/**
 * A LiveData that always has a value. [set] may be called from any thread: [get] returns the new
 * value at once, observers get it on the main thread.
 */
open class StateHolder<T>(initial: T) : MutableLiveData<T>() {

    @Volatile
    private var current: T = initial

    /**
     * current is already set when this block runs. This set() gives the LiveData its initial
     * value: at once on the main thread, later through postValue elsewhere.
     */
    init {
        set(initial)
    }

    fun get(): T = current

    /**
     * current is written first so get() returns the new value before observers get it.
     */
    fun set(value: T) {
        current = value
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    /**
     * This is overridden so a direct setValue also keeps current in step. On the main thread,
     * set() writes the same value twice.
     */
    override fun setValue(value: T) {
        current = value
        super.setValue(value)
    }
}
