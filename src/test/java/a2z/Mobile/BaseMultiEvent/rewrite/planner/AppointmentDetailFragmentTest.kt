/*
 * Robolectric tests of the appointment detail overlay, run against a stub expo server and the user
 * repository. They cover three things: the default draft a new appointment gets, editing it and
 * saving it to the server, and refusing an end time before the start. They also cover the prompt
 * that Up shows only after an edit, the email, calendar and delete actions for booth appointments,
 * and when the view model reuses a booth's existing appointment. `launch` must come before `open`
 * whenever a test depends on event dates or the server, because the draft's default day is taken
 * from the event that `launch` stores. `pick` drives each date or time field through its real
 * picker dialog rather than setting the value directly.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.testing.*
import a2z.Mobile.BaseMultiEvent.LauncherActivity
import a2z.Mobile.BaseMultiEvent.components.TextInputComponent
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.OverlayActivity
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Appointment
import a2z.Mobile.Event5208.R
import a2z.Mobile.start.EventFile
import a2z.Mobile.start.Screens
import a2z.Mobile.stub.ExpoServer
import android.app.*
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface.*
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.support.v7.widget.Toolbar
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.text.SimpleDateFormat
import java.util.*

@RunWith(RobolectricTestRunner::class)
class AppointmentDetailFragmentTest {

    // A getter, so the repository is looked up from the ServiceLocator on every use instead of
    // being captured once when the test instance is built.
    private val users get() = ServiceLocator.instance().userRepository()
    // Two days from now at the current time of day; the event starts on this day, and the first
    // test expects a new draft to fall on it.
    private val firstDay = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2) }

    /** Serves the event with its own row (three days from firstDay) and lets the launcher open it, which stores its dates. */
    private fun launch(): ExpoServer = expo().also {
        // Both StartDate and EndDate are written in this pattern.
        val day = SimpleDateFormat("yyyy-MM-dd")
        // The end is 2 × 86,400,000 ms = 172,800,000 ms after firstDay, so the event covers that
        // day and the two days after it.
        it.putEventFile(key, EventFile().row("Event", "Code", key, "StartDate", day.format(firstDay.time),
            "EndDate", day.format(Date(firstDay.timeInMillis + 2 * 86400000))).navRow(1, "Buzz", "IsHome", 1).bytes(app))
        // The launcher does the event setup; the wait ends as soon as it queues another activity,
        // and peek leaves that intent in the queue.
        start(LauncherActivity::class.java)
        Screens.await { shadowOf(app).peekNextStartedActivity() != null }
    }

    // A null config makes the overlay create a new appointment; the tests pass a Config with
    // apptId to open a saved one. setup() runs the whole create/start/resume sequence, so the
    // fragment and its menu exist when this returns.
    private fun open(config: AppointmentDetailFragment.Config? = null): OverlayActivity =
        Robolectric.buildActivity(OverlayActivity::class.java, OverlayActivity.OverlayLauncher(13)
            .intent(app).putExtra("config", config)).setup().get()

    // Reads and writes of `.text` on the result are how the tests fill in fields and check them.
    private fun OverlayActivity.input(id: Int) = findViewById<TextInputComponent>(id)

    /** Taps the field and sets its picker's dialog. */
    private fun OverlayActivity.pick(id: Int, set: (AlertDialog) -> Unit) {
        // The tap goes to the inner inputEt view, and that is what opens the picker dialog; the
        // latest dialog is then adjusted and confirmed with its positive button.
        input(id).findViewById<View>(R.id.inputEt).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).let { set(it); (it as OnClickListener).onClick(it, BUTTON_POSITIVE) }
        Screens.await { true }
    }

    @Test
    fun newAppointmentIsEditedAndSavedToTheServer() {
        // The returned server is needed later to read back the saved appointment.
        val server = launch()
        val account = server.addAccount("Ann", "Lee", "ann@x.org", "pw")
        // Waits for the login to finish, so the save further down is sent under this account's
        // contactId.
        runBlocking { users.loginWithEmail("ann@x.org", "pw").await() }
        // With no config this is a new appointment.
        val activity = open()
        // Fetches the model through the first fragment in the overlay, which lets the test read
        // the draft's raw times instead of the formatted fields.
        val model = ViewModelProviders.of(activity.supportFragmentManager.fragments[0]).get(AppointmentDetailViewModel::class.java)
        val draft = model.viewState.get().appointment
        // `date` is the day of the month, so the check is: same day as firstDay, at 9:00.
        assertEquals(listOf(firstDay.time.date, 9, 0), draft.startTime.let { listOf(it.date, it.hours, it.minutes) })
        // A new draft lasts 15 minutes, 15 × 60,000 = 900,000 ms.
        assertEquals(15 * 60000L, draft.endTime.time - draft.startTime.time)
        activity.input(R.id.titleInput).text = "Lunch"
        activity.input(R.id.noteInput).text = "Bring slides"
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }
        // Indices 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the month is zero-based,
        // as updateDate expects.
        activity.pick(R.id.dateInput) { (it as DatePickerDialog).updateDate(day[1], day[2], day[5]) }
        activity.pick(R.id.startTime) { (it as TimePickerDialog).updateTime(10, 0) }
        // The end moves with the start and keeps the 15-minute length: 10:00 + 15 min = 10:15 AM.
        assertEquals("10:15 AM", activity.input(R.id.endTime).text)
        shadowOf(activity).clickMenuItem(R.id.action_save)
        // The overlay closes straight after Save, before the server has received anything, so the
        // next line waits for it.
        assertTrue(activity.isFinishing)
        Screens.await { server.appointments(account.contactId).isNotEmpty() }
        val saved = server.appointments(account.contactId)[0]
        assertEquals(listOf("Lunch", "Bring slides"), listOf(saved["Title"], saved["Notes"]))
        // "10:00:" is literal text in the pattern, so this checks the picked day, the hour and the
        // minute, but not the seconds.
        assertTrue(saved["StartTime"].toString().startsWith(SimpleDateFormat("yyyy/MM/dd 10:00:").format(day.time)))
    }

    @Test
    fun endBeforeStartIsRefusedAndUpAsksOnlyAfterAnEdit() {
        // No login happens here; the checks only need the draft and the screen.
        launch()
        val activity = open()
        // 8:00 falls before the draft's default 9:00 start.
        activity.pick(R.id.endTime) { (it as TimePickerDialog).updateTime(8, 0) }
        assertEquals("Appointment cannot end before it begins!", ShadowToast.getTextOfLatestToast())
        // The rejected value is not kept; the end stays at 9:00 + 15 min.
        assertEquals("9:15 AM", activity.input(R.id.endTime).text)
        activity.input(R.id.titleInput).text = "Lunch"
        // Because the title was edited, Up shows a dialog and leaves the activity open.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(activity.isFinishing)
        // A fresh overlay has no edits, so the same Up press closes it at once.
        val other = open()
        shadowOf(other).clickMenuItem(android.R.id.home)
        assertTrue(other.isFinishing)
    }

    @Test
    fun boothAppointmentOffersEmailAndCalendarAndIsDeleted() {
        // Booth 7 has a name and a contact email; booth 8 has only an id.
        install(EventFile().row("Booth", "BoothID", 7, "Name", "Acme", "ContactEmail", "sales@acme.org").row("Booth", "BoothID", 8))
        // Saved straight to the repository under a negative id; the overlay is then opened by that
        // id.
        users.saveAppointment(Appointment(id = -4, boothId = 8, title = "Bolt"))
        // When the booth has no contact email, the email-exhibitor action stays hidden.
        assertFalse(open(AppointmentDetailFragment.Config(apptId = -4)).findViewById<Toolbar>(R.id.overlay_toolbar)
            .menu.findItem(R.id.action_email_exhibitor).isVisible)
        users.saveAppointment(Appointment(id = -3, boothId = 7, title = "Acme"))
        val activity = open(AppointmentDetailFragment.Config(apptId = -3))
        val menu = activity.findViewById<Toolbar>(R.id.overlay_toolbar).menu
        // Visibility is switched on after the booth loads, so the test waits for it instead of
        // reading it at once.
        Screens.await { menu.findItem(R.id.action_email_exhibitor).isVisible }
        shadowOf(activity).clickMenuItem(R.id.action_email_exhibitor)
        // nextStartedActivity removes the intent from the queue, so each action below reads only
        // its own intent.
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf("sales@acme.org"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        shadowOf(activity).clickMenuItem(R.id.action_add_to_calendar)
        val calendar = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        // "Acme" is both the appointment title and the booth name, so this check passes with
        // either as the source.
        assertEquals("Acme", calendar.getStringExtra(CalendarContract.Events.TITLE))
        // Delete asks for confirmation in a support-library AlertDialog, and the positive button
        // confirms it.
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        (ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // Deleting does not remove the stored appointment; it stays under id -3 with status 3.
        Screens.await { users.getCurrentUser().appointments[-3]?.status == 3 }
    }

    @Test
    fun boothAppointmentIsReusedUnlessDeleted() {
        // A fresh model for each call, configured only by booth id, so each call reads the
        // repository as it is at that moment.
        fun load() = AppointmentDetailViewModel().apply { loadAppointment(AppointmentDetailFragment.Config(boothId = 7)) }
            .viewState.get()
        users.saveAppointment(Appointment(id = -3, boothId = 7))
        // An existing appointment for booth 7 is opened as it is (id -3) and is not treated as
        // new.
        assertEquals(listOf(-3, false), load().let { listOf(it.appointment.id, it.newAppt) })
        // The same id is saved again with status 3, the status the delete test waits for.
        users.saveAppointment(Appointment(id = -3, boothId = 7, status = 3))
        // Once the booth's appointment has status 3, a new draft of type "Appointment" is made for
        // booth 7.
        assertEquals(listOf(true, "Appointment", 7), load().let { listOf(it.newAppt, it.appointment.appointmentType, it.appointment.boothId) })
    }
}
