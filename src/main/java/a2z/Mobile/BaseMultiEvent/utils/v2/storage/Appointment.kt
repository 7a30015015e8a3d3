package a2z.Mobile.BaseMultiEvent.utils.v2.storage

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.random.Random

data class Appointment (
        val id:              Int = Random.nextInt(Int.MIN_VALUE, -1),
        val status:          Int = -1,
        val appointmentType: String = "MobileAppointment",
        val startTime:       Date = Date(),
        val endTime:         Date = Date(),
        val boothId:         Int? = null,
        val message:         String? = null,
        val notes:           String? = null,
        val title:           String? = null,
        val location:        String? = null,
        val color:           Int? = null
) {
    /**
     * Only the exact type "Appointment" maps to "APT"; every other value, including the default
     * "MobileAppointment", maps to "PN".
     */
    val typeCode: String
        get() = if (appointmentType == "Appointment")
                    "APT"
                else
                    "PN"

    companion object {
        fun defaultStartTime (): Date {
            val eventRepository = ServiceLocator.instance().eventRepository()
            // read before now: an event without stored dates gets them at this read
            val startTime = eventRepository.getCurrentEvent().startDate
            val endTime = eventRepository.getCurrentEvent().endDate

            val now = Calendar.getInstance(Locale.getDefault())
            val calendar = Calendar.getInstance(Locale.getDefault())

            // clamp the day to the range of the event
            // the hours here make no difference
            if (now.time.before(startTime)) {
                calendar.time = startTime
            } else if (now.time.after(endTime)) {
                calendar.time = endTime
            }

            // if the event has not started yet, default to 9:00 on its first day
            if (now.time.before(startTime)) {
                now.set(Calendar.HOUR_OF_DAY, 9)
                now.set(Calendar.MINUTE, 0)
            } else {
                // round the current time up to the next half hour
                val minute = now.get(Calendar.MINUTE)
                if (minute >= 30) {
                    // Setting HOUR_OF_DAY to 24 rolls over to the next day under lenient Calendar,
                    // but the date fields are overwritten below.
                    now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) + 1)
                    now.set(Calendar.MINUTE, 0)
                } else {
                    // Minutes 0 to 29 become 30 with seconds kept, e.g. 10:12:40 gives 10:30:40.
                    now.set(Calendar.MINUTE, 30)
                }
            }

            // set the year, month, day fields to those of the nearest day of the event
            // to the currentTime. Now is the real time, calendar is the date closest to now
            // within the range of the event
            now.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            now.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            now.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))

            return now.time
        }

        // convenience function to return the passed time plus 15min
        fun plusFifteenMinutes (startTime: Date): Date {
            // 15 * 60 * 1000 = 900000 milliseconds.
            return Date(startTime.time + 15 * 60 * 1000)
        }
    }
}
