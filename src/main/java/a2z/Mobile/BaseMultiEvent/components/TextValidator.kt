package a2z.Mobile.BaseMultiEvent.components

/** Check run by [TextInputComponent]; the message is shown when [isValid] fails. */
interface TextValidator {
    fun isValid(input: String): Boolean
    /**
     * Shown only when isValid has returned false.
     */
    fun errorMessage(): String
}
