/*
 * Tests the user repository against a local event server, covering local changes, pushes, queueing
 * of failed pushes, logout and the fetch interval. The getters read the service locator and the
 * current user again on every use, so each assertion sees the latest stored user. Tests that alter
 * the user store a modified copy of it.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.testing.expo
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Appointment
import a2z.Mobile.stub.ExpoServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {
    private val l get() = ServiceLocator.instance()
    private val user get() = l.userRepository().getCurrentUser()

    private fun loggedIn(): Pair<ExpoServer, UserRepository> {
        val s = expo()
        s.addAccount("Ann", "Lee", "a@x.org", "pw")
        val r = l.userRepository()
        // A null result from the login call is expected on success.
        runBlocking { assertNull(r.loginWithEmail("a@x.org", "pw").await()) }
        return s to r
    }

    /** Runs under Japanese, whose AM/PM marker is not the server's. */
    @Config(qualifiers = "ja")
    @Test fun changesAreStoredLocallyAndPushed() = runBlocking {
        val (s, r) = loggedIn()
        val c = user.contactId!!
        val sent = s.requestCount()
        r.updateVisitedExhibitor(9, true)
        assertEquals(setOf(9), user.visitedExhibitors)
        // Visited exhibitors are only stored locally, and no request is sent.
        assertEquals(sent, s.requestCount())
        val pushed = r.updateItinerary(5, true)
        // The itinerary is updated locally before its push is awaited.
        assertEquals(setOf(5), user.itinerarySessionIds)
        pushed.await()
        r.updateFavoritedExhibitor(3, true).await()
        r.saveAppointment(Appointment(title = "Coffee")).await()
        assertEquals(setOf(5), s.itinerary(c))
        assertEquals(setOf(3), s.expoPlan(c))
        assertEquals(listOf(1), s.appointments(c).map { it["ID"] })
        // The regex requires the sent start time to end with a space and AM or PM.
        assertTrue(s.appointments(c).single()["StartTime"].toString().matches(Regex(".* [AP]M")))
        assertEquals("Coffee", user.appointments[1]!!.title)
        // The saved appointment is kept under key 1, the ID the server holds for it.
        assertEquals(setOf(1), user.appointments.keys)
        assertEquals(true, r.logout().await())
        assertNull(user.contactId)
        // Logout returns true, clears the contact id and removes it from the event preferences.
        assertFalse(l.eventSharedPrefs().contains("contact_id"))
        s.shutdown()
    }

    @Test fun loggedOutChangesStayLocal() = runBlocking {
        val s = expo()
        l.userRepository().updateItinerary(4, true).await()
        // Without a login the change is queued as a modification and nothing is sent.
        assertEquals(mapOf(4 to true), user.itineraryModifications)
        assertEquals(0, s.requestCount())
        s.shutdown()
    }

    @Test fun failedPushesStayQueuedForTheNextPush() = runBlocking {
        val (s, r) = loggedIn()
        val c = user.contactId!!
        // the server refuses a contact it does not know
        l.localStorage().currentUser = user.copy(contactId = 99999)
        val a = Appointment(title = "Lunch")
        // Each push is refused for the unknown contact, returns false and leaves its change
        // queued.
        assertFalse(r.updateItinerary(5, true).await())
        assertFalse(r.updateFavoritedExhibitor(3, true).await())
        assertFalse(r.saveAppointment(a).await())
        assertEquals(mapOf(5 to true), user.itineraryModifications)
        assertEquals(mapOf(3 to true), user.exhibitorModifications)
        assertEquals(setOf(a.id), user.appointmentModifications)
        // the next push, at logout, sends the queue
        l.localStorage().currentUser = user.copy(contactId = c)
        r.logout().await()
        assertEquals(setOf(5), s.itinerary(c))
        assertEquals(setOf(3), s.expoPlan(c))
        assertEquals("Lunch", s.appointments(c).single()["Title"])
        s.shutdown()
    }

    @Test fun offlinePushesStayQueuedAndLogoutStillWipesTheUser() = runBlocking {
        val (s, r) = loggedIn()
        s.shutdown()
        val a = Appointment(title = "Tea")
        assertFalse(r.saveAppointment(a).await())
        assertEquals(setOf(a.id), user.appointmentModifications)
        l.localStorage().currentUser = user.copy(itineraryModifications = mapOf(5 to true))
        // Logout still succeeds and clears the user although the server is down and changes are
        // queued.
        assertEquals(true, r.logout().await())
        assertNull(user.contactId)
    }

    @Test fun anAppointmentSavedDuringAPushIsKept() = runBlocking {
        val (s, r) = loggedIn()
        val sent = s.requestCount()
        val (first, second) = synchronized(s) { // the server answers once this block ends
            val first = r.saveAppointment(Appointment(title = "A"))
            // Spins until the server has counted the first save, so the second save is made while
            // the first is still held inside the lock.
            while (s.requestCount() == sent) Thread.sleep(5)
            first to r.saveAppointment(Appointment(title = "B"))
        }
        first.await()
        second.await()
        assertEquals(setOf(1, 2), user.appointments.keys)
        assertEquals(setOf("A", "B"), user.appointments.values.map { it.title }.toSet())
        // Both appointments end up with ids 1 and 2 and nothing stays queued, so the save made
        // during the push is neither lost nor left pending.
        assertEquals(setOf<Int>(), user.appointmentModifications)
        s.shutdown()
    }

    @Test fun fetchesRunAgainOnlyAfterTheInterval() = runBlocking {
        val (s, r) = loggedIn()
        s.addRegisteredSession(user.contactId!!, 8)
        val sent = s.requestCount()
        // The first call after login sends no request and returns the empty set; the count check
        // below covers both calls.
        assertEquals(setOf<Int>(), r.getRegisteredSessionIds().await())
        // The last fetch is set 5 seconds inside the interval, so no request is sent. Moving it 6
        // seconds earlier puts it 1 second past the interval, and exactly one request returns
        // session 8.
        val almost = Date().time - UserRepository.FETCH_INTERVAL + 5000
        l.localStorage().currentUser = user.copy(lastRegisteredSessionsFetch = almost)
        assertEquals(setOf<Int>(), r.getRegisteredSessionIds().await())
        assertEquals(sent, s.requestCount())
        l.localStorage().currentUser = user.copy(lastRegisteredSessionsFetch = almost - 6000)
        assertEquals(setOf(8), r.getRegisteredSessionIds().await())
        assertEquals(sent + 1, s.requestCount())
        s.shutdown()
    }
}
