package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Event

class EventRepository constructor(inject: ServiceLocator) {

    private val localStorage = inject.localStorage()


    fun getCurrentEvent(): Event {
        return localStorage.currentEvent
    }

    companion object {
        /**
         * Created on first access from the shared ServiceLocator, so every caller reads the same
         * local storage.
         */
        val INSTANCE: EventRepository by lazy { EventRepository(ServiceLocator.instance()) }
    }
}
