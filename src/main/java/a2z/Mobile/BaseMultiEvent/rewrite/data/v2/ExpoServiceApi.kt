/*
 * Declares, as a Retrofit interface, the HTTP endpoints for badge and request-body login, contact
 * details, the expo plan of exhibitors, the itinerary and registered sessions, and attendee
 * appointments. Retrofit builds the implementation: each {name} placeholder in a path is filled
 * from the @Path argument with that name, and each call returns a Deferred that completes with a
 * StandardResponse wrapping the payload type. Every endpoint puts sessionId as its first path
 * value, and most then take event and contact ids.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

import kotlinx.coroutines.Deferred

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ExpoServiceApi {

    /**
     * IntegrationName has no braces, so it is sent as literal path text; the Int ids are written
     * into the path in decimal form.
     */
    @GET("doLoginWithBadgeID/{sessionId}/{eventId}/IntegrationName/{badgeNumber}")
    fun loginWithBadgeNumber(
            @Path("sessionId") sessionId: String,
            @Path("eventId") eventId: Int,
            @Path("badgeNumber") badgeNumber: Int): Deferred<StandardResponse<Int>>

    /**
     * The only call here besides saveAppointment that carries a body: LoginRequest is serialized
     * by whatever converter the Retrofit instance is built with.
     */
    @POST("performLogin/{sessionId}")
    fun login(
            @Path("sessionId") sessionId: String,
            @Body loginRequest: LoginRequest): Deferred<StandardResponse<Int>>

    @GET("getcontactdetails/{sessionId}/{contactId}")
    fun getContactDetails(
            @Path("sessionId") sessionId: String,
            @Path("contactId") contactId: Int): Deferred<StandardResponse<Contact>>

    /**
     * The trailing 0/1/null segments are fixed literals, so every call sends the same values
     * there; only session, event and contact vary.
     */
    @GET("getMyExpoPlan/{sessionId}/{eventId}/{contactId}/0/1/null/null/null/0/null/0/null")
    fun getExpoPlan(
            @Path("sessionId") sessionId: String,
            @Path("eventId") eventId: Int,
            @Path("contactId") contactId: Int): Deferred<StandardResponse<List<Exhibitor>>>

    @GET("getMyItinerary/{sessionId}/{eventId}/0/0/null/null/{contactId}")
    fun getItinerary(
            @Path("sessionId") sessionId: String,
            @Path("eventId") eventId: Int,
            @Path("contactId") contactId: Int): Deferred<StandardResponse<List<Session>>>

    /**
     * Adding and removing both use GET with the same path shape, so the two differ only in the
     * first path segment.
     */
    @GET("addToExpoPlan/{sessionId}/{eventId}/{contactId}/{exhibitorId}")
    fun addToExpoPlan(
            @Path("sessionId") sessionId: String,
            @Path("eventId") eventId: Int,
            @Path("contactId") contactId: Int,
            @Path("exhibitorId") exhibitorId: Int): Deferred<StandardResponse<Int>>

    @GET("removeFromExpoPlan/{sessionId}/{eventId}/{contactId}/{exhibitorId}")
    fun removeFromExpoPlan(
            @Path("sessionId") sessionId: String,
            @Path("eventId") eventId: Int,
            @Path("contactId") contactId: Int,
            @Path("exhibitorId") exhibitorId: Int): Deferred<StandardResponse<Int>>

    /**
     * sessionId and sessionIdToAdd are two separate path values; the second names the item added,
     * not the first segment.
     */
    @GET("addToItinerary/{sessionId}/{contactId}/{sessionIdToAdd}")
    fun addToItinerary(
            @Path("sessionId") sessionId: String,
            @Path("contactId") contactId: Int,
            @Path("sessionIdToAdd") sessionIdToAdd: Int): Deferred<StandardResponse<String>>

    /**
     * Kotlin parameter order (contactId before eventId) differs from the path order, but Retrofit
     * matches by name, so eventId still fills the second slot; positional callers must follow the
     * Kotlin order.
     */
    @GET("getMyRegisteredSessions/{sessionId}/{eventId}/0/0/null/null/{contactId}")
    fun getRegisteredSessions(@Path("sessionId") sessionId: String,
                              @Path("contactId") contactId: Int,
                              @Path("eventId") eventId: Int): Deferred<StandardResponse<List<Session>>>

    @GET("removeFromItinerary/{sessionId}/{contactId}/{sessionIdToRemove}")
    fun removeFromItinerary(
            @Path("sessionId") sessionId: String,
            @Path("contactId") contactId: Int,
            @Path("sessionIdToRemove") sessionIdToRemove: Int): Deferred<StandardResponse<String>>

    /**
     * A POST whose body is the AppointmentRequest; the response wraps a single ApiAppointment.
     */
    @POST("SaveAttendeeAppointment/{sessionId}/{deviceId}/{eventId}/{contactId}")
    fun saveAppointment(@Path("sessionId") sessionId: String,
                        @Path("deviceId") deviceId: String,
                        @Path("eventId") eventId: Int,
                        @Path("contactId") contactId: Int,
                        @Body appointmentRequest: AppointmentRequest): Deferred<StandardResponse<ApiAppointment>>

    @GET("GetAttendeeAppointments/{sessionId}/{deviceId}/{eventId}/{contactId}")
    fun getAppointments(@Path("sessionId") sessionId: String,
                        @Path("deviceId") deviceId: String,
                        @Path("eventId") eventId: Int,
                        @Path("contactId") contactId: Int): Deferred<StandardResponse<List<ApiAppointment>>>
}
