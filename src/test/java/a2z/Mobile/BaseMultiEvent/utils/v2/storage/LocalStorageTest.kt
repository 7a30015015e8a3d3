/*
 * Checks that the storage from ServiceLocator keeps the current event and user separately for each
 * event id. It also checks how Appointment.defaultStartTime depends on the current event's start
 * and end dates.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2.storage

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {
    private val l = ServiceLocator.instance()
    private val f = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private fun day(n: Int) = Date(System.currentTimeMillis() + n * 86400000L)
    private fun dayOf(d: Date) = f.format(d).take(10)

    @Test fun eventAndUserAreKeptPerEventId() {
        val s = l.localStorage()
        s.currentEventId = 1
        s.currentEvent = Event(1, 10, startDate = day(1))
        s.currentUser = User(5, "Dr", "Ann", null, " ")
        s.currentEventId = 2
        // No user was saved for event 2, so its contact id is null.
        assertEquals(null, s.currentUser.contactId)
        assertEquals(2, l.eventRepository().getCurrentEvent().eventId)
        s.currentEventId = 1
        assertEquals(10, l.eventRepository().getCurrentEvent().externalEventId)
        assertEquals("Dr Ann", s.currentUser.getFullName())
        assertEquals(listOf("APT", "PN"), listOf("Appointment", "Personal").map { Appointment(appointmentType = it).typeCode })
    }

    /**
     * Sets an event running from `from` to `to` days after now and returns the formatted default
     * start.
     */
    private fun start(from: Int, to: Int): String {
        l.localStorage().currentEvent = Event(-1, -1, startDate = day(from), endDate = day(to))
        return f.format(Appointment.defaultStartTime())
    }

    @Test fun defaultStartTimeBeforeDuringAndAfterTheEvent() {
        // For an event that has not begun, the default start is 09:00 on its first day.
        assertEquals(dayOf(day(3)) + " 09:00", start(3, 5))
        val c = Calendar.getInstance()
        // During the event the start is the next half hour: at 10:12 it is 10:30, and at 10:45
        // minute 60 rolls over to 11:00.
        c.set(Calendar.MINUTE, if (c.get(Calendar.MINUTE) >= 30) 60 else 30)
        assertEquals(f.format(c.time), start(-1, 1))
        // After the event has ended, the same rounded time is used on its last day.
        assertEquals(dayOf(day(-3)) + f.format(c.time).drop(10), start(-5, -3))
    }
}
