/*
 * Persists the current event id and, per event id, a Gson-serialized Event in private shared
 * preferences. currentEvent and currentUser both resolve their key through currentEventId, so
 * setting the id switches which stored event they read and write. A missing entry yields a fresh
 * Event with externalEventId -1 and dates of now.
 */
package a2z.Mobile.BaseMultiEvent.utils.v2.storage

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class LocalStorage (inject: ServiceLocator) {

    companion object {
        val INSTANCE by lazy { LocalStorage(ServiceLocator.instance()) }
    }

    private val context = inject.context()
    private val gson = Gson()

    private val prefs: SharedPreferences
        get() = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE)

    private val eventKey: String
        get() = "event-$currentEventId"

    var currentEventId: Int
        get() = prefs.getInt("current_event_id", -1)
        set(value) {
            prefs.edit().putInt("current_event_id", value).apply()
        }

    var currentEvent: Event
        get() = gson.fromJson(
                prefs.getString(eventKey, gson.toJson(Event(
                        eventId = currentEventId,
                        externalEventId = -1
                ))),
                Event::class.java
        )
        set(value) {
            prefs.edit().putString(eventKey, gson.toJson(value)).apply()
        }

    var currentUser: User
        get() = currentEvent.currentUser
        set(value) {
            // Stores a copy with only the user replaced, keeping the event's ids and dates.
            currentEvent = currentEvent.copy(currentUser = value)
        }
}
