package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * Always returns false and does nothing.
 */
internal  suspend fun updateItinerary2(): Boolean {
        return false
    }
