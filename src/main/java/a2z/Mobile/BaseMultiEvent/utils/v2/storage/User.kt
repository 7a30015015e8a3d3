package a2z.Mobile.BaseMultiEvent.utils.v2.storage

/**
 * contactId has no default, so every construction must pass it, even as null. Every other field
 * defaults to null, an empty collection or 0L.
 */
data class User(
    val contactId: Int?,
    val prefix: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val suffix: String? = null,
    val exhibitorModifications: Map<Int, Boolean> = emptyMap(),
    val appointmentModifications: Set<Int> = emptySet(), // Set of modified appointment IDs
    val itineraryModifications: Map<Int, Boolean> = emptyMap(),
    val registeredSessionIds: Set<Int> = emptySet(), // Store registered session IDs
    val favoritedExhibitors: Set<Int> = emptySet(), // Store favorited exhibitor IDs
    val visitedExhibitors: Set<Int> = emptySet(), // Store visited exhibitor IDs
    val itinerarySessionIds: Set<Int> = emptySet(), // Store itinerary session IDs
    val appointments: Map<Int, Appointment> = emptyMap(), // Store appointments by ID
    val notes: List<Any> = emptyList(),
    val lastFavoritedExhibitorsFetch: Long = 0L, // Timestamp of last favorited exhibitors fetch
    val lastRegisteredSessionsFetch: Long = 0L, // Timestamp of last registered sessions fetch
    val lastItineraryFetch: Long = 0L, // Timestamp of last itinerary fetch
    val lastAppointmentFetch: Long = 0L // Timestamp of last appointment fetch
) {
    fun hasContactId(): Boolean {
        return contactId != null
    }

    fun getFullName(): String {
        // Null or blank parts are skipped, so when every part is missing the result is "".
        var name = ""
        if (!prefix.isNullOrBlank()) name += "$prefix "
        if (!firstName.isNullOrBlank()) name += "$firstName "
        if (!lastName.isNullOrBlank()) name += "$lastName "
        // The suffix gets no trailing space. The trim below removes the space left by an earlier
        // part when the suffix is absent, e.g. "Dr", "Ann", null, " " gives "Dr Ann".
        if (!suffix.isNullOrBlank()) name += suffix
        return name.trim()
    }
}
