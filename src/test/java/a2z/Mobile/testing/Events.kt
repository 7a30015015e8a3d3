package a2z.Mobile.testing

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.start.*
import android.app.Activity
import android.content.Intent
import org.robolectric.*
import timber.log.Timber

/* Test helpers: the current event's key, its database file, a started screen, the log's lines. */
val app get() = RuntimeEnvironment.getApplication()
val key get() = AppDataStore.getInstance().getString("EventId")
fun install(file: EventFile) = FileStore.getInstance(app).getEventFile(key, "event.db").writeBytes(file.bytes(app))
fun <A : Activity> start(c: Class<A>, vararg extras: Pair<String, Any>): A {
    val i = Intent(app, c)
    for ((k, v) in extras) if (v is Int) i.putExtra(k, v) else if (v is Boolean) i.putExtra(k, v)
        else if (v is String) i.putExtra(k, v) else i.putExtra(k, v as android.os.Parcelable)
    return Robolectric.buildActivity(c, i).setup().get()
}
fun web(a: Activity) = org.robolectric.Shadows.shadowOf(a.findViewById<android.webkit.WebView>(a2z.Mobile.Event5208.R.id.webLayout))
fun texts(a: Activity, wanted: String): List<String> {
    Screens.await { Screens.texts(a).any { wanted in it } }
    return Screens.texts(a)
}
/** Collects what the app writes to the log until the test ends. */
fun log(): MutableList<String> {
    val lines = mutableListOf<String>()
    Timber.uprootAll()
    Timber.plant(object : Timber.Tree() {
        override fun log(p: Int, t: String?, m: String, e: Throwable?) { lines += m }
    })
    return lines
}
