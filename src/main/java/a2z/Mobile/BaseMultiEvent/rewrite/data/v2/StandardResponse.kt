package a2z.Mobile.BaseMultiEvent.rewrite.data.v2

/**
 * The v2 expo service's reply: {"success": true, "value": ...}.
 */
class StandardResponse<T>(val value: T?, val success: Boolean)
