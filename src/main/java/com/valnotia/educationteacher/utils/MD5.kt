/*
 * Hashes text to a 32-character lowercase hex string.
 */
package com.valnotia.educationteacher.utils

import java.security.MessageDigest

object MD5 {
    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes.
     */
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        // %02x keeps the leading zero, so byte 0x0a becomes "0a" and every byte gives exactly two
        // characters.
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
