package a2z.Mobile.BaseMultiEvent.utils.v2

import android.app.Activity
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager

/** The intent extra under this key, or null. */
fun Activity.getExtra(key: String): Any? = intent?.extras?.get(key)

/** The fragment's argument under this key, or null. */
@Suppress("UNCHECKED_CAST")
fun <T> getArgument(fragment: Fragment, key: String): T? = fragment.arguments?.get(key) as T?

fun <T> Fragment.argument(key: String): T? = getArgument(this, key)

/** Observes the values that are not null. */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, block: (T) -> Unit) =
    observe(owner, Observer<T> { if (it != null) block(it) })

/**
 * The listener object is not returned, so it cannot be removed later. Only page selection is
 * forwarded.
 */
fun ViewPager.addOnPageSelectedListener(block: (Int) -> Unit) =
    addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = block(position)
    })
