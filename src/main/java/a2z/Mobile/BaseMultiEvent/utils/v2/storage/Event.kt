/*
 * Holds an event's two ids, current user and dates, which default to creation time.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2.storage

import java.util.Date

data class Event (
        val eventId: Int,
        val externalEventId: Int,
        val currentUser: User = User(null),
        val startDate: Date = Date(),
        val endDate: Date = Date()
)
