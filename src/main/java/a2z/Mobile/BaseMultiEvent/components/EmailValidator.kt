package a2z.Mobile.BaseMultiEvent.components

/** Valid when the trimmed input looks like an e-mail address (name@domain.tld). */
class EmailValidator(private val message: String) : TextValidator {
    private val pattern = Regex("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")

    override fun isValid(input: String): Boolean = pattern.matches(input.trim())

    override fun errorMessage(): String = message
}
