package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * Body of SaveAttendeeAppointment. typeCode "APT" (with a booth) or "PN" (personal); times in
 * UserRepository.API_DATE_FORMAT; id and recipientId are "-1" for a new or a personal appointment.
 */
class AppointmentRequest(
    val typeCode: String,
    val startTime: String,
    val endTime: String,
    val recipientId: String,
    val id: String,
    val message: String,
    val notes: String,
    val title: String,
    val status: Int
)
