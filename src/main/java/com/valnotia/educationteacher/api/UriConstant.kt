/*
 * Holds the server base address, a mutable URL that starts equal to it, and two web page links.
 */
package com.valnotia.educationteacher.api

@Suppress("PropertyName")
object UriConstant {
    const val BASE_URL = "https://203.0.113.10:8769/"

    var URL = BASE_URL
    const val URL_DISCOVERY = "http://www.school-portal.example"
    const val URL_HELP = "http://www.school-portal.example/help/index.html"
}
