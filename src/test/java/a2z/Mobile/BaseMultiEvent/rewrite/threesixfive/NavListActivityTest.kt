/*
 * Robolectric tests of the event navigation list. `open` installs four navigation rows: a web
 * page, a row of an unknown kind, an event with its Event row, and an event without one. It serves
 * only E1's event file from the stub server and waits for all four rows. Tapping a row opens the
 * page, shows "Not available" text, or downloads the event and hands it to the launcher. Search
 * filters the rows.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.threesixfive

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.LauncherActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.*
import a2z.Mobile.BaseMultiEvent.rewrite.web.ContentPageActivity
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import a2z.Mobile.stub.ExpoServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavListActivityTest {
    /**
     * Set in `open`; each test shuts it down when finished.
     */
    private lateinit var server: ExpoServer

    private fun open(): NavListActivity {
        // Labels 6058, 6055 and 6338 hold the text for "Not available", "Try again" and "Loading".
        install(EventFile().navRow(1, "Web", "Title", "Welcome", "Icon", "fa-home", "Url", "http://x/")
            .navRow(2, "Bogus", "Title", "Broken")
            .navRow(3, "Event", "Title", "Expo E1", "EventCode", "E1", "Icon", "fa-star")
            .row("Event", "Code", "E1", "Location", "O'Hare E1", "StartDate", "2019-03-03", "EndDate", "2019-03-05")
            .navRow(4, "Event", "Title", "Expo E2", "EventCode", "E2") // its Event row is missing
            .label(6058, "Not available").label(6055, "Try again").label(6338, "Loading"))
        // Only E1 is served, so a download is possible only for the E1 row.
        server = expo().apply { putEventFile("E1", EventFile().bytes(app)) }
        val activity = start(NavListActivity::class.java)
        // childCount counts the row views attached to the list, one for each of the four
        // navigation rows.
        Screens.await { activity.list365.childCount == 4 }
        return activity
    }

    private fun NavListActivity.tap(position: Int) {
        list365.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Screens.await { true }
    }

    @Test fun listsNavigationsAndOpensTappedOnes() {
        val activity = open()
        Screens.await { activity.tbBanner.drawable != null } // the bundled banner, no request for it
        // No request has been made yet, because nothing is downloaded until a row is tapped.
        assertEquals(0, server.requestCount())
        val texts = Screens.texts(activity)
        // The E1 row also shows the location from its Event row.
        assertTrue(texts.toString(), texts.containsAll(listOf("Welcome", "Broken", "Expo E1", "O'Hare E1", "Expo E2")))
        // The E1 row also shows date text taken from its StartDate and EndDate.
        assertTrue(texts.toString(), texts.any { it.contains("2019") })
        activity.tap(0)
        val web = shadowOf(app).nextStartedActivity
        assertEquals(ContentPageActivity::class.java.name, web.component!!.className)
        // The web page is opened with animate_exit set.
        assertTrue(web.getBooleanExtra("animate_exit", false))
        activity.tap(1)
        // A row of an unknown kind opens nothing and shows "Not available".
        assertTrue(Screens.texts(activity).contains("Not available"))
        // E2 has no Event row, so the two labels are joined into one message and no activity
        // starts.
        activity.tap(3)
        Screens.await { Screens.texts(activity).contains("Not available. Try again") }
        assertNull(shadowOf(app).nextStartedActivity)
        // The E1 row downloads event.db first, then starts LauncherActivity with the event code,
        // and the list activity finishes.
        activity.tap(2)
        Screens.await { shadowOf(app).peekNextStartedActivity() != null }
        val event = shadowOf(app).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, event.component!!.className)
        assertEquals("E1", event.getStringExtra(LauncherActivity.EXTRA_EVENT_CODE))
        assertTrue(activity.isFinishing)
        assertTrue(FileStore.getInstance(app).getEventFile("E1", "event.db").exists())
        server.shutdown()
    }

    @Test fun searchFiltersRowsWithTheTermAsValue() {
        val activity = open()
        // The apostrophe term matches one row by its location, "xp" matches both "Expo" titles,
        // and an empty query brings back all four.
        for ((term, count) in listOf("O'Hare E1" to 1, "xp" to 2, "" to 4)) {
            activity.navSearch.setQuery(term, false)
            Screens.await { activity.list365.adapter!!.itemCount == count }
        }
        server.shutdown()
    }
}
