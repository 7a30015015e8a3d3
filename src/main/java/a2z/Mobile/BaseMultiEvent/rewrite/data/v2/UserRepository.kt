package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import a2z.Mobile.Event5208.R
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import a2z.Mobile.BaseMultiEvent.utils.v2.AuthInterceptor
import a2z.Mobile.BaseMultiEvent.utils.v2.FragmentFactory
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.Appointment
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.LocalStorage
import a2z.Mobile.BaseMultiEvent.utils.v2.storage.User

import android.content.SharedPreferences

import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UserRepository(val inject: ServiceLocator) {

    companion object {
        /**
         * A single instance is created lazily on first use, and the HTTP client is built at that
         * point.
         */
        val INSTANCE: UserRepository by lazy { UserRepository(ServiceLocator.instance()) }

        /**
         * Expressed in milliseconds: 1000 * 60 * 5 = 300000.
         */
        const val FETCH_INTERVAL = 1000 * 60 * 5 // 5 minutes
        /**
         * Uses a 12-hour clock with an AM/PM marker. The parser is built with Locale.US, so the
         * marker reads AM or PM whatever the device locale.
         */
        const val API_DATE_FORMAT = "yyyy/MM/dd h:mm:ss a"
    }

    private val baseUrl = inject.baseUrl()

    private val localStorage: LocalStorage = inject.localStorage()

    private val deviceId = inject.deviceId()

    private val expoServiceApi: ExpoServiceApi

    init {
        val gson = GsonBuilder().create()
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor())
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        expoServiceApi = retrofit.create(ExpoServiceApi::class.java)
    }

    private val eventSharedPrefs: SharedPreferences
        get() = inject.eventSharedPrefs()

    private val externalEventId: Int
        get() = inject.externalEventId()

    private val sessionId: String
        get() = inject.sessionId()

    /**
     * A fresh formatter is created on every access, because SimpleDateFormat is not thread-safe
     * and these coroutines run concurrently.
     */
    private val dateParser: SimpleDateFormat
        get() = SimpleDateFormat(API_DATE_FORMAT, Locale.US)

    fun getCurrentUser(): User {
        return localStorage.currentUser
    }

    // Attendee

    // method is called in background thread
    fun loginWithEmail(email: String, password: String) = GlobalScope.async {
        // The loginType codes are "7" for email, "4" for member number and "0" for eCode. Badge
        // login uses its own endpoint.
        val request = LoginRequest(loginType = "7", email = email, password = password)

        val response = expoServiceApi.login(sessionId, request).await()
        finalizeLogin(response)
    }

    // method is called in background thread
    fun loginWithMemberId(memberId: String, password: String) = GlobalScope.async {
        val request = LoginRequest(loginType = "4", memberNumber = memberId, password = password)

        val response = expoServiceApi.login(sessionId, request).await()
        finalizeLogin(response)
    }

    // method is called in background thread
    fun loginWithEcode(eCode: String) = GlobalScope.async {
        val request = LoginRequest(loginType = "0", eCode = eCode)

        val response = expoServiceApi.login(sessionId, request).await()
        finalizeLogin(response)
    }

    // method is called in background thread
    fun loginWithBadge(badgeNumber: Int) = GlobalScope.async {
        val response = expoServiceApi.loginWithBadgeNumber(sessionId, externalEventId, badgeNumber).await()
        finalizeLogin(response)
    }

    // method is called in background thread
    fun logout() = GlobalScope.async {
        // Any pending local changes are flushed before the user is wiped, so they are not lost. If
        // a push fails, that data is still discarded.
        if (getCurrentUser().hasContactId()) {
            try {
                updateFavoritedExhibitorsRemotely()
                updateAppointmentsRemotely()
                updateItineraryRemotely()
            } catch (e: Exception) {
                // the server can't be reached: the changes go with the user
            }
        }

        // Wipe User object
        localStorage.currentUser = User(contactId = null)
        eventSharedPrefs.edit().remove("contact_id").apply()

        return@async true
    }

    fun getItinerarySessionIds(): Deferred<Set<Int>> = GlobalScope.async {
        // Local changes are pushed before the fetch. A remote result that is merged in therefore
        // already reflects those changes.
        if (getCurrentUser().hasContactId() && needsRefreshing(getCurrentUser().lastItineraryFetch)) {
            // fetch remote updates first if they exist
            updateItineraryRemotely()
            fetchRemoteItinerarySessionIds()
        }

        getCurrentUser().itinerarySessionIds
    }

    fun getAppointments(): Deferred<List<Appointment>> = GlobalScope.async {
        if (getCurrentUser().hasContactId() && needsRefreshing(getCurrentUser().lastAppointmentFetch)){
            // fetch remote updates first if they exist
            updateAppointmentsRemotely()
            fetchRemoteAppointments()
        }

        getCurrentUser().appointments.values.toList()
    }

    fun getFavoritedExhibitors(): Deferred<Set<Int>> = GlobalScope.async {
        if (getCurrentUser().hasContactId() && needsRefreshing(getCurrentUser().lastFavoritedExhibitorsFetch)) {
            // fetch remote updates first if they exist
            updateFavoritedExhibitorsRemotely()
            fetchRemoteFavoritedExhibitors()
        }

        getCurrentUser().favoritedExhibitors
    }

    fun getRegisteredSessionIds(): Deferred<Set<Int>> = GlobalScope.async {
        if (getCurrentUser().hasContactId() && needsRefreshing(getCurrentUser().lastRegisteredSessionsFetch)) {
            // registered sessions are only fetched, never pushed
            fetchRemoteRegisteredSessionIds()
        }

        getCurrentUser().registeredSessionIds
    }

    /**
     * The change is saved locally before any network call, so the UI sees it immediately. A failed
     * push leaves the entry in itineraries, and the next push retries it.
     */
    fun updateItinerary(sessionId: Int, selected: Boolean): Deferred<Boolean> {
        val itineraries = getCurrentUser().itineraryModifications.toMutableMap()
        itineraries[sessionId] = selected

        val itinerarySessions = getCurrentUser().itinerarySessionIds.toMutableSet()
        if (selected) itinerarySessions.add(sessionId) else itinerarySessions.remove(sessionId)
        // itineraries records the pending true/false change for each session. itinerarySessions is
        // the resulting selection.
        localStorage.currentUser = getCurrentUser().copy(itineraryModifications = itineraries, itinerarySessionIds = itinerarySessions)

        return if (getCurrentUser().hasContactId()) {
            GlobalScope.async { updateItineraryRemotely() }
        } else {
            // Not logged in: the change stays local
            GlobalScope.async { true }
        }
    }

    fun updateFavoritedExhibitor(exhibitorId: Int, favorited: Boolean): Deferred<Boolean> {
        val favoritedMap = getCurrentUser().exhibitorModifications.toMutableMap()
        val favoritedExhibitors = getCurrentUser().favoritedExhibitors.toMutableSet()
        favoritedMap[exhibitorId] = favorited
        if (favorited) favoritedExhibitors.add(exhibitorId) else favoritedExhibitors.remove(exhibitorId)
        localStorage.currentUser = getCurrentUser().copy(exhibitorModifications = favoritedMap, favoritedExhibitors = favoritedExhibitors)

        return if (getCurrentUser().hasContactId()) {
            GlobalScope.async { updateFavoritedExhibitorsRemotely() }
        } else {
            // Not logged in: the change stays local
            GlobalScope.async { true }
        }
    }

    /**
     * Visited exhibitors are kept only on the device and are never sent to the server.
     */
    fun updateVisitedExhibitor(exhibitorId: Int, visited: Boolean) {
        val visitedExhibitors = getCurrentUser().visitedExhibitors.toMutableSet()
        if (visited) visitedExhibitors.add(exhibitorId) else visitedExhibitors.remove(exhibitorId)
        localStorage.currentUser = getCurrentUser().copy(visitedExhibitors = visitedExhibitors)
    }

    fun saveAppointment(appointment: Appointment): Deferred<Boolean> {
        val userAppointmentsMap = getCurrentUser().appointments.toMutableMap()
        userAppointmentsMap[appointment.id] = appointment

        // appointmentModifications holds the ids whose changes still need to be pushed.
        val appointmentIds = getCurrentUser().appointmentModifications.toMutableSet()
        appointmentIds.add(appointment.id)
        localStorage.currentUser = getCurrentUser().copy(appointments = userAppointmentsMap, appointmentModifications = appointmentIds)

        return if (getCurrentUser().hasContactId()) {
            GlobalScope.async { updateAppointmentsRemotely() }
        } else {
            // Not logged in: the change stays local
            GlobalScope.async { true }
        }
    }


    // Helpers

    private suspend fun finalizeLogin(response: StandardResponse<Int>): String? {
        // A null result means success. Any other result is a message for the user. A contact id of
        // 0 means the credentials were rejected, as opposed to a network failure.
        if (response.value == null || !response.success) return FragmentFactory.getResourceString(R.string.generic_network_error)

        val contactId = response.value
        if (contactId == 0) return FragmentFactory.getString(6529)

        val attendeeResponse = expoServiceApi.getContactDetails(sessionId, contactId).await()
        val contactDetails = attendeeResponse.value
        if (!attendeeResponse.success || contactDetails == null) return FragmentFactory.getResourceString(R.string.generic_network_error)

        // The contact id is stored in preferences as well as in the User object. logout removes
        // both.
        eventSharedPrefs.edit().putString("contact_id", contactDetails.getContactID()).apply()
        localStorage.currentUser = getCurrentUser().copy(contactId = contactId,
            prefix = contactDetails.getContactPrefix(),
            firstName = contactDetails.getContactFName(),
            lastName = contactDetails.getContactLName(),
            suffix = contactDetails.getContactSuffix())

        // Fetch initial remote data
        getAppointments().await()
        getFavoritedExhibitors().await()
        getItinerarySessionIds().await()
        getRegisteredSessionIds().await()

        return null
    }

    private suspend fun fetchRemoteFavoritedExhibitors() {
        // Each fetch asserts non-null on contactId. The callers reach these fetches only after
        // hasContactId() has been checked, or just after login has stored the contact id.
        val response = expoServiceApi.getExpoPlan(sessionId, externalEventId, getCurrentUser().contactId!!).await()
        val favoritedExhibitors = getCurrentUser().favoritedExhibitors.toMutableSet()
        // This only adds booth ids. An exhibitor that is missing remotely still stays favorited
        // locally.
        favoritedExhibitors.addAll((response.value?.map { it.getBoothID() }?.toSet() ?: setOf()) - getCurrentUser().exhibitorModifications.keys)
        localStorage.currentUser = getCurrentUser().copy(
            favoritedExhibitors = favoritedExhibitors,
            lastFavoritedExhibitorsFetch = Date().time)
    }

    private suspend fun fetchRemoteRegisteredSessionIds() {
        val response = expoServiceApi.getRegisteredSessions(sessionId, getCurrentUser().contactId!!, externalEventId).await()
        // Unlike the other fetches, this replaces the local set outright, because registered
        // sessions are never changed locally.
        val registeredSessions = response.value?.map { it.getSessionID() }?.toSet() ?: setOf()
        localStorage.currentUser = getCurrentUser().copy(registeredSessionIds = registeredSessions, lastRegisteredSessionsFetch = Date().time)
    }

    private suspend fun fetchRemoteItinerarySessionIds() {
        val response = expoServiceApi.getItinerary(sessionId, externalEventId, getCurrentUser().contactId!!).await()
        // The result is a union with the local set, so a fetch only adds sessions and never
        // removes one that is stored locally.
        val itinerarySessions = getCurrentUser().itinerarySessionIds.union((response.value?.map { it.getSessionID() } ?: setOf()) - getCurrentUser().itineraryModifications.keys)
        localStorage.currentUser = getCurrentUser().copy(itinerarySessionIds = itinerarySessions, lastItineraryFetch = Date().time)
    }

    private suspend fun fetchRemoteAppointments() {
        val response = expoServiceApi.getAppointments(sessionId, deviceId, externalEventId, getCurrentUser().contactId!!).await()
        val userAppointmentsMap = getCurrentUser().appointments.toMutableMap()
        response.value?.forEach {
            userAppointmentsMap[it.getID()] = renderAppointmentFromApi(it)
        }

        localStorage.currentUser = getCurrentUser().copy(appointments = userAppointmentsMap, lastAppointmentFetch = Date().time)
    }

    private fun renderAppointmentFromApi(appointment: ApiAppointment): Appointment {
        // The other party is chosen by role. If the current user is the recipient, it is the
        // sender. If there is a recipient other than -1, it is the recipient. Otherwise the
        // appointment is treated as personal.
        val otherParty = if (appointment.getRecipientID() == getCurrentUser().contactId) {
            appointment.getSender()
        } else {
            if (appointment.getRecipientID() != -1) {
                appointment.getRecipient()
            } else {
                if (appointment.getSenderID() == getCurrentUser().contactId && appointment.getTitle() != null) {
                    appointment.getTitle()
                } else {
                    "Personal Appointment"
                }
            }
        }

        return Appointment(
            appointment.getID(),
            appointment.getStatus(),
            appointment.getTableType(),
            dateParser.parse(appointment.getStartTime()),
            dateParser.parse(appointment.getEndTime()),
            appointment.getRecipientID(),
            appointment.getMessage(),
            appointment.getNotes() ?: appointment.getMessage(),
            otherParty
        )
    }

    // method is called in background thread
    private suspend fun updateFavoritedExhibitorsRemotely(): Boolean {
        val favoritedExhData = getCurrentUser().exhibitorModifications
        val updatedIds = mutableSetOf<Int>()

        favoritedExhData.entries.forEach {
            val response = if (it.value) {
                // The exhibitor calls use localStorage.currentEventId, while the other calls use
                // externalEventId.
                expoServiceApi.addToExpoPlan(sessionId, localStorage.currentEventId, getCurrentUser().contactId!!, it.key).await()
            } else {
                expoServiceApi.removeFromExpoPlan(sessionId, localStorage.currentEventId, getCurrentUser().contactId!!, it.key).await()
            }
            if (response.success) updatedIds.add(it.key)
        }

        // An entry stays pending only when its request failed. If the map is empty, nothing is
        // waiting to be pushed, and that is what the Boolean result reports.
        val remainingFavoriteExhData = getCurrentUser().exhibitorModifications.filter { !updatedIds.contains(it.key) || favoritedExhData[it.key] != it.value }
        localStorage.currentUser = getCurrentUser().copy(exhibitorModifications = remainingFavoriteExhData)
        return remainingFavoriteExhData.isEmpty()
    }

    // method is called in background thread
    private suspend fun updateAppointmentsRemotely(): Boolean {
        // This holds only ids that have a stored appointment. An id in appointmentModifications
        // with no entry in appointments is dropped here and is not retried.
        val updatedAppointments = getCurrentUser().appointmentModifications.mapNotNull { getCurrentUser().appointments[it] }
        val savedIds = mutableSetOf<Int>()
        // The appointments the server saved, under the ids it returned.
        val userAppointmentsMap = mutableMapOf<Int, Appointment>()
        // The pending set is cleared before any request is sent, so entries that get through drop
        // out. Ids that fail are added back at the end of this method, next to ids saved meanwhile.
        localStorage.currentUser = getCurrentUser().copy(appointmentModifications = setOf())
        updatedAppointments.forEach {
            val request = AppointmentRequest(
                typeCode = it.typeCode,
                startTime = dateParser.format(it.startTime),
                endTime = dateParser.format(it.endTime),
                recipientId = it.boothId?.toString() ?: "-1",
                id = if (it.id > 0) it.id.toString() else "-1",
                message = it.message ?: "",
                notes = it.notes ?: "",
                title = it.title ?: "",
                status = it.status
            )

            // a request that can't reach the server counts as failed
            val response = try { expoServiceApi.saveAppointment(sessionId, deviceId, externalEventId, getCurrentUser().contactId!!, request).await() } catch (e: Exception) { null }
            if (response != null && response.success && response.value != null) {
                // A saved appointment can come back under a new id, for example when a local "-1"
                // id turns into a server id. The entry under the old key is removed at the end and
                // the entry is stored again under the id the server returned.
                val savedAppointment = response.value!!
                savedIds.add(it.id)
                userAppointmentsMap[savedAppointment.getID()] = renderAppointmentFromApi(savedAppointment)
            }
        }

        val remainingApptIds = updatedAppointments.filter { !savedIds.contains(it.id) }.map { it.id }.toSet()
        val user = getCurrentUser()
        localStorage.currentUser = user.copy(appointmentModifications = user.appointmentModifications + remainingApptIds, appointments = user.appointments - savedIds + userAppointmentsMap)
        return remainingApptIds.isEmpty()
    }

    // method is called in background thread
    private suspend fun updateItineraryRemotely(): Boolean {
        val favoritedSessions = getCurrentUser().itineraryModifications
        val savedItineraries = mutableSetOf<Int>()

        favoritedSessions.entries.forEach {
            val response = if (it.value) {
                expoServiceApi.addToItinerary(sessionId, getCurrentUser().contactId!!, it.key).await()
            } else {
                expoServiceApi.removeFromItinerary(sessionId, getCurrentUser().contactId!!, it.key).await()
            }
            if (response.success) savedItineraries.add(it.key)
        }

        // Entries the server accepted are dropped from itineraryModifications, which works as a
        // queue of pending changes. itinerarySessionIds still holds the user's current selection.
        val remainingFavoritedSessions = getCurrentUser().itineraryModifications.filter { !savedItineraries.contains(it.key) || favoritedSessions[it.key] != it.value }
        localStorage.currentUser = getCurrentUser().copy(itineraryModifications = remainingFavoritedSessions)
        return remainingFavoritedSessions.isEmpty()
    }

    /**
     * Returns true once more than FETCH_INTERVAL has passed since the last fetch. For example, if
     * the last fetch was at 1,000,000 ms, the next refresh happens only after 1,300,000 ms. A
     * stored value of 0 always causes a refresh.
     */
    private fun needsRefreshing(date: Long): Boolean {
        return Date().time > date + FETCH_INTERVAL
    }

    /**
     * Always returns false and does nothing.
     */
    internal suspend fun saveAppointment2(): Boolean {
        return false
    }

    /**
     * Always returns false and does nothing.
     */
    internal suspend fun updateFavoritedExhibitor2(): Boolean {
        return false
    }

    /**
     * Always returns false and does nothing.
     */
    internal suspend fun updateItinerary2(): Boolean {
        return false
    }
}
