/*
 * Provides two String helpers: a digits-only check and a UTF-8 encode/decode round trip.
 */
package com.valnotia.educationteacher.expandfun

import java.util.regex.Pattern

/**
 * @des String类扩展
 */

fun String.isNumber(): Boolean {
    // With "*" and matches(), an empty string also counts as a number, while signs, spaces and
    // decimal points do not.
    val pattern: Pattern = Pattern.compile("[0-9]*")
    return pattern.matcher(this).matches()
}

fun String.toUtf8String(): String {
    // Encodes the string as UTF-8, then decodes it with the platform default charset.
    return String(this.toByteArray(Charsets.UTF_8))
}
