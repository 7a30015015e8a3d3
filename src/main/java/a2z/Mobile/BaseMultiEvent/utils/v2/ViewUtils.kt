package a2z.Mobile.BaseMultiEvent.utils.v2

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Toast
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

object ViewUtils {

    /** Hides the view when the predicate holds, shows it otherwise. */
    @JvmStatic
    fun goneIf(view: View, predicate: () -> Boolean) {
        // The predicate runs once, now. GONE frees the view's space, unlike INVISIBLE.
        view.visibility = if (predicate()) View.GONE else View.VISIBLE
    }

    /** Puts the config into the fragment's arguments under "config" (read back with `argument`). */
    @JvmStatic
    fun <F : Fragment> withConfig(fragment: F, config: Parcelable): F {
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putParcelable("config", config) }
        return fragment
    }

    /** Hands the result to onResult in the given context; a failure is only logged. */
    @JvmStatic
    fun <T> awaitResult(deferred: Deferred<T>, context: CoroutineContext, onResult: (T) -> Unit): Job =
        GlobalScope.launch(context) {
            // Catching Exception also catches CancellationException, so a cancelled deferred is
            // logged and skips onResult. GlobalScope ties the job to no screen; cancel the
            // returned Job to stop it.
            val result = try {
                deferred.await()
            } catch (e: Exception) {
                Timber.e(e)
                return@launch
            }
            // This is outside the try, so exceptions thrown by onResult are not caught here.
            onResult(result)
        }

    /** True when the text contains the query, ignoring case; an empty query matches everything. */
    @JvmStatic
    fun containsQuery(text: String?, query: String): Boolean =
        query.isEmpty() || text?.contains(query, ignoreCase = true) == true

    /** Inserts the item before the element next() just returned; the cursor stays after that element. */
    @JvmStatic
    fun <T> insertBefore(iterator: MutableListIterator<T>, item: T) {
        // This needs a prior next(), or previous() throws NoSuchElementException. For example,
        // with [a, b] after next() returned b, this gives [a, x, b] and the cursor is after b
        // again.
        iterator.previous()
        iterator.add(item)
        iterator.next()
    }

    @JvmStatic
    fun showMessage(activity: Activity, message: String) {
        val content = activity.findViewById<View>(android.R.id.content)
        // With no content view, this falls back to a Toast.
        if (content != null) Snackbar.make(content, message, Snackbar.LENGTH_LONG).show()
        else Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
