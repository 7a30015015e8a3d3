package a2z.Mobile.BaseMultiEvent.rewrite.session.list

/** A one-off message for the screen, posted on the view model's events(). */
data class ShowMessage(val message: String)
