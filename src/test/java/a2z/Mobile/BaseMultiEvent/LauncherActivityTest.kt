package a2z.Mobile.BaseMultiEvent

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.NavigationApi
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Navigation
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.BaseMultiEvent.rewrite.threesixfive.NavListActivity
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import a2z.Mobile.stub.ExpoServer
import android.view.View
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf

/** Navigation row: id, type, then more columns and values. */
fun EventFile.navRow(id: Int, type: String, vararg more: Any?): EventFile =
    row("Navigation", "NavigationID", id, "Title", "T$id", "Type", type, *more)

/** Serves the event file built by [rows] for the configured event, and points the app at the server. */
fun serveEvent(rows: EventFile.() -> Unit): ExpoServer {
    val server = ExpoServer().start()
    AppDataStore.getInstance().set("BaseUrl", server.url())
    server.putEventFile(AppDataStore.getInstance().getString("EventId"), EventFile().apply(rows).bytes(app()))
    return server
}

/** Loads the served event and reads its navigations. */
fun loadServedEvent(server: ExpoServer): List<Navigation> {
    val id = NavigationApi.getInstance(app()).loadEvent(AppDataStore.getInstance().getString("EventId"), true).blockingFirst()
    val q = Navigation.FACTORY.selectAll()
    server.shutdown()
    return ApiClientProvider.getInstance(app()).getClient(id).createQuery(q.tables, q.statement, *q.args)
        .mapToList(Navigation.MAPPER).blockingFirst().map { it.navigation }
}

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    @Test fun startLoadsEventAndOpensItsFirstScreen() {
        val server = serveEvent { navRow(1, "Web"); navRow(2, "Buzz", "IsHome", 1) }
        launch()
        Screens.await { shadowOf(app()).peekNextStartedActivity() != null }
        val next = shadowOf(app()).nextStartedActivity
        assertEquals(NavListActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("key_from_home_intent", false))
        assertEquals(2, NavigationManager.getInstance().homeId)
        assertTrue(Database.getInstance(app()).getSyncTime("5208", "lastSync") > 0)
        assertTrue(FileStore.getInstance(app()).getEventFile("5208", "event.db").length() > 0)
        server.shutdown()
    }

    @Test fun failedDownloadOrNoHomeShowsMessage() {
        val server = ExpoServer().start()
        AppDataStore.getInstance().set("BaseUrl", server.url())
        var activity = launch()
        val message = { activity.findViewById<TextView>(R.id.launcher_message) }
        Screens.await { message().visibility == View.VISIBLE }
        assertEquals(app().getString(R.string.launcher_load_failed), message().text)
        server.putEventFile("5208", EventFile().bytes(app()))
        AppDataStore.getInstance().set("Is365Event", "false")
        activity = launch()
        Screens.await { message().visibility == View.VISIBLE }
        assertNull(shadowOf(app()).nextStartedActivity)
        server.shutdown()
    }
}
