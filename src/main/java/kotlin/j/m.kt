package kotlin.j

/**
 * Compares two strings for equality, optionally ignoring character case.
 */
public fun String?.a(str: String?, ignoreCase: Boolean = false): Boolean =
        if (this == null) str == null
        else if (!ignoreCase) (this as java.lang.String).equals(str)
        else (this as java.lang.String).equalsIgnoreCase(str)

/**
 * Replaces all occurrences of the given [oldValue] substring with the given [newValue] string in this char sequence.
 *
 * @param ignoreCase When `true`, the function ignores character case; when `false` (default) the case is taken into account.
 */
public fun String.a(oldValue: String, newValue: String, ignoreCase: Boolean = false): String {
    // split around every occurrence and join the parts back with the replacement
    return (this as CharSequence).splitToSequence(oldValue, ignoreCase = ignoreCase).joinToString(newValue)
}

/**
 * Returns `true` if this string starts with the specified [prefix] string.
 *
 * @param ignoreCase `true` to ignore character case when comparing strings. By default they are considered case-sensitive.
 */
public fun String.b(prefix: String, ignoreCase: Boolean = false): Boolean =
        if (!ignoreCase)
            (this as java.lang.String).startsWith(prefix)
        else
            this.a(0, prefix, 0, prefix.length, ignoreCase)

/**
 * Returns `true` if this string is empty or consists solely of whitespace characters.
 */
public fun CharSequence.a(): Boolean {
    // A zero-length sequence counts as blank and returns true without reading any character or
    // reading indices.
    if (length == 0) return true
    for (index in this.indices) {
        // The first character for which isWhitespace() is false ends the scan with false, and no later
        // character is read. A long sequence may therefore return after one check.
        if (!this[index].isWhitespace()) return false
    }
    // Reached only when the loop finished without any visited character failing isWhitespace(), including
    // when indices is empty.
    return true
}

/**
 * Returns `true` if the specified range in this string is equal to the specified range in [other] string.
 *
 * @param ignoreCase `true` to ignore character case when comparing strings.
 */
public fun String.a(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
        if (!ignoreCase)
            (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
        else
            (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
