package a2z.Mobile.BaseMultiEvent.rewrite.session.list

/**
 * One row of the session list: a session (code = session id, parentId null at the top level), an
 * appointment (appointmentId != -1) or a date header (neither code nor appointmentId set).
 */
data class SessionItem(
    val parentId: Int? = null,
    val code: Int = -1,
    val title: String? = null,
    val date: String? = null,
    val location: String? = null,
    val entryStartTime: Long? = null,
    val entryEndTime: Long? = null,
    val nameKey: String? = null,
    val children: List<SessionItem> = emptyList(),
    val isSelected: Boolean = false,
    val isRegistered: Boolean = false,
    val appointmentId: Int = -1,
    val appointmentColor: Int? = null,
    val typeLabel: String? = null
) {
    /**
     * In a header both ids keep their -1 default. The adapter draws such rows with
     * item_session_header, showing the title only.
     */
    val isHeader: Boolean
        get() = code == -1 && appointmentId == -1
}
