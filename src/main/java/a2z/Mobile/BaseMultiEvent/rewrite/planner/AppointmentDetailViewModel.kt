/*
 * Backs the appointment detail screen. It resolves an appointment from the screen config, keeps
 * the stored version next to an edited draft, and pushes changes into viewState for the view.
 * loadAppointment must run first: every setter copies draftAppointment and does nothing while it
 * is null, and setStartTime and setEndTime then force it non-null. saveAppointment hands the draft
 * to the user repository on a coroutine and makes it the new baseline, which hasChanges compares
 * against. A booth lookup fills in the contact email on the main thread when the booth has one.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.BaseViewModel
import a2z.Mobile.BaseMultiEvent.utils.v2.StateHolder
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Appointment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppointmentDetailViewModel : BaseViewModel() {

    private val userRepository = ServiceLocator.instance().userRepository()
    private val boothRepository = ServiceLocator.instance().boothRepository()
    private val eventId = ServiceLocator.instance().eventId()

    // The current DB state
    private var currentAppointment: Appointment? = null
    // The current state of the data we're editing
    private var draftAppointment: Appointment? = null

    val viewState = StateHolder(AppointmentViewState())

    fun loadAppointment(config: AppointmentDetailFragment.Config) {
        // Stays false when an existing appointment is found, so the view can tell editing from
        // creating.
        var isNewAppt = false

        currentAppointment = when {
            config.apptId != null -> userRepository.getCurrentUser().appointments[config.apptId]
            // For a booth, only an appointment whose status is not 3 is reused, so a deleted one
            // is never reopened and a fresh draft starts instead.
            config.boothId != null -> findAppointmentByBoothId(config.boothId!!)
            else -> null
        }

        // Nothing matched, or neither id was given. A new appointment is built, typed by whether a
        // booth is attached, with its end derived from the default start.
        if (currentAppointment == null) {
            val startTime = Appointment.defaultStartTime()
            currentAppointment = Appointment(
                appointmentType = if (config.boothId != null) "Appointment" else "MobileAppointment",
                startTime = startTime,
                endTime = Appointment.plusFifteenMinutes(startTime),
                boothId = config.boothId,
                notes = config.notes
            )
            isNewAppt = true
        }

        val booth = currentAppointment?.boothId
        if (booth != null) {
            loadBooth(booth)
        }

        // The draft is seeded only once, so a repeated call keeps the user's unsaved edits and the
        // view state they produced.
        if (draftAppointment == null) {
            draftAppointment = currentAppointment
            viewState.set(viewState.get().copy(newAppt = isNewAppt, appointment = currentAppointment!!))
        }
    }

    fun saveAppointment() {
        if (draftAppointment != null) {
            GlobalScope.launch {
                userRepository.saveAppointment(draftAppointment!!).await()
            }
            // The baseline moves to the draft right after the save is launched, without waiting
            // for it, so hasChanges reports false at once.
            currentAppointment = draftAppointment!!
        }
    }

    fun deleteAppointment() {
        // Status 3 is the same value that booth lookup skips, so after deleting, the same booth
        // opens a new appointment.
        draftAppointment = draftAppointment?.copy(status = 3)
        saveAppointment()
    }

    fun setTitle(newText: String) {
        draftAppointment = draftAppointment?.copy(title = newText)
    }

    fun setNotes(newText: String) {
        draftAppointment = draftAppointment?.copy(notes = newText)
    }

    fun setLocation(newText: String) {
        draftAppointment = draftAppointment?.copy(location = newText)
    }

    /**
     * Moving the start always recomputes the end from it, which discards any end chosen before.
     */
    fun setStartTime(startTime: Date) {
        draftAppointment = draftAppointment?.copy(
            startTime = startTime,
            endTime = Appointment.plusFifteenMinutes(startTime)
        )
        viewState.set(viewState.get().copy(appointment = draftAppointment!!))
    }

    fun setEndTime(endTime: Date) {
        // before is strict, so an end equal to the start is accepted. An earlier end leaves the
        // draft untouched and only posts the error.
        if (endTime.before(draftAppointment?.startTime)) {
            errorMessage().set("Appointment cannot end before it begins!")
            return
        }
        draftAppointment = draftAppointment?.copy(endTime = endTime)
        viewState.set(viewState.get().copy(appointment = draftAppointment!!))
    }

    /**
     * Right after loading, both fields hold the same object, so this stays false until a setter or
     * delete replaces the draft.
     */
    fun hasChanges() = currentAppointment != draftAppointment

    private fun findAppointmentByBoothId(boothId: Int): Appointment? {
        return userRepository.getCurrentUser().appointments.values.firstOrNull {
            it.boothId != null && boothId == it.boothId && it.status != 3
        }
    }

    private fun loadBooth(id: Int) {
        // The booth is fetched on the io scheduler and applied on the main thread. The
        // subscription is tracked in disposables().
        disposables().add(boothRepository.getBooth(eventId, id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null or blank email leaves the previous contactEmail in place.
                if (!it.contactEmail.isNullOrBlank()) {
                    viewState.set(viewState.get().copy(contactEmail = it.contactEmail))
                }
            }))
    }
}
