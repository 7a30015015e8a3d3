package a2z.Mobile.BaseMultiEvent.components

/** Valid when the input holds something other than whitespace. */
class RequiredValidator(private val message: String) : TextValidator {
    /**
     * Whitespace alone fails, so "   " counts as empty.
     */
    override fun isValid(input: String): Boolean = input.isNotBlank()

    override fun errorMessage(): String = message
}
