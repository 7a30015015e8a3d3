/*
 * Tests of the session list and its view model. The `state` helper builds a fresh model,
 * configures it and waits until it has items. Only then does it apply an optional search and read
 * the state back. The tests cover starring a session into the itinerary through the real screen,
 * and how each SessionListDisplay mode groups parents and children. They also cover the fields
 * that search matches, and filtering by query, track or date from the Config. Other tests check
 * the itinerary layout under day headers, and that listing still works when the server cannot be
 * reached.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.session.list

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.v2.FragmentDrawerActivity
import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Appointment
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.User
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.*
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.*

@RunWith(RobolectricTestRunner::class)
class SessionListViewModelTest {

    // The default config turns parentOnly off, so child sessions are kept unless a test chooses
    // otherwise.
    private fun state(config: SessionListFragment.Config = SessionListFragment.Config(parentOnly = false),
                      search: String? = null): ListState {
        val model = SessionListViewModel()
        model.configure(config)
        // The wait happens before the search, so a search is free to end with no items, as the
        // "null" query does.
        Screens.await { model.state().get().items.isNotEmpty() }
        search?.let { model.search(it) }
        // The state is read straight after search(), so these tests rely on search updating it
        // without waiting.
        return model.state().get()
    }

    @Test
    fun listsSessionsAndStarsThemIntoTheItinerary() {
        // Session 3 is a child of session 1. Labels 6483 and 6484 are the toast messages for
        // adding and removing.
        install(EventFile().session(1, "Keynote").session(3, "Panel", parent = 1).session(2, "Workshop", 15)
            .label(6483, "Added").label(6484, "Removed"))
        // Fragment type 3 opens the session list inside the drawer activity.
        val activity = start(FragmentDrawerActivity::class.java, "key_fragment_type" to 3)
        val list = activity.findViewById<RecyclerView>(R.id.sessionList)
        Screens.await { list.adapter!!.itemCount == 4 }
        // The same star is clicked twice. The first click adds session 1 (toast "Added", itinerary
        // {1}), and the second click removes it again (toast "Removed", empty set).
        for ((message, ids) in listOf("Added" to setOf(1), "Removed" to setOf())) {
            // The star at adapter position 1 is session 1, as the itinerary check on the next
            // lines shows.
            list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.sessionStar).performClick()
            Screens.await { ShadowToast.getTextOfLatestToast() == message }
            assertEquals(ids, ServiceLocator.instance().userRepository().getCurrentUser().itinerarySessionIds)
        }
        activity.findViewById<EditText>(R.id.sessionSearch).setText("work")
        // Searching "work" shrinks the adapter to two items.
        Screens.await { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun eachDisplayModeShapesParentsAndChildren() {
        // Parent 1 has children 11 and 12, and session 2 has no children.
        install(EventFile().session(1, "A", time = "08:00 AM").session(11, "A1", parent = 1)
            .session(12, "A2", parent = 1, time = "10:00 AM").session(2, "B", time = "11:00 AM"))
        val store = AppDataStore.getInstance()
        // Each expected string is the list of (code, child codes) pairs followed by the
        // childrenExpanded flag. The collapsed and expanded modes differ only in that flag,
        // "parentChildIndividually" flattens the children into the list in order, and "parentOnly"
        // drops them.
        for ((mode, expected) in listOf(
            "parentChildCollapsed" to "[(1, [11, 12]), (2, [])] false",
            "parentChildExpanded" to "[(1, [11, 12]), (2, [])] true",
            "parentChildIndividually" to "[(1, []), (11, []), (12, []), (2, [])] false",
            "parentOnly" to "[(1, []), (2, [])] false")) {
            // The mode is written before `state()` creates the model, because a model reads its
            // display mode when it is built.
            store.set("SessionListDisplay", mode)
            val state = state()
            // The mode name is the assertion message, so a failure says which mode broke.
            assertEquals(mode, expected, "${state.items.map { it.code to it.children.map { c -> c.code } }} ${state.childrenExpanded}")
        }
    }

    @Test
    fun searchMatchesIdTitleLocationAndKeywords() {
        install(EventFile().session(7, "Robots").session(8, "Cooking", location = "Hall C").session(9, "Art", keywords = "paint"))
        // Each query matches a different field: the id "7", part of a title "robo", a location
        // "hall c", and a keyword "PAINT". Mixed case shows the match ignores case.
        for ((query, id) in listOf("7" to 7, "robo" to 7, "hall c" to 8, "PAINT" to 9))
            assertEquals(query, listOf(id), state(search = query).items.map { it.code })
        // The literal text "null" matches no session, even though most sessions here have no
        // location or keywords.
        assertEquals(emptyList<Int>(), state(search = "null").items.map { it.code })
    }

    @Test
    fun configPicksQueryTrackOrDate() {
        // Both the track and the date rows use id 5, so each Config field has to look in its own
        // table to pick a single session.
        install(EventFile().session(1, "Robots").session(2, "Cooking").session(3, "Art")
            .row("SessionTrack", "SessionID", 2, "TrackID", 5).row("SessionDate", "SessionID", 3, "DateID", 5))
        assertEquals(listOf(1), state(SessionListFragment.Config(query = "robo", parentOnly = false)).items.map { it.code })
        assertEquals(listOf(2), state(SessionListFragment.Config(trackId = 5, parentOnly = false)).items.map { it.code })
        assertEquals(listOf(3), state(SessionListFragment.Config(dateId = 5, parentOnly = false)).items.map { it.code })
    }

    @Test
    fun itineraryKeepsScheduledSessionsAndAppointmentsUnderDayHeaders() {
        install(EventFile().session(1, "P", time = "08:00 AM").session(11, "P1", parent = 1).session(12, "P2", parent = 1)
            .session(2, "Q", 15).session(3, "R", time = "12:00 PM"))
        val users = ServiceLocator.instance().userRepository()
        users.updateItinerary(12, true); users.updateItinerary(2, true)
        // Month 11 is zero-based in GregorianCalendar.
        users.saveAppointment(Appointment(id = -5, startTime = GregorianCalendar(2026, 11, 14, 11, 0).time))
        // A status-3 appointment is left out of the itinerary.
        users.saveAppointment(Appointment(id = -6, status = 3, startTime = GregorianCalendar(2026, 11, 14, 10, 0).time))
        val items = state(SessionListFragment.Config(itineraryOnly = true)).items
        // A header shows as H, and an appointment (code -1) shows by its appointmentId. The result
        // has a header, parent 1 (present because child 12 is in the itinerary), appointment -5, a
        // second header, then session 2. Session 3 is not in the itinerary, so it does not appear.
        assertEquals("[H, 1, -5, H, 2]", items.map { if (it.isHeader) "H" else if (it.code == -1) it.appointmentId else it.code }.toString())
        // The parent carries only the child that is in the itinerary, 12, and not 11.
        assertEquals(listOf(12), items[1].children.map { it.code })
        // The two headers have different titles.
        assertEquals(2, items.filter { it.isHeader }.map { it.title }.distinct().size)
    }

    @Test
    fun anUnreachableServerStillListsWithoutACrash() {
        install(EventFile().session(1, "Keynote"))
        // The stub server is stopped before anything queries it.
        expo().shutdown()
        // A current user with a contactId is placed in storage, so the model also has account data
        // to fetch and that fetch has to fail.
        ServiceLocator.instance().localStorage().currentUser = User(contactId = 5)
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions on any thread are collected here instead of ending the run, so
        // background failures can be checked.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            assertEquals(listOf(1), state().items.map { it.code })
            val end = System.currentTimeMillis() + 1000
            // Waits one second of wall-clock time, so failures that arrive after the list is built
            // are still caught.
            Screens.await { System.currentTimeMillis() > end }
        } finally { Thread.setDefaultUncaughtExceptionHandler(handler) }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
