package a2z.Mobile.testing

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.start.*
import a2z.Mobile.stub.ExpoServer
import android.app.Activity
import android.content.Intent
import org.robolectric.*
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.*

/* Test helpers: the current event's key and database file, the stand-in server, a started screen, the log's lines. */
val app get() = RuntimeEnvironment.getApplication()
/**
 * The current event's id; the event file and database client are both looked up by it.
 */
val key get() = AppDataStore.getInstance().getString("EventId")
/** Starts the stand-in expo server and points the app at it. */
fun expo(): ExpoServer = ExpoServer().start().also { AppDataStore.getInstance().set("BaseUrl", it.url()) }
/**
 * The app reads this file as the event's data, so it must be written before a screen or query
 * reads it.
 */
fun install(file: EventFile) = FileStore.getInstance(app).getEventFile(key, "event.db").writeBytes(file.bytes(app))
/** The installed event's navigations, read as the app reads them. */
fun navigations(): List<Navigation> {
    val q = Navigation.FACTORY.selectAll()
    // blockingFirst takes only the first emission, i.e. the rows as they are now.
    return ApiClientProvider.getInstance(app).getClient(key).createQuery(q.tables, q.statement, *q.args)
        .mapToList(Navigation.MAPPER).blockingFirst().map { it.navigation }
}
/** Navigation row: id, type, then more columns and values. */
fun EventFile.navRow(id: Int, type: String, vararg more: Any?): EventFile =
    row("Navigation", "NavigationID", id, "Title", "T$id", "Type", type, *more)
/** A Session row on a day of December 2026 at the time ("hh:mm a"). */
fun EventFile.session(id: Int, title: String, day: Int = 14, time: String = "09:00 AM", parent: Int = 0,
                      location: String? = null, keywords: String? = null): EventFile = row("Session",
    "SessionID", id, "ParentID", parent, "Title", title, "Location", location, "Keywords", keywords,
    "SessionDate", SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US).format(GregorianCalendar(2026, 11, day).time),
    "StartTime", time, "EndTime", time)
fun <A : Activity> start(c: Class<A>, vararg extras: Pair<String, Any>): A {
    val i = Intent(app, c)
    // Only Int, Boolean and String are put as they are; any other value must be Parcelable or the
    // cast throws.
    for ((k, v) in extras) if (v is Int) i.putExtra(k, v) else if (v is Boolean) i.putExtra(k, v)
        else if (v is String) i.putExtra(k, v) else i.putExtra(k, v as android.os.Parcelable)
    // setup() takes the screen through create, start and resume, so it is visible on return.
    return Robolectric.buildActivity(c, i).setup().get()
}
fun web(a: Activity) = org.robolectric.Shadows.shadowOf(a.findViewById<android.webkit.WebView>(a2z.Mobile.Event5208.R.id.webLayout))
fun texts(a: Activity, wanted: String): List<String> {
    // Waits until some text contains wanted, then returns all texts, not just the matches.
    Screens.await { Screens.texts(a).any { wanted in it } }
    return Screens.texts(a)
}
/** Collects what the app writes to the log until the test ends. */
fun log(): MutableList<String> {
    val lines = mutableListOf<String>()
    // Removes every other tree first, so the list holds only this tree's messages; tag, priority
    // and exception are dropped.
    Timber.uprootAll()
    Timber.plant(object : Timber.Tree() {
        override fun log(p: Int, t: String?, m: String, e: Throwable?) { lines += m }
    })
    return lines
}
