package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.rewrite.data.local.ApiClientProvider
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Event
import java.text.SimpleDateFormat
import java.util.Locale

class EventRepository constructor(inject: ServiceLocator) {

    private val localStorage = inject.localStorage()
    private val context = inject.context()


    fun getCurrentEvent(): Event {
        return localStorage.currentEvent
    }

    /**
     * Stores the dates of the event's own row in its database (Event, Code = eventId; the end date
     * is the last day) in the current event, keeping its user. Nothing is stored without that row.
     */
    fun storeEventDates(eventId: String) {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        ApiClientProvider.getInstance(context).getClient(eventId)
            .query("SELECT StartDate, EndDate FROM Event WHERE Code = ?", eventId)
            .use {
                if (it.moveToFirst()) {
                    localStorage.currentEvent = localStorage.currentEvent.copy(
                            startDate = format.parse(it.getString(0)), endDate = format.parse(it.getString(1)))
                }
            }
    }

    companion object {
        /**
         * Created on first access from the shared ServiceLocator, so every caller reads the same
         * local storage.
         */
        val INSTANCE: EventRepository by lazy { EventRepository(ServiceLocator.instance()) }
    }
}
