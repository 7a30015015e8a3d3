package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * Body of performLogin. loginType: "7" e-mail + password, "4" member number + password, "0" e-code.
 */
class LoginRequest(
    val loginType: String,
    val email: String? = null,
    val password: String? = null,
    val memberNumber: String? = null,
    val eCode: String? = null
)
