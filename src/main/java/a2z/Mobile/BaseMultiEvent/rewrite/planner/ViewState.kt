/*
 * Detail-screen state, replaced whole via copy; contactEmail stays null until a booth provides
 * one.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.planner

import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Appointment

data class AppointmentViewState(
    val appointment: Appointment = Appointment(),
    val newAppt: Boolean = false,
    val contactEmail: String? = null
)
