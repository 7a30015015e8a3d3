/*
 * Drives the launcher under Robolectric against a local event server. A good event file must lead
 * to the home screen, with the event's dates and user stored, a sync time recorded and the event
 * database written. A download that fails, or an event with no home, must instead leave a visible
 * message and start no screen. Each test builds its own server and shuts it down at the end.
 */
package a2z.Mobile.BaseMultiEvent

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.BaseMultiEvent.rewrite.threesixfive.NavListActivity
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.User
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import android.view.View
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private fun launch() = start(LauncherActivity::class.java)

    @Test fun startLoadsEventAndOpensItsFirstScreen() {
        val server = expo()
        server.putEventFile(key, EventFile().navRow(1, "Web").navRow(2, "Buzz", "IsHome", 1)
            .row("Event", "Code", "5208", "StartDate", "2027-03-02", "EndDate", "2027-03-04").bytes(app))
        // The current event id and user are stored before launch. The assertions below expect the
        // user's contact id, 5, to reappear on the loaded event.
        val storage = ServiceLocator.instance().localStorage()
        storage.currentEventId = 5208
        storage.currentUser = User(5)
        launch()
        // Peeking leaves the started intent queued, so the next line can still take it.
        Screens.await { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(NavListActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("key_from_home_intent", false))
        // Row 2 is the row flagged IsHome, so it becomes the home rather than the first row.
        assertEquals(2, NavigationManager.getInstance().homeId)
        val day = SimpleDateFormat("yyyy-MM-dd")
        assertEquals(listOf("2027-03-02", "2027-03-04", 5), storage.currentEvent.let {
            listOf(day.format(it.startDate), day.format(it.endDate), it.currentUser.contactId) })
        assertTrue(Database.getInstance(app).getSyncTime("5208", "lastSync") > 0)
        assertTrue(FileStore.getInstance(app).getEventFile("5208", "event.db").length() > 0)
        server.shutdown()
    }

    @Test fun failedDownloadOrNoHomeShowsMessage() {
        val server = expo()
        var activity = launch()
        // The lambda reads the captured var, so after the second launch it looks up the message in
        // the new activity.
        val message = { activity.findViewById<TextView>(R.id.launcher_message) }
        Screens.await { message().visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.launcher_load_failed), message().text)
        server.putEventFile("5208", EventFile().bytes(app))
        AppDataStore.getInstance().set("Is365Event", "false")
        activity = launch()
        Screens.await { message().visibility == View.VISIBLE }
        // Taking the next started intent gives null only if neither launch started a screen.
        assertNull(shadowOf(app).nextStartedActivity)
        server.shutdown()
    }
}
