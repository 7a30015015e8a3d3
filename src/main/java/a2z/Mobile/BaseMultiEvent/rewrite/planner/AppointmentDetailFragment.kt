/*
 * Shows and edits one planner appointment through AppointmentDetailViewModel. Widget edits and
 * picker results are pushed into the view model, and its viewState LiveData flows back through
 * loadViewState, which fills the widgets and caches the start and end dates. Those cached dates
 * seed the pickers and the email and calendar intents, so they work only after a first view state
 * has arrived. The appointment is loaded from the Config argument on every resume. Menu actions
 * save, delete, export to a calendar, or email the exhibitor, with confirmation dialogs before
 * deleting or leaving with unsaved changes.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.AppDataStore
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.EventRepository
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.argument
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.BaseMultiEvent.utils.v2.observeNonNull
import a2z.Mobile.Event5208.R
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.CalendarContract
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.Toast
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.fragment_appointment_detail.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements OnDateSetListener so the date picker built in showDatePicker reports back through
 * onDateSet.
 */
class AppointmentDetailFragment: Fragment(), DatePickerDialog.OnDateSetListener {
    /**
     * Stays null until onCreateOptionsMenu runs; loadViewState uses it later to refresh the email
     * item's visibility.
     */
    private var menu:Menu? = null
    /**
     * Launch argument stored under "config"; every field is optional, and the whole object is
     * handed to loadAppointment.
     */
    @Parcelize
    data class Config(
        val apptId: Int? = null,
        val boothId: Int? = null,
        val externalTitle: String? = null,
        val exhibitorEmail: String? = null,
        val notes: String? = null
    ) : Parcelable
    /**
     * Re-reads the fragment arguments on each access and falls back to an all-null Config when the
     * argument is absent.
     */
    private val config: Config get() = argument<Config>("config") ?: Config()

    private val eventRepository: EventRepository
    private val appDataStore: AppDataStore
    private lateinit var viewModel:AppointmentDetailViewModel

    /**
     * Runs at construction, before the fragment is attached, so dependencies come from
     * ServiceLocator rather than from a context.
     */
    init {
        eventRepository = ServiceLocator.instance().eventRepository()
        appDataStore = ServiceLocator.instance().appDataStore()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Scoping to this fragment keeps the same view model across configuration changes.
        viewModel = ViewModelProviders.of(this).get(AppointmentDetailViewModel::class.java)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called at all.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_appointment_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Label texts are looked up in the app's string table by numeric id
        titleInput
            .setLabel(FragmentFactory.getString(6498))
        noteInput
            .setLabel(FragmentFactory.getString(6497))
        dateInput
            .setLabel(FragmentFactory.getString(6190))
        startTime
            .setLabel(getString(R.string.appointment_start_time_label))
        endTime
            .setLabel(getString(R.string.appointment_end_time_label))
        titleInput
            .onTextChangedListener = { value -> viewModel.setTitle(value) }
        noteInput
            .onTextChangedListener = { value -> viewModel.setNotes(value) }
        noteInput
            .setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        noteInput
            .setMinLines(3)
        dateInput
            .setOnClickListener { showDatePicker() }
        startTime
            .setOnClickListener { showTimePicker(selectedDateStart) { viewModel.setStartTime(it) } }
        endTime
            .setOnClickListener { showTimePicker(selectedDateEnd) { viewModel.setEndTime(it) } }
        viewModel.viewState.observeNonNull(this) { loadViewState(it) }
        // Only String errors are shown, as a toast; errors of any other type are ignored.
        viewModel.errors.observe(this) {
            if(it is String) {
                Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from email or calendar apps started here.
        viewModel.loadAppointment(config)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_appointment_detail, menu)
        this.menu = menu
        // Delete is hidden for a new appointment, and email is hidden while the contact email is
        // null or blank.
        val viewState = viewModel.viewState.value as AppointmentViewState
        menu.findItem(R.id.action_delete)?.setVisible(!viewState.newAppt)
        menu.findItem(R.id.action_email_exhibitor).setVisible(!viewState.contactEmail.isNullOrBlank())
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Returning true consumes the item; unmatched ids fall through to the default handling.
        return when(item?.itemId) {
            android.R.id.home -> {
                // With unsaved changes, Up navigation is intercepted by a confirmation dialog
                // instead of leaving directly.
                if(viewModel.hasChanges()) {
                    confirmExit()
                    true
                } else super.onOptionsItemSelected(item)
            }
            R.id.action_save -> {
                saveAppointment()
                true
            }
            R.id.action_delete -> {
                confirmDelete()
                true
            }
            R.id.action_add_to_calendar -> {
                addToCalendar()
                true
            }
            R.id.action_email_exhibitor -> {
                sendEmail()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun sendEmail() {
        val viewState = viewModel.viewState.value as AppointmentViewState
        // Returns without any feedback when there is no contact email.
        val contactEmail = viewState.contactEmail ?: return
        val intent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; recipient,
        // subject and body go in extras.
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(contactEmail))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.meeting_request_email_subject_1, appDataStore.getString("AppName")))
        // The body embeds the start time with both date and time; the notes line is appended after
        // a single space.
        val body = getString(R.string.meeting_request_email_body_1, DateUtils.formatDateTime(activity, selectedDateStart.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME) )
        val notes = getString(R.string.meeting_request_email_notes_label, noteInput.text)
        intent.putExtra(Intent.EXTRA_TEXT, "$body $notes")
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Snackbar.make(view!!, "Could find not an email app", Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun addToCalendar() {
        val intent = Intent(Intent.ACTION_INSERT)
        // ACTION_INSERT on the events URI opens a calendar app's new-event editor, prefilled with
        // the title, notes and begin and end times in epoch milliseconds.
        intent.data = CalendarContract.Events.CONTENT_URI
        intent.putExtra(CalendarContract.Events.TITLE, titleInput.text)
        intent.putExtra(CalendarContract.Events.DESCRIPTION, noteInput.text)
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, selectedDateStart.time)
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, selectedDateEnd.time)
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Snackbar.make(view!!, FragmentFactory.getString(6482), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Offers save and exit, a neutral cancel whose null listener just dismisses, or exit without
     * saving.
     */
    private fun confirmExit() {
        AlertDialog.Builder(activity!!)
            .setMessage(getString(R.string.appointment_exit_message))
            .setPositiveButton(getString(R.string.appointment_save_and_exit)) { _, _ ->
                saveAppointment()
                activity?.onBackPressed()
            }
            .setNeutralButton(getString(R.string.cancel_label), null)
            .setNegativeButton(getString(R.string.appointment_exit)) { _, _ -> activity?.onBackPressed() }
            .create()
            .show()
    }

    private fun saveAppointment() {
        // The save is started through the view model and the hosting activity finishes straight
        // away, without waiting for a result.
        viewModel.saveAppointment()
        activity?.finish()
    }

    private fun confirmDelete() {
        // The appointment is deleted only from the positive button; the negative button just
        // dismisses.
        AlertDialog.Builder(activity!!)
            .setMessage(getString(R.string.appointment_delete_confirmation))
            .setPositiveButton(getString(R.string.appointment_delete_positive)) { _, _ ->
                viewModel.deleteAppointment()
                activity?.onBackPressed()
            }
            .setNegativeButton(getString(R.string.appointment_delete_negative), null)
            .show()
    }

    private fun loadViewState(viewState: AppointmentViewState) {
        viewState.appointment.let { appt ->
            titleInput.text = appt.title.orEmpty()
            noteInput.text = appt.notes.orEmpty()
            // The title can be edited only when the appointment has no booth id.
            titleInput.inputEnabled = appt.boothId == null
            // Times follow the device's 24-hour setting, so 14:05 shows as "14:05" or as "2:05
            // PM".
            val formatPattern = if(DateFormat.is24HourFormat(activity)) "H:mm" else "h:mm a"
            val formatter = SimpleDateFormat(formatPattern, Locale.getDefault())
            val dateFormatter = SimpleDateFormat("EEEE, MMMM d", Locale.getDefault())
            // The date line is taken from the start time only and shows the weekday, month name
            // and day.
            dateInput
                .text = dateFormatter.format(appt.startTime)
            startTime
                .text = formatter.format(appt.startTime)
            endTime
                .text = formatter.format(appt.endTime)
            // These cached values are what the pickers, email body and calendar intent read.
            selectedDateStart = appt.startTime
            selectedDateEnd = appt.endTime
            menu?.findItem(R.id.action_email_exhibitor)?.setVisible(!viewState.contactEmail.isNullOrBlank())
        }
    }

    /**
     * Lateinit, so reading either date before loadViewState first runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedDateStart: Date
    private lateinit var selectedDateEnd: Date

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDateStart
        // Calendar months are zero-based, as DatePickerDialog expects, so the fields pass straight
        // through.
        val dialog =  DatePickerDialog(activity!!, this, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        // Only days within the current event can be picked
        dialog.datePicker.minDate = eventRepository.getCurrentEvent().startDate.time
        dialog.datePicker.maxDate = eventRepository.getCurrentEvent().endDate.time
        dialog.show()
    }

    private fun showTimePicker(base: Date, onTimeSet:(Date) -> Unit) {
        // A fresh Calendar copies the base date, so the Date passed in is not mutated.
        val calendar = Calendar.getInstance()
        calendar.time = base
        val is24Hour = DateFormat.is24HourFormat(activity)
        TimePickerDialog(
            activity!!,
            TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                calendar[Calendar.MINUTE] = minute
                onTimeSet(calendar.time)
            },
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            is24Hour
        ).show()
    }

    /**
     * Keeps the start's time of day and replaces only its year, month and day: a start at 9:30 on
     * the 3rd becomes 9:30 on the 5th when the 5th is picked. The end time is not touched here.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = selectedDateStart
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = dayOfMonth
        viewModel.setStartTime(calendar.time)
    }
}
