package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * Always returns false and does nothing.
 */
internal  suspend fun saveAppointment2(): Boolean {
        return false
    }
